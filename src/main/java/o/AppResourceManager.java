package o;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.browser.activity.CommonTransparentHeaderWebActivity;
import com.quavivik.share.model.ShareModel;

/**
 * Frees the image memory cache when the system runs low, and counts foreground returns; opens the
 * app's web pages and shares what they share.
 */
public final class AppResourceManager {
    private static final AppResourceManager INSTANCE = new AppResourceManager();
    private int foregroundCount;

    /** Hands a page's share info to the share SDK. */
    private final X5HJWebBrowserSDK.ResponseShareCallback shareResponseCallback = (activity, info, callback) -> {
        ShareModel model = new ShareModel();
        model.shareTitle = info.title;
        model.description = info.description;
        model.link = info.link;
        model.imageUrl = info.imageUrl;
        ShareManager.getInstance(activity).shareToWechat(activity, model);
    };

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

    public boolean openUrl(Context context, String title, String url, boolean hideTitle) {
        return openUrl(context, title, url);
    }

    /** What a page asks to share goes to the share SDK. */
    public X5HJWebBrowserSDK.ResponseShareCallback getShareCallback() {
        return shareResponseCallback;
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Glide.get(ContextHolder.getContext()).clearMemory();
        }
    }

    public X5HJWebBrowserSDK.ResponseShareCallback getShareResponseCallback() {
        return shareResponseCallback;
    }

    /**
     * Opens a web page with the given options: one without a title bar on the transparent-header
     * page, any other in the browser (no page with a title bar is built).
     *
     * @param jsEvent not used by the transparent-header page, which has its own bridge
     * @param extra   not used
     */
    public void openWebBrowser(Context context, String url, Object jsEvent,
                               X5WebBrowserOptions.X5WebBrowserOptionsBuilder builder, Object extra) {
        X5WebBrowserOptions options = builder.build();
        if (options.isShowActionBar()) {
            UrlRouter.getInstance().open(context, url);
        } else {
            CommonTransparentHeaderWebActivity.Companion.launch(context, url, options);
        }
    }

    /** After the user entered another organization: drops the images kept of the one before. */
    public void refresh(Context context) {
        Glide.get(context).clearMemory();
    }

    public static AppResourceManager get() {
        return getInstance();
    }

    /** Opens a page with a title bar. */
    public boolean openPage(Context context, String title, String url) {
        return openUrl(context, title, url);
    }

    public boolean openWebPage(Context context, String title, String url, boolean share) {
        return openUrl(context, title, url);
    }

    public boolean openWebPage(Context context, String title, String url) {
        return openUrl(context, title, url);
    }

}
