/*
 * Draws a ring countdown indicator in a fixed 95dp box: a faint full track plus a gradient arc
 * whose length comes from setTime. setTime only stores the angle and the time, so the caller must
 * invalidate afterwards.
 */
package com.quavivik.ralnotor.live.tool.ui.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import o.DensityUtils

/**
 * 正方形计时器视图-圆环进度
 */
class LiveToolTimerCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val width = DensityUtils.dipToPx(context, 95f)
    private val height = DensityUtils.dipToPx(context, 95f)
    private val strokeWidth = DensityUtils.dipToPx(context, 5f)
    private val trackStrokeWidth = DensityUtils.dipToPx(context, 3.5f)

    /**
     * Inset by half the stroke width so the 5dp stroke stays inside the 95dp box.
     */
    private val arcBounds = RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2)

    private val progressPaint: Paint
    private val headPaint: Paint
    private val trackPaint: Paint

    private var sweepAngle = 0f

    private var time: Int = 0

    init {
        // The arc and its head share one sweep gradient, so their colours match where they meet.
        val shader = SweepGradient(arcBounds.centerX(), arcBounds.centerY(), Color.parseColor("#ff306d"), Color.parseColor("#ffe717"))
        progressPaint = Paint()
        progressPaint.shader = shader
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        progressPaint.isAntiAlias = true

        headPaint = Paint()
        headPaint.shader = shader
        headPaint.style = Paint.Style.STROKE
        headPaint.strokeWidth = strokeWidth
        headPaint.strokeCap = Paint.Cap.ROUND
        headPaint.isAntiAlias = true

        trackPaint = Paint()
        trackPaint.color = Color.parseColor("#29ffffff")
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = trackStrokeWidth
        trackPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawArc(arcBounds, -90f, 360f, false, trackPaint)

        // The progress arc is drawn only while time is above 900; at or below that, only the track
        // shows.
        if (time > 900) {
            // Rotating the canvas moves both the arc start and the gradient's seam from three
            // o'clock to twelve.
            canvas?.rotate(-90f, arcBounds.centerX(), arcBounds.centerY())
            canvas?.drawArc(arcBounds, 0f, sweepAngle, false, progressPaint)
            // A 2-degree round-capped arc at the end of the sweep rounds off the leading edge,
            // because the main arc has butt caps.
            canvas?.drawArc(arcBounds, sweepAngle - 2, 2f, false, headPaint)
        }
    }

    fun setTime(_time: Int, total: Int) {
        time = _time
        // Maps the fraction of total to degrees, e.g. 30000 of 60000 gives 180; total must be
        // non-zero.
        sweepAngle = 360 * (_time * 100f / total) * 1f / 100
    }

}
