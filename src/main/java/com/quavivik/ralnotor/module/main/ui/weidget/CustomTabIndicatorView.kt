package com.quavivik.ralnotor.module.main.ui.weidget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.quavivik.ralnotor.R

/**
 * Draws the tab indicator drawable at the current x and slides it between tabs.
 */
class CustomTabIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var indicatorWidth = 0f
        set(value) {
            field = value
            invalidate()
        }
    var indicatorHeight = 0f
        set(value) {
            field = value
            invalidate()
        }
    var indicatorTop = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val indicatorDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.cc_tab_icon_indicator)
    private var currentX = 0f
    private var animator: ValueAnimator? = null
    private var mAnimatorEndCallback: (() -> Unit)? = null

    /** Puts the indicator at toX at once; fromX, where it was, needs no slide here. */
    fun setCurrentPosition(fromX: Float, toX: Float) {
        currentX = toX
        invalidate()
    }

    /**
     * Slides the indicator from fromX to toX. A slide still running is dropped without calling
     * the end callback, which then fires only at the end of the new slide.
     */
    fun animateIndicator(fromX: Float, toX: Float) {
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        val anim = ValueAnimator.ofFloat(fromX, toX)
        anim.duration = ANIMATION_DURATION
        anim.addUpdateListener { setCurrentPosition(fromX, it.animatedValue as Float) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator = null
                mAnimatorEndCallback?.invoke()
            }
        })
        animator = anim
        anim.start()
    }

    fun setMAnimatorEndCallback(callback: (() -> Unit)?) {
        mAnimatorEndCallback = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = indicatorDrawable ?: return
        if (indicatorWidth <= 0f || indicatorHeight <= 0f) return
        drawable.setBounds(currentX.toInt(), indicatorTop.toInt(),
                (currentX + indicatorWidth).toInt(), (indicatorTop + indicatorHeight).toInt())
        drawable.draw(canvas)
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
