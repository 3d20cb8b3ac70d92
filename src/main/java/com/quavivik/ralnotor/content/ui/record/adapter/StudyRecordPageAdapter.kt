/*
 * Supplies the fragments for a tabbed pager of study records and passes each fragment's result to
 * a listener when that fragment's tab is selected. Titles come from titleArray and the page count
 * from its size. getItem creates each fragment once, caches it and attaches its callback at
 * creation. The caller must keep tabPosition current, since the callbacks, hasSelection and
 * refreshData all use it to pick a fragment. AppConfig flags choose between a content-only layout
 * and a course-plus-content layout.
 */
package com.quavivik.ralnotor.content.ui.record.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.quavivik.ralnotor.content.ui.record.ContentStudyRecordFragment
import com.quavivik.ralnotor.content.ui.record.CourseStudyRecordFragment
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip

import o.AppConfig

class StudyRecordPageAdapter(var titleArray: Array<String>,
                             fragmentManager: FragmentManager) :
  FragmentPagerAdapter(fragmentManager), PagerSlidingTabStrip.RedDotTabProvider {

  /**
   * Index of the selected tab, set by the caller; nothing in this class updates it.
   */
  var tabPosition = 0
  private var courseFragment: CourseStudyRecordFragment? = null
  private var contentFragment: ContentStudyRecordFragment? = null

  /**
   * Receives the hasData flag from the selected tab's fragment; while it is null, results are
   * dropped.
   */
  var listener: ((backupFinished: Boolean) -> Unit)? = null

  override fun getPageTitle(position: Int): CharSequence {
    return if (titleArray.isNotEmpty()) {
      titleArray[position]
    } else {
      // Used only when the array is empty, falling back to the superclass title or an empty
      // string.
      super.getPageTitle(position) ?: ""
    }
  }

  override fun getItem(position: Int): Fragment? {
    // In combined mode only position 0 gets a fragment, the content one, and its callback forwards
    // only while tabPosition is 0.
    if (AppConfig.isCombinedTabs()) {
      return if (position == 0) {
        if (null == contentFragment) {
          contentFragment = ContentStudyRecordFragment()
          // Attached only on first creation; later getItem calls return the cached instance as it
          // is.
          contentFragment!!.onResultCallback = { hasData ->
            if (tabPosition == 0) {
              listener?.invoke(hasData)
            }
          }
        }
        contentFragment
      } else {
        null
      }
    }

    // Otherwise 0 is the course fragment and 1 the content fragment, so with tabPosition 1 only
    // content results reach listener.
    return when (position) {
      0 -> {
        if (null == courseFragment) {
          courseFragment = CourseStudyRecordFragment()
          courseFragment!!.onResultCallback = { hasData ->
            if (tabPosition == 0) {
              listener?.invoke(hasData)
            }

          }
        }
        courseFragment
      }
      1 -> {
        if (null == contentFragment) {
          contentFragment = ContentStudyRecordFragment()
          contentFragment!!.onResultCallback = { hasData ->
            if (tabPosition == 1) {
              listener?.invoke(hasData)
            }
          }
        }
        contentFragment
      }
      else -> null
    }
  }

  override fun getCount(): Int {
    return titleArray.size
  }

  fun hasSelection(): Boolean {

    // Gives false if the matching fragment hasn't been created yet.
    if (AppConfig.isMultiTab()) {
      return when (tabPosition) {
        0 -> courseFragment?.hasRecords() ?: false
        1 -> contentFragment?.hasRecords() ?: false
        else -> false
      }
    }
    return contentFragment?.hasRecords() ?: false
  }

  /**
   * In multi-tab mode only the selected tab's fragment is cleared; a fragment not yet created is
   * skipped.
   */
  fun refreshData() {

    if (AppConfig.isMultiTab()) {
      when (tabPosition) {
        0 -> {
          courseFragment?.deleteAllRecords()
        }

        1 -> {
          contentFragment?.deleteAllRecords()
        }
      }
    } else {
      contentFragment?.deleteAllRecords()
    }
  }

  /**
   * Reloads both fragments in multi-tab mode, whatever tabPosition is.
   */
  fun clearSelection() {
    if (AppConfig.isMultiTab()) {
      courseFragment?.reload()
      contentFragment?.reload()
    } else {
      contentFragment?.reload()
    }
  }
}
