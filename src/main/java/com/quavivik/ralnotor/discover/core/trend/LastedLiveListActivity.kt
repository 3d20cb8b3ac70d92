/*
 * Shows the latest live list for a floor as two swipeable tabs, under an image title bar whose
 * right image is driven by a view model. onCreate first wires the bar and its observer. It then
 * builds the tab list, the titles derived from it, the pager adapter and finally the tab
 * indicator, which reads both the titles and the pager, so this order must be kept. The launcher
 * sets the floor id, floor type "1" and rule type "2", and the whole extras bundle goes to
 * LastedPagerAdapter. A page view is recorded once per onCreate.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonImageNavigateBar
import com.quavivik.ralnotor.discover.core.trend.adapter.LastedPagerAdapter
import com.quavivik.ralnotor.discover.core.trend.viewmodel.FloorContentListPageViewModel

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import android.arch.lifecycle.Observer as LiveDataObserver
import o.ChannelTab
import o.ColorTitleProvider
import o.DrawableIndicatorProvider
import o.NavigateImageData
import o.PageStats
import o.ServiceLocator2
import o.TabNavigatorAdapter
import o.WebFeatureService
import net.lucode.hackware.magicindicator.ViewPagerHelper

class LastedLiveListActivity : BaseFragmentActivity() {

    companion object LastedLiveListLauncher {
        fun start(context: Context, floorId: String) {
            val intent = Intent(context, LastedLiveListActivity::class.java)
            intent.putExtra("floorId", floorId)
            intent.putExtra("floorType", "1")
            intent.putExtra("ruleType", "2")
            context.startActivity(intent)
        }
    }

    private lateinit var tabs : List<ChannelTab>
    private lateinit var mBillboardPagerAdapter : LastedPagerAdapter
    private lateinit var mViewPager: ViewPager
    private var navigator : CommonNavigator? = null
    private var imageNavigateBar: CommonImageNavigateBar? = null
    private var magicIndicator: MagicIndicator? = null
    /**
     * Filled from tabs in the same order, then shared by the title color provider and the
     * navigator adapter as the tab labels.
     */
    private val titles = ArrayList<String>()
    /**
     * Stays empty until onCreate reads the launch extra. The image observer compares against it
     * and click tracking sends it.
     */
    private var floorId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_lasted_live_list)

        imageNavigateBar = findViewById<View>(R.id.content_bar) as CommonImageNavigateBar
        imageNavigateBar?.setCallback(object : CommonImageNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }

            override fun onRightImageClick(view: View) {
                val url = view.getTag(R.id.im_dy) as? String
                if (url != null) {
                    if (!TextUtils.isEmpty(url)) {
                        val webFeatureService = ServiceLocator2.getInstance().getService(WebFeatureService::class.java)
                        webFeatureService?.openUrl(this@LastedLiveListActivity, url)
                    }
                    // The last argument depends on the floor: floorId "0" records "live", and any
                    // other value, for example "12", records "floor". Clicks whose tag is not a
                    // String are not tracked at all.
                    PageStats.trackRuleClick(this@LastedLiveListActivity, floorId, "ranking", "2",
                            if (floorId == "0")
                                "live"
                            else
                                "floor")
                }
            }
        })
        imageNavigateBar?.setBarTitleImage(R.drawable.discover_title_img_live)

        floorId = intent.getStringExtra("floorId")
        // This page requests the view model with "0", while the fission list uses "1". The
        // observer is bound to this activity's lifecycle.
        FloorContentListPageViewModel.Companion.of(this@LastedLiveListActivity, "0")
                .rightImageData()
                .observe(this@LastedLiveListActivity, object : LiveDataObserver<NavigateImageData> {
                    override fun onChanged(imageData: NavigateImageData?) {
                        // Only images requested by this page for its own floor are shown
                        if (imageData == null || isFinishing || imageData.ownerHashCode() != this@LastedLiveListActivity.hashCode()) {
                            return
                        }

                        if (imageData.floorId() != floorId) {
                            return
                        }

                        imageNavigateBar?.setRightImage(imageData)
                    }
                })

        mViewPager = findViewById<View>(R.id.viewpager) as ViewPager

        val hotTab = getString(R.string.discover_tab_live_hot)
        val allTab = getString(R.string.discover_tab_live_all)

        // Exactly two tabs, hot then all, built from their title strings with "0"/0 and "1"/1. The
        // same list goes to the pager adapter and, through titles, to the indicator.
        tabs = listOf(
                ChannelTab(hotTab, "0", 0),
                ChannelTab(allTab, "1", 1)
        )

        titles.addAll(tabs.map {
            it.title
        })

        mBillboardPagerAdapter = LastedPagerAdapter(supportFragmentManager, tabs, intent.extras)
        mViewPager.adapter = mBillboardPagerAdapter
        magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator
        // Must run after mViewPager and titles are set, because initIndicator reads both. Called
        // earlier, it would throw on the uninitialized lateinit pager.
        initIndicator()

        PageStats.trackPageView(this@LastedLiveListActivity, 0)
    }

    private fun initIndicator() {
        // A new navigator is built on each call and replaces any previous one on the indicator.
        navigator = CommonNavigator(this)
        val indicator = DrawableIndicatorProvider(R.drawable.discover_bottom_line_pager_live)
        val colorHelper = ColorTitleProvider(titles, mViewPager, true, R.color.discover_lasted_indicator_normal_color, R.color.discover_lasted_indicator_select_color)
        val titlesAdapter = TabNavigatorAdapter(titles, indicator, colorHelper)
        navigator?.adapter = titlesAdapter
        magicIndicator?.navigator = navigator

        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // moves the tab highlight. Without this call the indicator would not follow the pager.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }
}
