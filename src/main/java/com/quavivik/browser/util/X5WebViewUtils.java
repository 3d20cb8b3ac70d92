package com.quavivik.browser.util;

import android.content.Context;

import com.quavivik.browser.view.X5HJWebView;

import java.util.HashMap;
import java.util.Map;

import o.AccountSdk;

/**
 * Loads the app's pages into a web view, with scripts on and the signed-in user's token, and
 * releases the view when its screen closes.
 */
public final class X5WebViewUtils {
    private X5WebViewUtils() {
    }

    public static void loadUrlWithHeaders(Context context, X5HJWebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        Map<String, String> headers = new HashMap<>();
        String token = AccountSdk.getInstance().getAccessToken();
        if (token != null) {
            headers.put("token", token);
        }
        webView.loadUrl(url, headers);
    }

    public static void releaseWebView(X5HJWebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
