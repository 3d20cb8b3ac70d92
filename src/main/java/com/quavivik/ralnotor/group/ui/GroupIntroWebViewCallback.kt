/*
 * Sends every URL the group intro web view tries to load to the app's UrlRouter. Its boolean
 * result tells the web view whether the app has handled the URL itself.
 */
package com.quavivik.ralnotor.group.ui

import com.quavivik.browser.X5HJWebBrowserSDK
import com.tencent.smtt.sdk.WebView
import o.UrlRouter

object GroupIntroWebViewCallback : X5HJWebBrowserSDK.WebViewCallback {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return UrlRouter.getInstance().route(view.context, url, false, false)
    }
}
