/*
 * A ListView that measures itself tall enough to show every row, for use inside a scrolling
 * parent.
 */
package com.quavivik.hsrating.limited

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * 适合嵌套到外部的父布局里，父布局没法给出精确尺寸时按全部内容测量高度
 */
class MeasureHeightListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ListView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Integer.MAX_VALUE shr 2 fits the size bits of a MeasureSpec, and AT_MOST lets ListView
        // sum all row heights.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
