package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import o.JSCallback;

/**
 * The app's web view. The X5 core it is built on can't be had here, so it is the system WebView.
 */
public class X5HJWebView extends WebView implements JSCallback {

    public X5HJWebView(Context context) {
        super(context);
    }

    public X5HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void callJS(String script) {
        loadUrl(script);
    }
}
