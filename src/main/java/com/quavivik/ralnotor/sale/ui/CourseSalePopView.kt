/*
 * Shows a course sale bubble with image, title and prices that appears shortly after data arrives,
 * stays for a fixed time and then animates away. setSaleInfo fills the views and, unless the
 * bubble is already shown, posts reveal on the view's own queue after 500 ms. reveal plays the
 * show animation and calls scheduleAnimations, which uses a separate Handler to start the dismiss
 * animation and later hide the view and call dismissListener. The shown flag links these steps,
 * and hide and release cancel both queues.
 */
package com.quavivik.ralnotor.sale.ui

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.sale.R

import o.ImageLoader2

/**
 * 讲座售卖气泡
 */
class CourseSalePopView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 讲座图片
     */
    private var courseImage: ImageView?

    /**
     * 讲座名称
     */
    private var courseName: TextView?

    /**
     * 现价
     */
    private var currentPrice: TextView?

    /**
     * 原价
     */
    private var oldPrice: TextView?


    /**
     * 显示、消失动画
     */
    private val showAnimation: Animation
    private val dismissAnimation: Animation
    private val cornerRadius: Int = 8
    private val displayDuration: Long = 5000
    private var shown = false
    /**
     * 消失监听
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Built in init with the no-argument constructor, so it posts to the Looper of the thread that
     * creates the view. release sets it to null, after which scheduled steps are skipped until
     * createHandler runs again.
     */
    private var handler: Handler? = null

    init {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_course_show)
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_course_dismiss)
        val view = LayoutInflater.from(context).inflate(R.layout.live_course_sales_pop, null)
        courseImage = view.findViewById(R.id.iv_sales_course) as ImageView
        courseName = view.findViewById(R.id.tv_course_name) as TextView
        currentPrice = view.findViewById(R.id.tv_current_price) as TextView
        oldPrice = view.findViewById(R.id.tv_old_price) as TextView
        // Starts GONE; only reveal makes the bubble visible.
        this.setVisibility(View.GONE)
        addView(view)
        createHandler()
    }

    fun createHandler() {
        handler = Handler()
    }

    /**
     * 设置售卖数据
     */
    fun setSaleInfo(pTitle: String?, pImageUrl: String?, pCurrentPrice: String?, pOldPrice: String?) {
        courseImage?.let {
            ImageLoader2.loadRoundImage(it, pImageUrl, cornerRadius, R.drawable.live_icon_props_placeholder, R.drawable.live_icon_props_placeholder)
        }
        if (!pTitle.isNullOrEmpty()) {
            courseName?.setVisibility(View.VISIBLE)
        } else {
            courseName?.setVisibility(View.GONE)
        }
        courseName?.setText(pTitle)
        // Four cases: only the old price is shown in the current-price slot without a strike; only
        // the current price is shown alone; both are shown with the old one struck through;
        // neither hides both.
        if (pCurrentPrice.isNullOrEmpty()) {
            if (pOldPrice.isNullOrEmpty()) {
                currentPrice?.setVisibility(View.GONE)
                oldPrice?.setVisibility(View.GONE)
            } else {
                currentPrice?.setVisibility(View.VISIBLE)
                oldPrice?.setVisibility(View.GONE)
                currentPrice?.setText(context.getString(R.string.live_sale_price, pOldPrice))
            }
        } else {
            if (pOldPrice.isNullOrEmpty()) {
                currentPrice?.setVisibility(View.VISIBLE)
                oldPrice?.setVisibility(View.GONE)
                currentPrice?.setText(context.getString(R.string.live_sale_price, pCurrentPrice))
            } else {
                currentPrice?.setVisibility(View.VISIBLE)
                oldPrice?.setVisibility(View.VISIBLE)
                currentPrice?.setText(context.getString(R.string.live_sale_price, pCurrentPrice))
                oldPrice?.setText(context.getString(R.string.live_sale_price, pOldPrice))
                // Assigning flags replaces the paint's earlier flags with strike-through plus
                // anti-aliasing.
                oldPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }
        // While shown is true, the text updates in place and the running timers continue. Each
        // call made before a pending reveal runs posts another reveal.
        if (!shown) {
            postDelayed(reveal, 500)
        }
    }

    private val reveal = Runnable {
        shown = true
        this@CourseSalePopView.setVisibility(View.VISIBLE)
        startAnimation(showAnimation)
        scheduleAnimations()
    }

    fun isVisible(): Boolean {
        return this.visibility == View.VISIBLE
    }

    private fun scheduleAnimations() {
        // Clearing the handler first means a repeated reveal restarts the countdown instead of
        // adding a second set of timers.
        handler?.removeCallbacksAndMessages(null)
        // Example: if both animations last 300 ms, the dismiss animation starts 5300 ms after
        // reveal and the view goes GONE at 5600 ms.
        handler?.postDelayed({
            startAnimation(dismissAnimation)
        }, displayDuration + showAnimation.duration)

        handler?.postDelayed({
            this@CourseSalePopView.setVisibility(View.GONE)
            shown = false
            dismissListener?.invoke()
        }, displayDuration + showAnimation.duration + dismissAnimation.duration)
    }

    /**
     * Resets visibility and shown so a later setSaleInfo reveals the bubble again; dismissListener
     * is not called here.
     */
    fun hide() {
        clearAnimation()
        this.visibility = View.GONE
        shown = false
        removeCallbacks(reveal)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Unlike hide, leaves visibility and shown as they are.
     */
    fun release() {
        clearAnimation()
        removeCallbacks(reveal)
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    fun setDismissListener(dismissListener: (() -> Unit)?) {
        this.dismissListener = dismissListener
    }
}
