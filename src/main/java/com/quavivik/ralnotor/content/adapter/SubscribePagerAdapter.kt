package com.quavivik.ralnotor.content.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.quavivik.ralnotor.content.ui.ContentSubscribeFragment
import com.quavivik.ralnotor.content.ui.CourseSubscribeFragment

/**
 * The subscription page's tabs: the programs, the courses and (where the titles have it) the
 * weikes subscribed to, each page made once and kept.
 *
 * @param startsOnFirstTab whether the page opens on the first tab
 */
class SubscribePagerAdapter(fm: FragmentManager, private val titles: Array<String>, val startsOnFirstTab: Boolean) :
        FragmentPagerAdapter(fm) {
    private val pages = HashMap<Int, Fragment>()

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment = pages.getOrPut(position) {
        when (position) {
            0 -> ContentSubscribeFragment.newInstance(ContentSubscribeFragment.TYPE_PROGRAM)
            1 -> CourseSubscribeFragment()
            else -> ContentSubscribeFragment.newInstance(ContentSubscribeFragment.TYPE_WEIKE)
        }
    }
}
