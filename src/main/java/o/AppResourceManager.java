package o;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;

import com.bumptech.glide.Glide;

/**
 * Frees the image memory cache when the system runs low, and counts foreground returns.
 */
public final class AppResourceManager {
    private static final AppResourceManager INSTANCE = new AppResourceManager();
    private int foregroundCount;

    public static AppResourceManager getInstance() {
        return INSTANCE;
    }

    public void onAppForeground(Context context) {
        foregroundCount++;
        Logger3.d("AppResourceManager", "foreground " + foregroundCount);
    }

    /** Opens a link (a web page or the app's own), with the title a page shows until it has its own. */
    public boolean openUrl(Context context, String title, String url) {
        return UrlRouter.getInstance().open(context, url);
    }

    /** Opens a web page with the options it is built with and the page's JavaScript events. */
    public boolean openWebBrowser(Context context, String url, WebBrowserJsEvent jsEvent,
                                  WebBrowserOptionsProvider.Builder options, Bundle extras) {
        return UrlRouter.getInstance().open(context, url);
    }

    /** What a page asks to share: no share service is in the app, so it is only logged. */
    public WebBrowserOptionsProvider.ShareCallback getShareCallback() {
        return shareInfo -> Logger3.d("AppResourceManager", "share " + shareInfo);
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Glide.get(ContextHolder.getContext()).clearMemory();
        }
    }
}
