/*
 * A centred text view that is its own RefreshHeader view and changes its label with the refresh
 * phase: refreshing when a refresh starts, then done or failed depending on the onFinish result.
 */
package com.quavivik.ralnotor.discover.core.common.widget.refresh

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * The refresh header of the discover pages on SmartRefreshLayout: says that it refreshes.
 */
class SmartPullToRefreshHeader(context: Context) : TextView(context), RefreshHeader {
    init {
        gravity = Gravity.CENTER
        // 12dp of vertical padding, converted to pixels for the screen's density.
        val padding = o.DensityUtils.dp2px(context, 12f)
        setPadding(0, padding, 0, padding)
        setText(R.string.discover_refreshing)
    }

    override fun getView(): View = this

    override fun onStartRefresh() {
        setText(R.string.discover_refreshing)
    }

    override fun onFinish(success: Boolean) {
        setText(if (success) R.string.discover_refresh_done else R.string.discover_refresh_failed)
    }
}
