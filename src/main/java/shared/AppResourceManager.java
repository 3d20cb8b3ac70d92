package shared;

import android.content.Context;

import o.UrlRouter;

/**
 * Opens the app's web resources (pages by URL).
 */
public final class AppResourceManager {
    private static final AppResourceManager INSTANCE = new AppResourceManager();

    public static AppResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param title      the page's title until the page sets its own
     * @param fullScreen whether the page hides the title bar
     */
    public boolean open(Context context, String title, String url, boolean fullScreen) {
        return UrlRouter.getInstance().open(context, url);
    }
}
