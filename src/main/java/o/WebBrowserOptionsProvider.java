package o;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Builds the options a web page is opened with: its action bar, loading bar, share menu, and who
 * decides on the links it follows.
 */
public final class WebBrowserOptionsProvider {
    private static final WebBrowserOptionsProvider INSTANCE = new WebBrowserOptionsProvider();

    public static WebBrowserOptionsProvider getInstance() {
        return INSTANCE;
    }

    /** Decides on a link the page follows: true when it is handled, so the page stays. */
    public interface WebViewCallback {
        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }

    /** Hears what the page asks to share. */
    public interface ShareCallback {
        void onShare(String shareInfo);
    }

    /** The action bar's look: the app's name as its title until the page has one. */
    public static final class ActionBarOptions {
        public final String title;

        ActionBarOptions(String title) {
            this.title = title;
        }
    }

    public Builder createBuilder(Context context) {
        return new Builder();
    }

    public ActionBarOptions getActionBarOptions(Context context) {
        return new ActionBarOptions(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public static final class Builder {
        boolean shareDefaultMenu;
        boolean showActionBar;
        boolean showLoadingProgressBar;
        ActionBarOptions actionBarOptions;
        ShareCallback shareCallback;
        WebViewCallback webViewCallback;

        public Builder setIsShareDefaultMenu(boolean shareDefaultMenu) {
            this.shareDefaultMenu = shareDefaultMenu;
            return this;
        }

        public Builder setIsShowActionBar(boolean showActionBar) {
            this.showActionBar = showActionBar;
            return this;
        }

        public Builder setIsShowLoadingProgressBar(boolean showLoadingProgressBar) {
            this.showLoadingProgressBar = showLoadingProgressBar;
            return this;
        }

        public Builder setActionBarOptions(ActionBarOptions actionBarOptions) {
            this.actionBarOptions = actionBarOptions;
            return this;
        }

        public Builder setResponseShareCallback(ShareCallback shareCallback) {
            this.shareCallback = shareCallback;
            return this;
        }

        public Builder setWebViewCallback(WebViewCallback webViewCallback) {
            this.webViewCallback = webViewCallback;
            return this;
        }
    }
}
