/*
 * Opens a URL in a transparent-header web activity. launch stores the browser options in a
 * companion field, puts the URL into the intent under urlKey and starts the activity. Later,
 * initData reads both values back. The options travel through this shared field, not the intent,
 * so launch has to run before initData copies them.
 */
package com.quavivik.ralnotor.browser.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.quavivik.browser.X5WebBrowserOptions

import o.ActivityHelper
import o.Logger3

class CommonTransparentHeaderWebActivity : AbstractTransparentHeaderWebActivity() {

    companion object {

        var urlKey = "url"
            private set
        var browserOptions:X5WebBrowserOptions? = null

        fun launch(context:Context,url: String, webOptions: X5WebBrowserOptions) {
            // Each call replaces the options set by any earlier launch.
            browserOptions = webOptions
            val intent = Intent(context, CommonTransparentHeaderWebActivity::class.java)
            intent.putExtra(urlKey, url)
            context.startActivity(intent)
            // afterStartActivity runs only when the context is an Activity; other contexts just
            // start the activity.
            if (context is Activity) {
                ActivityHelper.afterStartActivity(context)
            }
        }
    }
    override fun onPrepareLayout() {
        Logger3.d("onViewCreated")
    }

    override fun initData() {
        url = intent.getStringExtra(urlKey)
        this.browserOptions = Companion.browserOptions
        Logger3.d("onDataInit")
    }

    override fun releaseResources() {
        Logger3.d("onViewDestroyed")
    }

    override fun shouldHideShare(): Boolean {
        Logger3.d("onDoShare")
        return false
    }




}
