package o;

import android.content.Context;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

import common.ScheduleService;

/**
 * The weike module's start: it offers the way in to a weike's detail (the discover lists' taps)
 * and tells the subscription lists (the UI notify proxy's subscribe observable, with the weike's
 * id) when the user subscribes or unsubscribes.
 */
public final class WeikeModule implements WebFeatureService, ScheduleService {

    private WeikeModule() {
    }

    public static void start() {
        WeikeModule module = new WeikeModule();
        ServiceLocator2.getInstance().register(WebFeatureService.class, module);
        ServiceLocator2.getInstance().register(ScheduleService.class, module);
    }

    @Override
    public void openContent(Context context, String contentId) {
        try {
            WeikeInfoForStudentActivity.start(context, Long.parseLong(contentId));
        } catch (NumberFormatException e) {
            Logger3.e("WeikeModule", "not a weike id: " + contentId);
        }
    }

    @Override
    public void updateSubscription(long courseId, boolean subscribed) {
        ProxyFactory.getInstance().getUiNotifyProxy().getSubscribeObservable().notifyObservers(courseId);
    }
}
