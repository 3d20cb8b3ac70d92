/*
 * Expanded timer: inflates a layout holding the ring view and the time text. Each setTime call
 * updates the ring, the text, the text colour and the background to show a running or finished
 * state, and taps on the minimise button go to the listener set by the caller.
 */
package com.quavivik.ralnotor.live.tool.ui.timer

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.TimeFormatter

/**
 * 正方形计时器视图
 */
class LiveToolTimerSquareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    private val circleView: LiveToolTimerCircleView
    private val minimiseButton: ImageView
    private val timerText: TextView

    private val timerLayout: RelativeLayout

    private val continuesBackground: Drawable

    private var minimiseListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_tool_timer_square, this)
        circleView = findViewById(R.id.timer_circle)
        minimiseButton = findViewById(R.id.timer_minimise)
        timerText = findViewById(R.id.timer_tv)
        timerLayout = findViewById(R.id.timer_rl)
        // The running-state background is loaded once here, while the finished-state drawable is
        // loaded again on every call with a time of zero or less.
        continuesBackground = context.resources.getDrawable(R.drawable.live_tool_timer_continues)
        minimiseButton.setOnClickListener { minimiseListener?.invoke() }
    }

    fun setMinimiseListener(listener: (() -> Unit)? = null) {
        minimiseListener = listener
    }

    fun setTime(time: Int, total: Int) {
        circleView.setTime(time, total)
        // Needed because the ring's setTime only stores values.
        circleView.invalidate()
        // Any positive time counts as running, including 900 or less, where the ring draws no
        // progress arc.
        if (time > 0) {
            timerText.text = TimeFormatter.format(time / 1000)
            timerText.setTextColor(context.resources.getColor(R.color.white))
            timerLayout.background = continuesBackground
        } else {
            // Zero or negative time shows a fixed 00:00 instead of formatting the value.
            timerText.text = "00:00"
            timerText.setTextColor(context.resources.getColor(R.color.live_tool_text_color_incorrect))
            timerLayout.background = context.resources.getDrawable(R.drawable.live_tool_timer_end)
        }
    }

}
