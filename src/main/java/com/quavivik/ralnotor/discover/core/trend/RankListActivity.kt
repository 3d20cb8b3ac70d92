/*
 * Reads the rank type from the intent's link params and uses it to title the bar. It hosts a
 * RankListFragment of that type in the content container. Back on the bar finishes the activity.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.os.Bundle
import android.view.View
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.fragment.RankListFragment
import common.IntentParams

/**
 * The rank list of the type its link's params name ("type": "0" free, else purchase; free when
 * none).
 */
class RankListActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_ranklist)
        // A missing "type" param, or no params at all, falls back to "0", so the free list shows.
        val type = IntentParams.parseParams(intent)?.get("type") ?: "0"
        val navigateBar = findViewById<CommonNavigateBar>(R.id.content_bar)
        navigateBar.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }
        })
        navigateBar.setBarTitle(getString(if (type == "0") R.string.discover_ranklist_title_free else R.string.discover_ranklist_title_purchase))
        // onCreate runs again when the activity is recreated, and replace then swaps any restored
        // fragment in the container for a new one of the same type.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, RankListFragment.newInstance(type))
                .commitAllowingStateLoss()
    }
}
