/*
 * Compact timer bar: inflates its layout, shows the formatted time beside the animated bar, and
 * passes taps on the maximise button to a callback supplied by the caller.
 */
package com.quavivik.ralnotor.live.tool.ui.timer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.TimeFormatter

/**
 * 长方形计时器视图
 */
class LiveToolTimerRectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val timerText: TextView
    private val maximiseButton: ImageView
    private val animatorView: LiveToolTimerRectAnimatorView

    private var maximiseListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_tool_timer_rect, this)
        timerText = findViewById(R.id.timer_txt)
        maximiseButton = findViewById(R.id.timer_maximise)
        animatorView = findViewById(R.id.timer_animator)
        // The lambda reads maximiseListener at click time, so a listener set or cleared later
        // takes effect; while it is null, taps do nothing.
        maximiseButton.setOnClickListener { maximiseListener?.invoke() }
    }

    fun setMaximiseListener(listener: (() -> Unit)? = null) {
        maximiseListener = listener
    }

    fun setTime(_time: Int, total: Int) {
        // Converts to a percentage before handing it over, e.g. 15000 of 60000 gives 25; the bar
        // does not redraw itself, hence the invalidate call.
        animatorView.setPercent(_time * 100f / total)
        animatorView.invalidate()
        timerText.text = TimeFormatter.format(_time / 1000)
    }


}
