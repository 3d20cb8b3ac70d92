/*
 * Shows a screen with a title bar and a CategoriesFragment in its content area. Tapping back on
 * the bar closes the activity.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.os.Bundle
import android.view.View

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.fragment.CategoriesFragment

class CategoriesActivity : BaseFragmentActivity() {

    private var navigateBar: CommonNavigateBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_categories)
        navigateBar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }
        })
        navigateBar?.setBarTitle(getString(R.string.discover_activity_categories_title))

        // Because this uses replace, a fragment restored after recreation is swapped for a new
        // CategoriesFragment. commitAllowingStateLoss lets the transaction run even if the
        // activity state was already saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, CategoriesFragment())
                .commitAllowingStateLoss()
    }
}
