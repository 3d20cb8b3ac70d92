package o;

import android.content.Context;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

import common.ScheduleService;

/**
 * The weike module's start: it offers the discover lists' way in (a weike row opens the weike's
 * detail, a content the course page) and tells the subscription lists (the UI notify proxy's
 * subscribe observable, with the weike's id) when the user subscribes or unsubscribes.
 */
public final class WeikeModule implements WebFeatureService, ScheduleService {

    private WeikeModule() {
    }

    public static void start() {
        WeikeModule module = new WeikeModule();
        ServiceLocator2.getInstance().register(WebFeatureService.class, module);
        ServiceLocator2.getInstance().register(ScheduleService.class, module);
    }

    /** A content (a course of the rank rows and the discover cells) opens the course page. */
    @Override
    public void openContent(Context context, String contentId) {
        SeriesNavigator courses = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
        if (courses != null) {
            courses.openContentById(context, contentId);
        }
    }

    @Override
    public void openWeike(Context context, String weikeId) {
        try {
            WeikeInfoForStudentActivity.start(context, Long.parseLong(weikeId));
        } catch (NumberFormatException e) {
            Logger3.e("WeikeModule", "not a weike id: " + weikeId);
        }
    }

    @Override
    public void updateSubscription(long courseId, boolean subscribed) {
        ProxyFactory.getInstance().getUiNotifyProxy().getSubscribeObservable().notifyObservers(courseId);
    }
}
