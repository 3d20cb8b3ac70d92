/*
 * getTitleView builds a separate TitleView for each index, with its text taken from titles. The
 * view's onSelected and onDeselected switch its colour and weight. The colours are resource ids,
 * resolved through the view's context on each change.
 */
package o

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The titles of a pager's tabs: a tap shows the tab's page (and tells the click listener, whose
 * view's tag is the tab's index); the selected title takes the selected colour, bold if asked.
 */
class ColorTitleProvider @JvmOverloads constructor(
        private val titles: List<String>,
        private val viewPager: ViewPager,
        private val boldSelected: Boolean = false,
        private val normalColor: Int = android.R.color.darker_gray,
        private val selectedColor: Int = android.R.color.black
) {
    private var tabClickListener: View.OnClickListener? = null

    fun setTabClickListener(listener: View.OnClickListener?) {
        tabClickListener = listener
    }

    fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = TitleView(context)
        view.text = titles[index]
        // The click listener gets this view, so it reads the tab's index from the tag.
        view.tag = index
        view.setOnClickListener {
            // The listener runs before the pager turns, so at that moment the pager's current item
            // is still the page shown before.
            tabClickListener?.onClick(it)
            viewPager.currentItem = index
        }
        return view
    }

    private inner class TitleView(context: Context) : TextView(context), IPagerTitleView {
        init {
            gravity = Gravity.CENTER
            // 12 dp on each side, converted to pixels for this screen.
            val padding = DensityUtils.dp2px(context, 12f)
            setPadding(padding, 0, padding, 0)
            setTextColor(ContextCompat.getColor(context, normalColor))
        }

        override fun onSelected(index: Int, totalCount: Int) {
            setTextColor(ContextCompat.getColor(context, selectedColor))
            typeface = if (boldSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            setTextColor(ContextCompat.getColor(context, normalColor))
            // Deselecting always restores the normal weight, whether or not bold was asked for.
            typeface = Typeface.DEFAULT
        }
    }
}
