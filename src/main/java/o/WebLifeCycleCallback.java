package o;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's hook on a web page's life cycle: logs each page and hands it on to the given
 * callback, if any.
 */
public class WebLifeCycleCallback implements X5HJWebBrowserSDK.WebBrowserLifeCycleCallback {
    private final X5HJWebBrowserSDK.WebBrowserLifeCycleCallback next;

    public WebLifeCycleCallback(X5HJWebBrowserSDK.WebBrowserLifeCycleCallback next) {
        this.next = next;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        Logger3.d("WebLifeCycle", "start " + url);
        if (next != null) {
            next.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger3.d("WebLifeCycle", "finish " + url);
        if (next != null) {
            next.onPageFinished(view, url);
        }
    }
}
