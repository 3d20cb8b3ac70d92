package com.quavivik.browser;

import android.app.Activity;

import com.quavivik.browser.model.ShareInfo;
import com.tencent.smtt.sdk.WebView;

import o.JSCallback;

/**
 * What a web page's screen hands the app: link routing, sharing and the page's life cycle.
 */
public final class X5HJWebBrowserSDK {

    private X5HJWebBrowserSDK() {
    }

    /** Returns true where the app opens the link itself instead of the web view. */
    public interface WebViewCallback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /** Shares a page; callback runs the page's script with the result. */
    public interface ResponseShareCallback {
        void onShare(Activity activity, ShareInfo shareInfo, JSCallback callback);
    }

    public interface WebBrowserLifeCycleCallback {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }
}
