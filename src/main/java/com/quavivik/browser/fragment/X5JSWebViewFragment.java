package com.quavivik.browser.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import o.ActionBarTitleListener;

/**
 * A page in an X5HJWebView with the browser options of its screen: links go through the options'
 * callback first, the page's life cycle and title reach the screen, and the screen's share uses
 * the options' share callback with this page.
 */
public class X5JSWebViewFragment extends X5HJWebViewFragment {

    private X5WebBrowserOptions options = new X5WebBrowserOptions();

    public static X5JSWebViewFragment newInstanse(String url, Object jsEvent, X5WebBrowserOptions options) {
        X5JSWebViewFragment fragment = init(new X5JSWebViewFragment(), url, jsEvent);
        fragment.options = options == null ? new X5WebBrowserOptions() : options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final X5HJWebView view = (X5HJWebView) super.onCreateView(inflater, container, savedInstanceState);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                return options.getWebViewCallback() != null
                        && options.getWebViewCallback().shouldOverrideUrlLoading((WebView) webView, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon) {
                if (options.getLifeCycleCallback() != null) {
                    options.getLifeCycleCallback().onPageStarted((WebView) webView, url);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView webView, String url) {
                if (options.getLifeCycleCallback() != null) {
                    options.getLifeCycleCallback().onPageFinished((WebView) webView, url);
                }
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView webView, String title) {
                if (getActivity() instanceof ActionBarTitleListener) {
                    ((ActionBarTitleListener) getActivity()).onActionBarTitleChanged(title);
                }
            }
        });
        ShareInstance.getInstance().register(getActivity(), options.getResponseShareCallback(), view);
        return view;
    }

    /** The page's web view, or null before its view is made. */
    public X5HJWebView getWebView() {
        return getWebViewLayout();
    }

    /** Goes back in the page's history, or closes the screen on the first page. */
    public void back() {
        X5HJWebView view = getWebView();
        if (view != null && view.canGoBack()) {
            view.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onBackPressed() {
        back();
    }
}
