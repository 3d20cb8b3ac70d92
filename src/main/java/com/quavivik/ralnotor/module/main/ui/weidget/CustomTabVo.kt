package com.quavivik.ralnotor.module.main.ui.weidget

import android.view.View

/**
 * One tab of CustomTabHost: its place and tag, its text and icons, and whether it is selected.
 * mIndicatorResId becomes the tab view's id.
 */
class CustomTabVo(
    var mTabPosition: Int = 0,
    var mTabTag: String? = null,
    var mTabText: String? = null,
    var mNormalIconResId: Int = 0,
    var mSelectedIconResId: Int = 0,
    var mIndicatorResId: Int = View.NO_ID,
    var mSelected: Boolean = false
)
