package com.quavivik.browser.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page in an X5HJWebView: loads its url when its view is made, with the page's bridge object
 * exposed to the page's scripts as "HJApp".
 */
public class X5HJWebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    private static final String JS_NAME = "HJApp";

    private Object jsEvent;

    private X5HJWebView webView;

    public static X5HJWebViewFragment newInstance(String url, Object jsEvent) {
        return init(new X5HJWebViewFragment(), url, jsEvent);
    }

    protected static <T extends X5HJWebViewFragment> T init(T fragment, String url, Object jsEvent) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        ((X5HJWebViewFragment) fragment).jsEvent = jsEvent;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView != null) {
            webView.destroy();
        }
        webView = new X5HJWebView(inflater.getContext());
        if (jsEvent != null) {
            webView.addJavascriptInterface(jsEvent, JS_NAME);
        }
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /** The web view, or null before the fragment's view is made. */
    /** Loads the page again. */
    public void refreshWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    public X5HJWebView getWebViewLayout() {
        return webView;
    }
}
