/*
 * Draws one line of white text that scrolls upward through the view, cycling through a list of
 * strings. A linear ValueAnimator from 0 to 1 stores its fraction in progress and redraws, and
 * onDraw derives the baseline from progress and the laid-out height, so each cycle carries the
 * text from below the bottom edge up to the top. Each repeat of the animator switches to the next
 * string, cut short with "..." when it is too wide. Callers set the list and the duration in
 * seconds before start(), and stop() cancels and rewinds to the first string.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import o.DensityUtils

class GiftMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private  val tag = "GiftMarqueeView"

    /**
     * view宽高
     */
    private var width = -1
    /**
     * Both stay -1 until onLayout runs; showNextText reads width and getTextBaseline reads height,
     * so values used before layout are not real sizes.
     */
    private var height = -1

    /**
     * 要播放的文本
     */
    private var textList: List<String> = emptyList()
    /**
     * The string being drawn, possibly shortened; while it is empty onDraw draws nothing.
     */
    private var currentText = ""

    /**
     * 画笔
     */
    private val textPaint = Paint()

    /**
     * 循环动画
     */
    private var animator: ValueAnimator? = null

    /**
     * 动画循环进度
     */
    private var progress: Float = 0f

    /**
     * 动画展示的文本index
     */
    private var textIndex: Int = 0

    /**
     * Seconds per scroll cycle; start() multiplies it by 1000 for the animator, and it is 0 until
     * setDuration is called.
     */
    private var duration: Int = 0

    init {
        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dpToPx(context, 10f) * 1f

        animator = ValueAnimator.ofFloat(0F, 1F)
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { animation: ValueAnimator ->
            progress = animation.animatedFraction
            invalidate()
        }
        animator?.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
            }

            // The string changes only here and in start(), so a new one appears each time progress
            // wraps from 1 back to 0 and the text restarts below the bottom edge.
            override fun onAnimationRepeat(animation: Animator?) {
                super.onAnimationRepeat(animation)
                showNextText()
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = right - left
        height = bottom - top
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!TextUtils.isEmpty(currentText)) {
            // Text is drawn only while the animator runs, so the invalidate in stop() leaves the
            // view blank.
            if (animator?.isRunning ?: false) {
                val distance: Float = DensityUtils.spToPx(context, 8F).toFloat()
                //竖直方向基准线
                val textBaseline = getTextBaseline()
                canvas.drawText(currentText, distance, textBaseline, textPaint)
            }
        }
    }

    private fun getTextBaseline(): Float {
        val fontMetrics = textPaint.fontMetrics
        val heightPixels = fontMetrics.bottom - fontMetrics.top
        // Example: height 100 and a text height of 14 give a baseline of 114 at progress 0 (below
        // the view), 57 at 0.5, and 0 at 1, where the text sits above the top.
        return (height + heightPixels) * (1 - progress)
    }

    private fun showNextText() {
        // The modulo wraps the index, e.g. 3 strings and textIndex 4 pick element 1; the list must
        // be non-empty, which start() checks.
        currentText = textList[(textIndex % textList.size)]
        textIndex++

        val textWidth = textPaint.measureText(currentText)
        val finalWidth: Float = (textWidth + DensityUtils.spToPx(context, 16F))
        // The 16 sp allowance covers the 8 sp left offset used in onDraw plus the same on the
        // right.
        if (finalWidth > width) {
            //使用剩余长度构造新的文本
            val breakWidth: Float = (width - DensityUtils.spToPx(context, 16F)).toFloat()
            val breakCount =
                textPaint.breakText(currentText, 0, currentText.length, true, breakWidth, null)
            // One character fewer than breakText allows is kept to leave room for "...";
            // coerceAtLeast stops the end index from going below 0 when nothing fits.
            currentText = currentText.substring(0, (breakCount - 1).coerceAtLeast(0))
            currentText += "..."
        }
    }

    /**
     * 开始播放
     */
    fun start() {
        if (textList.isNotEmpty()) {
            if (isRunning()) {
                stop()
            }
            showNextText()
            // Converts the duration from seconds to the milliseconds the animator expects.
            animator?.duration = duration * 1000L
            animator?.repeatCount = ValueAnimator.INFINITE

            animator?.start()
        }
    }

    /**
     * 停止
     */
    fun stop() {
        if (animator?.isRunning ?: false) {
            animator?.cancel()
        }
        // Resetting the index makes the next start() begin with the first string again.
        textIndex = 0
        invalidate()
    }

    fun isRunning(): Boolean {
        return animator?.isRunning ?: false
    }

    fun setText(txtList: List<String>) {
        this.textList = txtList
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }
}
