package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import o.JSCallback;

/**
 * The app's web view on the X5 core: scripts and DOM storage on, and links a page opens stay in
 * this view.
 */
public class X5HJWebView extends WebView implements JSCallback {

    public X5HJWebView(Context context) {
        this(context, null);
    }

    public X5HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void callJS(String script) {
        loadUrl(script);
    }
}
