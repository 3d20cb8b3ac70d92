/*
 * Builds a tabbed pager from the channel list the server returns, switching the loading layout to
 * empty, error or content around that request. showChannels keeps the pager adapter it makes, so
 * onNewIntent can reach the recommend page through it; until channels have loaded, onNewIntent
 * does nothing. From onCreate to onDestroy a subscription to the content-refresh subject asks for
 * promotions on each emission. The first discover-floor promotion is stored in FloorInfoManager,
 * then a bus event is posted.
 */
package com.quavivik.ralnotor.discover

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import o.ApiFactory
import o.ColorTitleProvider
import o.DiscoverApi
import o.DrawableIndicatorProvider
import o.TabNavigatorAdapter
import com.google.gson.Gson
import com.quavivik.ralnotor.module.main.vo.PromotionListVo
import common.BusEvent
import common.DiscoverListenerHolder
import common.EventBusService
import common.FloorInfoManager
import io.reactivex.disposables.Disposable
import o.PromotionService
import o.ServiceLocator2
import org.json.JSONObject
import shared.ApiCallback

/**
 * The native discover home: a tab per channel from the server, each channel's page in the pager.
 * Tapping the shown tab again scrolls its list to the top; opening the home again hands the liked
 * tags it brings to the recommend page, or refreshes that page. Each time the recommend page has
 * loaded, the promotion meant for a discover floor goes in front of that floor.
 */
class DiscoverHomeActivity : BaseFragmentActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private var pagerAdapter: DiscoverHomePagerAdapter? = null
    /**
     * Kept so onDestroy can dispose it and stop promotion requests once the screen is gone.
     */
    private var contentRefresh: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_home)
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        loadingStatusLayout = findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        // Retry repeats the channel request; the layout is not switched back to loading first.
        loadingStatusLayout.setOnRetryListener(View.OnClickListener { loadChannels() })
        loadingStatusLayout.showLoading()
        loadChannels()
        // With no subject, the ?. leaves contentRefresh null and no promotion is ever requested.
        contentRefresh = DiscoverListenerHolder.getContentRefreshSubject()?.subscribe { loadFloorPromotion() }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentRefresh?.dispose()
    }

    private fun loadFloorPromotion() {
        // A failure is dropped with no change to any state.
        ApiCallback.call(ApiFactory.create(PromotionService::class.java).getPromotions(), object : ApiCallback<BaseResponseSingleData<PromotionListVo>>() {
            override fun onSuccess(result: BaseResponseSingleData<PromotionListVo>, isCache: Boolean) {
                // Only the first matching item counts; null data, null items or no match returns
                // before anything is stored or posted.
                val promotion = result.data?.items?.firstOrNull { it.isBannerFromDiscoverFloor() } ?: return
                // Stored under the floor id as a string, with a JSONObject made by serialising the
                // promotion with Gson; for example, floorId 12 is stored under "12".
                FloorInfoManager.setFloorInfo(promotion.floorId.toString(), JSONObject(Gson().toJson(promotion)))
                // Posted after storing, so a listener for "discover_floor" can read the new info;
                // if the service is not found, no event goes out.
                ServiceLocator2.getInstance().getService(EventBusService::class.java)?.post(BusEvent("discover_floor"))
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
            }
        })
    }

    private fun loadChannels() {
        ApiCallback.call(ApiFactory.create(DiscoverApi::class.java).getChannels(), object : ApiCallback<BaseResponseSingleData<TopNavVO>>() {
            override fun onSuccess(result: BaseResponseSingleData<TopNavVO>, isCache: Boolean) {
                // An answer that arrives after finish() is dropped, so the views of a closing
                // activity aren't touched.
                if (isFinishing) {
                    return
                }
                // Null data or null items count as empty and show the empty state instead of a
                // pager.
                val channels = result.data?.items ?: emptyList()
                if (channels.isEmpty()) {
                    loadingStatusLayout.showEmpty()
                } else {
                    showChannels(channels)
                    loadingStatusLayout.showContent()
                }
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                if (!isFinishing) {
                    loadingStatusLayout.showError()
                }
            }
        })
    }

    private fun showChannels(channels: List<TopNavVO.TopNavItemVO>) {
        // The adapter gets the activity's intent extras, or an empty Bundle, so its pages can read
        // the launch arguments.
        val adapter = DiscoverHomePagerAdapter(supportFragmentManager, intent.extras ?: Bundle(), channels)
        pagerAdapter = adapter
        viewPager.adapter = adapter
        // On each page selection, the adapter may release web fragments kept for other positions.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                adapter.releaseExcessWebFragments(position)
            }
        })
        val titles = channels.map { it.channelName }
        val titleProvider = ColorTitleProvider(titles, viewPager, true, R.color.discover_lasted_indicator_normal_color,
                R.color.discover_lasted_indicator_select_color)
        titleProvider.setTabClickListener(View.OnClickListener {
            // The tapped tab's index is read from the view's tag.
            val index = it.tag as Int
            // Only a tap on the current tab scrolls, and only when that page is a
            // BaseContainerFragment.
            if (index == viewPager.currentItem) {
                (adapter.getFragmentAt(index) as? BaseContainerFragment)?.scrollToTop()
            }
        })
        val navigator = CommonNavigator(this)
        navigator.adapter = TabNavigatorAdapter(titles, DrawableIndicatorProvider(R.drawable.discover_bottom_line_pager_live), titleProvider)
        val indicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator
        indicator.navigator = navigator
        // Binds the indicator to the pager's scroll events, so swiping moves the indicator.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Before channels load there is no adapter or recommend page, and the new intent is
        // ignored.
        val recommend = pagerAdapter?.getRecommendFragment() ?: return
        // Any likeTagIDList extra, even an empty one, selects applyLikeTags; without it the
        // recommend page is refreshed; both calls pass true.
        if (intent.extras?.getIntegerArrayList("likeTagIDList") != null) {
            recommend.applyLikeTags(intent.extras, true)
        } else {
            recommend.refreshContent(true)
        }
    }
}
