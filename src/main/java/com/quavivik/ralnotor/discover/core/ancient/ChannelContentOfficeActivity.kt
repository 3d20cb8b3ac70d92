/*
 * Shows one channel's content in two pager tabs, hot and newest, under a collapsing header, with
 * pull-to-refresh, a retry view and paged loading for each tab. onCreate reads the launch
 * parameters, closes the screen when they or the channel id are missing, builds the tab list and
 * wires the navigate bar, refresh, retry, header fragment, pager and indicator. The activity is
 * handed to the pager adapter as its ChannelTabCallback, and its loadInitialContent and
 * loadMoreContent methods fetch pages through ContentApi and push the cards into the header
 * fragment and the tab fragment taken from the adapter by index. The hotPage and newPage fields
 * hold the last page loaded for each tab. Pull-to-refresh is enabled only while the app bar is
 * fully expanded, and that listener is registered only between onResume and onPause.
 */
package com.quavivik.ralnotor.discover.core.ancient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.adapter.ChannelContentOfficePagerAdapter
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelContentCardWrapper
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeFragment
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeTopFragment
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.common.widget.refresh.SmartPullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import net.lucode.hackware.magicindicator.ViewPagerHelper
import o.ChannelTab
import o.ChannelTabCallback
import o.ColorTitleProvider
import o.ContentApi
import common.IntentParams
import shared.ApiCallback
import o.DrawableIndicatorProvider
import o.TabNavigatorAdapter
import o.TabTracker
import o.TabType

/**
 * 频道内容页，包含热门与最新两个标签
 */
class ChannelContentOfficeActivity : BaseFragmentActivity(), ChannelTabCallback, AppBarLayout.OnOffsetChangedListener {

    /**
     * Tab titles in pager order, filled once in onCreate from tabs and shared by the title
     * provider and the navigator adapter.
     */
    private val tabTitles: MutableList<String> = ArrayList()
    /**
     * Position in this list is the pager position and the getItem index used in the callbacks, and
     * each tab's tag is the type passed to loadInitialContent.
     */
    private lateinit var tabs: List<ChannelTab>
    private var channelId = ""
    private var contentType = ""
    /**
     * Category label sent with tab-switch tracking, derived from contentType in onCreate and empty
     * for unknown types.
     */
    private var contentCategory = ""

    private lateinit var headerFragment: ChannelContentOfficeTopFragment
    private var navigateBar: CommonNavigateBar? = null

    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: ChannelContentOfficePagerAdapter
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Last page loaded for the hot tab: set to 1 when an initial load succeeds and raised only
     * when a load-more succeeds.
     */
    private var hotPage = 1
    /**
     * Same page counter for the newest tab, kept apart so paging one tab never moves the other.
     */
    private var newPage = 1
    private var commonNavigator: CommonNavigator? = null
    private var magicIndicator: MagicIndicator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_ancient_channel_content_office)
        navigateBar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        val intentParams = IntentParams.parseParams(this.intent)

        // With no parameters there is no channel to show, so the screen closes and the return
        // skips all view setup.
        if (intentParams.isNullOrEmpty()) {
            finish()
            return
        }

        // The channel id is required; a missing key closes the screen the same way.
        channelId = intentParams["channelId"] ?: run {
            finish()
            return
        }

        contentType = intentParams["contentType"] ?: ""
        // Maps the type code to a tracking label, for example "3" becomes "announce"; any other
        // value, including a missing one, gives an empty string.
        contentCategory = when (intentParams["contentType"] ?: "") {
            "2" -> "live"
            "3" -> "announce"
            "4" -> "paygroup"
            else -> ""
        }

        val tabNewTitle = getString(R.string.discover_ancient_channel_office_tab_new)
        val tabTrailTitle = getString(R.string.discover_ancient_channel_office_tab_new_trailer)
        val tabMyTitle = getString(R.string.discover_ancient_channel_office_tab_hot)
        // For type "3" the second tab uses the trailer title instead of the usual newest title.
        val newTitle = if ("3" == contentType) {
            tabTrailTitle
        } else {
            tabNewTitle
        }

        // Hot comes first with tag "0" at position 0 and newest second with tag "1" at position 1,
        // matching the getItem(0) and getItem(1) calls below.
        tabs = listOf(ChannelTab(tabMyTitle, "0", 0),
                ChannelTab(newTitle, "1", 1))
        tabTitles.addAll(tabs.map { it.title })

        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }

        })

        navigateBar?.setBarTitle(intentParams["title"])
        appBarLayout = findViewById<View>(R.id.app_bar) as AppBarLayout

        refreshLayout = findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshLayout.setRefreshHeader(SmartPullToRefreshHeader(this))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh reloads only the tab on screen; with the pager on position 1 this calls
        // loadInitialContent("1").
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadInitialContent(tabs[viewPager.currentItem].tag)
            }
        })

        loadingStatusLayout = findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        // Retry from the loading status view reloads the visible tab in the same way as a pull.
        loadingStatusLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadInitialContent(tabs[viewPager.currentItem].tag)
            }

        })
        headerFragment = ChannelContentOfficeTopFragment.newInstance()
        // commitAllowingStateLoss lets the header fragment be added even if state was already
        // saved, at the cost of the transaction not being kept in that state.
        supportFragmentManager.beginTransaction()
                .replace(R.id.head_fragment, headerFragment)
                .commitAllowingStateLoss()

        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        // The adapter gets the channel id, title, tabs and this activity as its
        // ChannelTabCallback.
        pagerAdapter = ChannelContentOfficePagerAdapter(supportFragmentManager, channelId, intentParams["title"], tabs, this)
        viewPager.adapter = pagerAdapter

        magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator
        setupIndicator()
    }

    /**
     * Builds the tab strip: a tap on a title is tracked as "touch" and every page selection in the
     * pager is tracked as "slide".
     */
    private fun setupIndicator() {

        commonNavigator = CommonNavigator(this)
        val tabNavigator = ColorTitleProvider(tabTitles, viewPager)
        tabNavigator.setTabClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                trackTabSwitch(false)
            }

        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // A page change of the pager is tracked as "slide".
                trackTabSwitch(true)
            }

        })

        // The navigator adapter combines the shared titles, a drawable indicator and the title
        // provider bound to the pager.
        commonNavigator?.adapter = TabNavigatorAdapter(tabTitles, DrawableIndicatorProvider(), tabNavigator)
        magicIndicator?.navigator = commonNavigator
        // Binds the indicator to the pager so its selection follows page scrolling.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    companion object Launcher {
        /**
         * Starts this screen with an explicit intent that carries the params string under the
         * "params" extra.
         */
        fun launch(context: Context, params: String?) {
            val intent = Intent(context, ChannelContentOfficeActivity::class.java)
            intent.putExtra("params", params)
            context.startActivity(intent)
        }
    }

    /**
     * A vertical offset of 0 means the app bar is fully expanded, so refresh is turned off as soon
     * as the header starts to collapse, keeping a pull from starting a refresh mid-scroll.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        refreshLayout.setEnabled(verticalOffset == 0)
    }

    /**
     * Loads page 1 for the tab tag "0" or "1" and ignores any other value; only the hot tab also
     * fills the header with the top cards.
     */
    override fun loadInitialContent(fragmentType: String) {
        when (fragmentType) {
            "0" -> {
                ContentApi.fetchContent(channelId, contentType, fragmentType, 1, "",
                        object : ApiCallback<ChannelContentCardWrapper>() {

                            override fun onSuccess(result: ChannelContentCardWrapper, isCache: Boolean) {
                                try {
                                    // The counter is reset before the isFinishing check, so it
                                    // goes back to 1 even when the screen is closing.
                                    hotPage = 1
                                    if (isFinishing) {
                                        return
                                    }
                                    headerFragment.showData(result.topCards)
                                    // The fragment comes from the adapter by pager index; a failed
                                    // cast or any other error is caught below and only printed.
                                    val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                                    // The fragment's lastPosition is given the page just shown,
                                    // here always 1.
                                    fragment.lastPosition = hotPage
                                    fragment.showData(result.cards)
                                    loadingStatusLayout.showContent()
                                    refreshLayout.finishRefresh()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailure(errorCode: Int?, errorMessage: String?) {
                                try {
                                    if (isFinishing) {
                                        return
                                    }
                                    val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                                    // The fragment decides whether to show its error state, and
                                    // finishRefresh(false) ends the pull as failed.
                                    fragment.showErrorIfEmpty()
                                    refreshLayout.finishRefresh(false)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                        })

            }
            "1" -> {
                ContentApi.fetchContent(channelId, contentType, fragmentType, 1, "",
                        object : ApiCallback<ChannelContentCardWrapper>() {
                            override fun onSuccess(result: ChannelContentCardWrapper, isCache: Boolean) {
                                try {
                                    // Same reset for the newest tab; its success path does not
                                    // touch the header.
                                    newPage = 1
                                    if (isFinishing) {
                                        return
                                    }
                                    val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                                    fragment.lastPosition = newPage
                                    fragment.showData(result.cards)
                                    loadingStatusLayout.showContent()
                                    refreshLayout.finishRefresh()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailure(errorCode: Int?, errorMessage: String?) {
                                try {
                                    if (isFinishing) {
                                        return
                                    }
                                    val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                                    fragment.showErrorIfEmpty()
                                    refreshLayout.finishRefresh(false)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                        })
            }
        }
    }

    /**
     * Fetches the page after the last loaded one for the tab whose key matches; the counter moves
     * only on success, so with hotPage 2 it asks for 3, sets 3 on success and asks for 3 again
     * after a failure.
     */
    override fun loadMoreContent(fragmentType: String) {
        when (fragmentType) {
            TabType.hot.key -> {
                val nextPage = hotPage + 1
                ContentApi.fetchContent(channelId, contentType, fragmentType, nextPage, "",
                        object : ApiCallback<ChannelContentCardWrapper>() {
                            override fun onSuccess(result: ChannelContentCardWrapper, isCache: Boolean) {
                                // The counter advances before the isFinishing check, so a late
                                // success still records the page.
                                hotPage = nextPage
                                if (isFinishing) {
                                    return
                                }
                                val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                                fragment.lastPosition = hotPage
                                // New cards are handed to the fragment through updateContent after
                                // lastPosition is set to the new page.
                                fragment.updateContent(result.cards, true)
                                // When the result reports no more pages, the fragment shows its
                                // all-loaded state; otherwise it only ends the current load-more.
                                if (!result.isMorePage) {
                                    fragment.showLoadMoreAllFinished()
                                } else {
                                    fragment.finishLoadMore()
                                }
                            }

                            override fun onFailure(errorCode: Int?, errorMessage: String?) {
                                val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                                // A failed load-more ends the spinner as failed and leaves hotPage
                                // unchanged, so the next try asks for the same page.
                                fragment.finishLoadMore(false)
                            }

                        })
            }
            TabType.newest.key -> {
                // Same paging for the newest tab using its own counter; with newPage 1 this asks
                // for page 2.
                val nextPage = newPage + 1
                ContentApi.fetchContent(channelId, contentType, fragmentType, nextPage, "",
                        object : ApiCallback<ChannelContentCardWrapper>() {
                            override fun onSuccess(result: ChannelContentCardWrapper, isCache: Boolean) {
                                newPage = nextPage
                                if (isFinishing) {
                                    return
                                }
                                val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                                fragment.lastPosition = newPage
                                fragment.updateContent(result.cards, true)
                                if (!result.isMorePage) {
                                    fragment.showLoadMoreAllFinished()
                                } else {
                                    fragment.finishLoadMore()
                                }
                            }

                            override fun onFailure(errorCode: Int?, errorMessage: String?) {
                                val fragment: ChannelContentOfficeFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                                // A failed load-more on the newest tab also keeps its counter, so
                                // a retry asks for the same page.
                                fragment.finishLoadMore(false)
                            }

                        })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The offset listener is added here and removed in onPause, so refresh is toggled only
        // while the screen is in the foreground.
        appBarLayout.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        appBarLayout.removeOnOffsetChangedListener(this)

    }

    /**
     * Sends the channel id, the category label, "hot" for pager position 0 or "new" otherwise, and
     * "slide" or "touch" depending on how the switch happened.
     */
    private fun trackTabSwitch(isSlide: Boolean) {
        TabTracker.instance.track(this, channelId, contentCategory,
                if (viewPager.currentItem == 0) {
                    "hot"
                } else {
                    "new"
                }, if (isSlide) {
            "slide"
        } else {
            "touch"
        })
    }
}
