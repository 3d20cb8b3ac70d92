/*
 * Fills a fixed 123dp by 32dp bar from left to right in proportion to a percentage, with a rounded
 * right end; setPercent only stores the pixel length, so the caller must invalidate.
 */
package com.quavivik.ralnotor.live.tool.ui.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import o.DensityUtils

/**
 * 长方形计时器视图-带动态进度动画
 */
class LiveToolTimerRectAnimatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val width = DensityUtils.dipToPx(context, 123f)
    private val height = DensityUtils.dipToPx(context, 32f)
    private val radius = DensityUtils.dipToPx(context, 16f)

    private val paint: Paint
    /**
     * A square of side 2×radius at the right edge; because radius is half the height, it bounds
     * the end circle.
     */
    private val bounds = RectF(width - radius - radius, 0f, width, height)

    private var progress: Float = 0f

    init {
        paint = Paint()
        paint.shader = LinearGradient(0f, 0f, width, 0f, Color.parseColor("#ffff306d"), Color.parseColor("#ffffe100"), Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A plain rectangle is enough until the fill reaches the end circle's centre.
        if (progress <= width - radius) {
            canvas?.drawRect(0f, 0f, progress, height, paint)
        } else {
            canvas?.drawRect(0f, 0f, width - radius, height, paint)
            // The last radius of length maps linearly to s from 0 to 90°, and the arc runs from
            // 90−s to 270+s. It is drawn as a filled segment whose vertical chord sits at centre +
            // radius·sin(s), so halfway gives s=45 and the chord at about 0.71 radius.
            val sweepAngle = (progress - (width - radius)) / radius * 90f
            val startAngle = 90f - sweepAngle
            val sweepAngle2 = sweepAngle * 2 + 180
            canvas?.drawArc(bounds, startAngle, sweepAngle2, false, paint)
        }
    }

    fun setPercent(percent: Float) {
        progress = width * percent / 100
    }

}
