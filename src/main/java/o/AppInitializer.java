package o;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.action.AlertDialogNotifyAction;
import com.quavivik.ralnotor.core.notify.action.SingleDialogNotifyAction;

import common.DialogProvider;

/**
 * The app's start steps: init runs in every process before privacy consent, launch after it,
 * initContext in the main process once launched.
 */
public final class AppInitializer {
    private Context context;
    private boolean launched;

    public static AppInitializer getInstance() {
        return ContextHolder.scoped(AppInitializer.class, AppInitializer::new);
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void launch() {
        launched = true;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void initContext() {
        ContentModule.start(context == null ? ContextHolder.getContext() : context);
        SyncManager.getInstance().sync();
        GroupModule.start(getContext());
        PersonalModule.start();
        WeikeModule.start();
        ServiceLocator2.getInstance().register(SearchService.class, new SearchService());
        DataObserverHub observerHub = new DataObserverHub();
        ServiceLocator2.getInstance().register(DataObserverHub.class, observerHub);
        ServiceLocator2.getInstance().register(EventDispatchService.class, observerHub);
        DiscoverModule.start(getContext());
        // Notices that the notify proxy posts show as dialogs.
        ServiceLocator2.getInstance().register(DialogProvider.class, new ActivityDialogProvider());
        new AlertDialogNotifyAction(context).register();
        new SingleDialogNotifyAction(context).register();
    }

    public Context getContext() {
        return context == null ? ContextHolder.getContext() : context;
    }

    /** The distribution channel, from the CHANNEL setting. */
    public String getChannel() {
        String channel = SettingsReader.getValue(getContext(), "CHANNEL");
        return channel == null ? "official" : channel;
    }
}
