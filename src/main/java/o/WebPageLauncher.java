package o;

import android.content.Context;

/**
 * Opens a web page through the app's one web opener.
 */
public final class WebPageLauncher {
    private static final WebPageLauncher INSTANCE = new WebPageLauncher();

    public static WebPageLauncher getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String title, String url, boolean hideTitle) {
        AppResourceManager.getInstance().openUrl(context, title, url);
    }
}
