/*
 * Builds a pager indicator that draws a 3 dp line under the selected tab's title, using the given
 * drawable resource or, when it is 0, a ColorDrawable of the theme's colorAccent. The navigator
 * hands in tab positions through onPositionDataProvide and the selection through onPageSelected;
 * each stores its value and invalidates, and onDraw paints the line under the stored tab.
 */
package o

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.support.v4.content.ContextCompat
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The line under the selected tab title: the given drawable, or the accent colour without one.
 */
class DrawableIndicatorProvider @JvmOverloads constructor(private val drawableRes: Int = 0) {

    fun getIndicator(context: Context): IPagerIndicator {
        return LineIndicator(context)
    }

    private inner class LineIndicator(context: Context) : View(context), IPagerIndicator {
        private var positions: List<PositionData> = emptyList()
        private var selected = 0
        /**
         * Resolved once per indicator; null when the theme has no colorAccent, and then nothing is
         * drawn.
         */
        private val line = if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else accentLine(context)

        private fun accentLine(context: Context): Drawable? {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) ColorDrawable(value.data) else null
        }
        private val height = DensityUtils.dp2px(context, 3f)

        override fun onDraw(canvas: Canvas) {
            // Draws nothing before position data arrives or when the index is outside it, e.g.
            // selected 3 with two tabs.
            val position = positions.getOrNull(selected) ?: return
            val drawable = line ?: return
            // getHeight() is the view's height and height the line's, so the line fills the view's
            // bottom 3 dp between the tab's edges.
            drawable.setBounds(position.mLeft, getHeight() - height, position.mRight, getHeight())
            drawable.draw(canvas)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            selected = position
            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPositionDataProvide(dataList: List<PositionData>) {
            positions = dataList
            invalidate()
        }
    }
}
