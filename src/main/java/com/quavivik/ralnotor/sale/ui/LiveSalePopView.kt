/*
 * Shows a one-line notification that scales in on showText and fades out on hide. When new text
 * arrives while the notification is visible, it fades out and shows again with that text. State
 * lives in shown and pendingText and is mostly changed by the animation listeners. The show
 * animation's start sets shown and VISIBLE, and the dismiss animation's end sets GONE and may
 * chain the next show.
 */
package com.quavivik.ralnotor.sale.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.sale.R

/**
 * 发售成功通知条
 */
class LiveSalePopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView?

    /**
     * 显示、消失动画
     */
    private var showAnimation: Animation?
    private var dismissAnimation: Animation?
    private var shown = false
    /**
     * Text to display when the current fade-out ends; hide sets it to empty so that fade-out does
     * not chain a new show.
     */
    private var pendingText: String? = null

    private val showListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            shown = true
            this@LiveSalePopView.setVisibility(View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    private val hideListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // Keeps the view visible while the fade-out plays.
            this@LiveSalePopView.setVisibility(View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animation?) {
            // 有待显示的文字时，消失后重新弹出
            if (!pendingText.isNullOrEmpty()) {
                titleView?.setText(pendingText)
                // startAnimation only starts the show animation here; its start listener sets
                // shown and VISIBLE again, after the two lines below have set them to false and
                // GONE.
                startAnimation(showAnimation)
            }
            shown = false
            this@LiveSalePopView.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    }

    init {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_scale_show)
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.live_alpha_dismiss)
        val view = LayoutInflater.from(context).inflate(R.layout.live_sales_pop, null)
        titleView = view.findViewById(R.id.tv_pop_title) as TextView
        showAnimation?.setAnimationListener(showListener)
        dismissAnimation?.setAnimationListener(hideListener)
        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 显示提示文字
     */
    fun showText(pText: String?) {
        // Null or empty text is ignored. When already shown, the new text waits in pendingText
        // until the fade-out ends.
        if (!pText.isNullOrEmpty()) {
            pendingText = pText
            if (shown) {
                startAnimation(dismissAnimation)
            } else {
                titleView?.setText(pText)
                startAnimation(showAnimation)
            }
        }
    }

    /**
     * 隐藏本提示
     */
    fun hide() {
        // Does nothing when not shown.
        if (shown) {
            pendingText = ""
            startAnimation(dismissAnimation)
        }
    }

    fun cancelAnimation() {
        clearAnimation()
    }
}
