package com.quavivik.browser.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view on the X5 core: scripts and DOM storage on, and links a page opens stay in
 * this view.
 */
public class X5HJWebView extends WebView {

    public X5HJWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
