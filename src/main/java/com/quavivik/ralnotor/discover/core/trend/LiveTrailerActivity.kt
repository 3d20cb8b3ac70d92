/*
 * Shows a two-tab pager, with a live tab and a trailer tab, under a titled navigation bar whose
 * back button finishes the activity. onCreate builds the fixed tabs, hands them to the pager
 * adapter and then binds the tab indicator, so tab taps and swipes stay in sync. Page stats are
 * sent once on create and again on each tab click.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.adapter.LiveTrailerPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import o.ChannelTab
import o.ColorTitleProvider as TabTitleAdapter
import o.DrawableIndicatorProvider as TitleIndicatorFactory
import o.PageStats
import o.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper

class LiveTrailerActivity : BaseFragmentActivity() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mLiveTrailerPagerAdapter: LiveTrailerPagerAdapter
    private var magicIndicator: MagicIndicator? = null
    private var navigateBar: CommonNavigateBar? = null
    private lateinit var tabs: List<ChannelTab>
    private var navigator: CommonNavigator? = null
    private val tabTitles = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_livetrailer)
        navigateBar = findViewById(R.id.content_bar) as CommonNavigateBar
        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }
        })
        navigateBar?.setBarTitle(this@LiveTrailerActivity.getString(R.string.discover_activity_livetrailer_title))
        mViewPager = findViewById(R.id.viewpager) as ViewPager

        // The tags "2" and "3" are passed to the adapter as given. The indices 0 and 1 match the
        // pager positions of the two tabs.
        tabs = arrayOf(
                ChannelTab(title = getString(R.string.discover_live_trailer_tab_live), tag = "2", index = 0),
                ChannelTab(title = getString(R.string.discover_live_trailer_tab_trailer), tag = "3", index = 1)
        ).toList()
        tabTitles.addAll(tabs.map { it.title })
        mLiveTrailerPagerAdapter = LiveTrailerPagerAdapter(getSupportFragmentManager(), tabs)
        mViewPager.setAdapter(mLiveTrailerPagerAdapter)

        magicIndicator = findViewById(R.id.magic_indicator) as MagicIndicator
        setupMagicIndicator()
        // Reports 1 on open, the same value the tab-click listener sends when the pager's current
        // item is 0.
        PageStats.trackLiveTrailer(this, 1)
    }

    private fun setupMagicIndicator() {
        navigator = CommonNavigator(this)
        val callback = TabTitleAdapter(tabTitles, mViewPager, true)
        // The value is computed from getCurrentItem at click time: 1 when the current item is 0
        // and 0 otherwise. For example, a click while the live tab at position 0 is current
        // reports 1.
        callback.setTabClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PageStats.trackLiveTrailer(this@LiveTrailerActivity, if (mViewPager.getCurrentItem() == 0) 1 else 0)
            }

        })
        // Unlike the reserve list, no drawable is passed here, so the indicator uses the factory's
        // default.
        val adapter = TabNavigatorAdapter(tabTitles, TitleIndicatorFactory(), callback)
        navigator?.setAdapter(adapter)
        magicIndicator?.setNavigator(navigator)
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    companion object TrailerLauncher {
        /**
         * No extras are put, because this activity reads none from its intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, LiveTrailerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
