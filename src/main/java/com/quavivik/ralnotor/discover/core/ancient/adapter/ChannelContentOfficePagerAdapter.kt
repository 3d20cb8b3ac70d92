/*
 * Supplies one ChannelContentOfficeFragment per tab, built from the tab's tag and the shared page
 * key and name. Every instance it sees is kept in a position-keyed map, and the same
 * ChannelTabCallback is attached to each page whether the page was just created or handed back by
 * the FragmentManager.
 */
package com.quavivik.ralnotor.discover.core.ancient.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeFragment

import o.ChannelTab
import o.ChannelTabCallback

class ChannelContentOfficePagerAdapter(fm: FragmentManager,
                                       private val pageKey: String?,
                                       private val pageName: String?,
                                       private val tabs: List<ChannelTab>,
                                       private val callback: ChannelTabCallback)
  : FragmentPagerAdapter(fm) {
  
  /**
   * Keyed by position, so entries follow tab order; a fragment returned by instantiateItem
   * replaces whatever getItem stored for that position.
   */
  private val fragments: HashMap<Int, ChannelContentOfficeFragment?> = HashMap()
  
  override fun getItem(position: Int): Fragment {
    val fragment:ChannelContentOfficeFragment
    if (fragments.containsKey(position) && fragments[position] != null) {
      fragment = fragments[position]!!
    }
    else {
      // The callback is attached to newly created fragments here and to restored ones in instantiateItem.
      fragment = ChannelContentOfficeFragment.newInstance(tabs[position].tag,pageKey,pageName)
      fragment.setCallback(callback)
      fragments[position] = fragment
    }
    return fragment
  }
  
  /**
   * The base call may return a fragment the FragmentManager already holds without ever calling
   * getItem.
   */
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val item = super.instantiateItem(container, position)
    if (item is ChannelContentOfficeFragment) {
      item.setCallback(callback)
      fragments[position] = item
    }
    return item
  }
  
  override fun getCount(): Int {
    return tabs.size
  }
  
  override fun getPageTitle(position: Int): CharSequence {
    return tabs[position].title
  }
  
}
