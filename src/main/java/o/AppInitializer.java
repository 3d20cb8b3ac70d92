package o;

import android.content.Context;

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
    }

    /** The distribution channel, from the CHANNEL setting. */
    public String getChannel() {
        String channel = SettingsReader.getValue(context == null ? ContextHolder.getContext() : context, "CHANNEL");
        return channel == null ? "official" : channel;
    }
}
