package o;

import android.content.Context;

/**
 * Opens a web page by its address; hands on to the app's one web opener (AppResourceManager).
 */
public final class WebBrowserRouter {
    private static final WebBrowserRouter INSTANCE = new WebBrowserRouter();

    public static WebBrowserRouter getInstance() {
        return INSTANCE;
    }

    public void openUrl(Context context, String title, String url, boolean external) {
        AppResourceManager.getInstance().openUrl(context, title, url);
    }
}
