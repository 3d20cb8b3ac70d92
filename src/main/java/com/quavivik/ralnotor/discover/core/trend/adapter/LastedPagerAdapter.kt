package com.quavivik.ralnotor.discover.core.trend.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.quavivik.ralnotor.discover.core.trend.fragment.FloorContentListPageFragment
import o.ChannelTab

/**
 * The tabs of a floor's list: each a list page of the floor (the screen's extras), ranked by the
 * tab's tag.
 */
class LastedPagerAdapter(fm: FragmentManager, private val tabs: List<ChannelTab>, private val extras: Bundle?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = FloorContentListPageFragment.newInstance(extras, tabs[position].tag)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title
}

/**
 * The live and trailer tabs: the lists of all floors' lives ("2") and coming lives ("3"), the tab's
 * tag being the list's rule.
 */
class LiveTrailerPagerAdapter(fm: FragmentManager, private val tabs: List<ChannelTab>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putString("floorId", "0")
        args.putString("floorType", "1")
        args.putString("ruleType", tabs[position].tag)
        return FloorContentListPageFragment.newInstance(args, tabs[position].tag)
    }

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title
}
