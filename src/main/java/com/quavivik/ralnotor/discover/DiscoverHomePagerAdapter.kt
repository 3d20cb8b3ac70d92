/*
 * Supplies one page per channel to a view pager and keeps weak references to the pages it creates,
 * keyed by channel id. getItem picks the page type from the channel data and records the page in
 * fragmentCache, and destroyItem drops that record. The lookup methods therefore only find pages
 * that are neither destroyed nor collected. releaseExcessWebFragments reads the same cache to free
 * the content of web pages far from the current position.
 */
package com.quavivik.ralnotor.discover

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO
import com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment
import com.quavivik.ralnotor.discover.core.trend.fragment.WebContainerFragment
import com.quavivik.ralnotor.widget.NoneStatePagerAdapter

import java.lang.ref.WeakReference

import o.ServiceLocator2
import o.WebFeatureService

internal class DiscoverHomePagerAdapter(
        fm: FragmentManager,
        var bundle: Bundle,
        private val channels: List<TopNavVO.TopNavItemVO> = ArrayList()
) : NoneStatePagerAdapter(fm) {

    /**
     * 频道页面缓存
     */
    private val fragmentCache = LinkedHashMap<String, WeakReference<Fragment>>()

    /**
     * A channel whose id equals this string gets a RecommendFragment, and getRecommendFragment
     * looks it up under the same key.
     */
    private val recommendChannelId = "1"

    /**
     * A non-empty httpUrl takes priority over the channel id, but only while a WebFeatureService
     * is registered; otherwise the page falls back to the recommend or channel content page.
     * Because the cache is keyed by channel id, channels sharing an id overwrite each other's
     * entry.
     */
    override fun getItem(position: Int): Fragment {
        val channelId: String = channels[position].channelId.toString()
        val channelName = channels[position].channelName
        val httpUrl = channels[position].httpUrl
        var fragment: Fragment
        val webFeatureService = ServiceLocator2.getInstance().getService(WebFeatureService::class.java)
        if (!TextUtils.isEmpty(httpUrl) && webFeatureService != null) {
            fragment = WebContainerFragment.createWebFragment(httpUrl,position)
        } else {
            if (channelId == recommendChannelId) {
                fragment = RecommendFragment.newInstance(channelId, bundle)
            } else {
                fragment = ChannelContentFragment.newInstance(channelId, channelName, false)
            }
        }
        fragmentCache[channelId] = WeakReference<Fragment>(fragment)
        return fragment
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return channels[position].channelName
    }

    /**
     * The entry is removed after the base class has handled the page, so lookups for this channel
     * return null until getItem runs again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        val channelId: String = channels[position].channelId.toString()
        fragmentCache.remove(channelId)
    }

    fun getRecommendFragment(): RecommendFragment? {
        if (fragmentCache.containsKey(recommendChannelId)) {
            val fragmentRef = fragmentCache[recommendChannelId]
            return fragmentRef?.get() as? RecommendFragment
        }
        return null
    }

    fun getFragmentAt(position: Int): Fragment? {
        val channelId = channels[position].channelId.toString()
        return fragmentCache[channelId]?.get()
    }

    fun releaseExcessWebFragments(currentPosition: Int) {
        val webFragments = fragmentCache.asSequence()
                .filter { entry ->
                    val fragment = entry.value.get()
                    fragment is WebContainerFragment && fragment.canBeReleased()
                }
                .map {
                    it.value
                }.toList()
        // Pages are keyed by their own position, with 0 used once the reference is cleared; pages
        // sharing a key keep only the last one.
        val validWebMap: Map<Int, WeakReference<Fragment>> = webFragments.associateBy {
            (it.get() as? WebContainerFragment)?.position ?: 0
        }
        // Up to three web pages may stay around the current page, or two when the current page is
        // itself a web page.
        var webTotal = 3
        if (!TextUtils.isEmpty(channels[currentPosition].httpUrl)) {
            webTotal = 2
        }
        var destroyWebTotalCount = 0
        var webAvailableTotalCount = 0
        // 由近及远统计当前页两侧的网页页面，超出 webTotal 的部分释放
        if (validWebMap.size > webTotal) {
            // Only pages within five positions are visited, alternating left then right from
            // nearest outward. Example: current position 4 is not a web page and web pages sit at
            // 2, 3, 5 and 6; the count runs 3→1, 5→2, 2→3, 6→4, so only page 6 is released.
            for (i in 1..5) {
                val previousFragment = validWebMap[currentPosition - i]?.get() as? WebContainerFragment
                webAvailableTotalCount += if (previousFragment != null) 1 else 0
                if (webAvailableTotalCount > webTotal && previousFragment != null) {
                    destroyWebTotalCount++
                    previousFragment.releaseWeb()
                }
                val nextFragment = validWebMap[currentPosition + i]?.get() as? WebContainerFragment
                webAvailableTotalCount += if (nextFragment != null) 1 else 0
                if (webAvailableTotalCount > webTotal && nextFragment != null) {
                    destroyWebTotalCount++
                    nextFragment.releaseWeb()
                }
            }
        }
        // The logged count covers releasable web pages other than the current one, plus one when
        // the current page is a web page.
        val webList = webFragments.filter { ref ->
            (ref.get() as? WebContainerFragment)?.let { fragment ->
                fragment.canBeReleased() && fragment.position != currentPosition
            } ?: false
        }
        val resultCount = webList.size + (if (!TextUtils.isEmpty(channels[currentPosition].httpUrl)) 1 else 0)
        Log.d("WebContainerFragment", "collectWeb destroyWebTotalCount: $destroyWebTotalCount, webAvailableTotalCount: $resultCount")
    }
}
