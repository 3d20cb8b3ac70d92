/*
 * Inflates the bar's layout into itself and passes taps on the back icon to the Callback set at
 * that moment. The title text is set directly by callers, so the callback is the only state the
 * bar keeps.
 */
package com.quavivik.ralnotor.discover.core.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R

/**
 * The discover screens' title bar: a back button and a title.
 */
class CommonNavigateBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface Callback {
        fun onBackClick(view: View)
    }

    private val titleView: TextView
    private var callback: Callback? = null

    init {
        View.inflate(context, R.layout.discover_common_navigate_bar, this)
        titleView = findViewById(R.id.tv_title)
        // The listener reads callback when the tap happens, so setCallback can come at any time,
        // and null turns taps off.
        findViewById<View>(R.id.iv_back).setOnClickListener { callback?.onBackClick(it) }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setBarTitle(title: String?) {
        titleView.text = title
    }
}
