/*
 * A text range drawn as a rounded tag. getSize reserves the text width plus four paddings. draw
 * fills and then strokes a box that starts one padding in, writes the text two paddings in, and
 * leaves one padding after the box. draw shares the caller's paint and puts its color back at the
 * end.
 */
package shared

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * A tag before a subtitle: its text in a rounded box with a stroke and a fill, padded on each side.
 */
class RoundTagSpan(
        private val strokeColor: Int,
        private val solidColor: Int,
        private val textColor: Int,
        private val radius: Int,
        private val padding: Int
) : ReplacementSpan() {

    /**
     * For example, 40 px of text with padding 5 reserves 60 px: a 5 px gap, 5 inside, 40 text, 5
     * inside and 5 after. fm is left untouched, so the line keeps the font's height.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end)) + padding * 4
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        // With padding 5 and 40 px of text at x = 0, the box runs from 5 to 55, from the line's
        // top to its bottom.
        val box = RectF(x + padding, top.toFloat(), x + padding * 3 + paint.measureText(text, start, end), bottom.toFloat())
        // The fill goes first so that the stroke lands over its edge.
        paint.color = solidColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(box, radius.toFloat(), radius.toFloat(), paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas.drawRoundRect(box, radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x + padding * 2, y.toFloat(), paint)
        // Only the color is put back; the style stays FILL.
        paint.color = color
    }
}
