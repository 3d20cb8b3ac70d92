package com.quavivik.ralnotor.module.main.ui.weidget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.R

/**
 * A tab of CustomTabHost: an icon above a text. Icon and text colour follow the tab's selected
 * state.
 */
class CustomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val textView: TextView

    var tabVo: CustomTabVo? = null
        private set

    val isSelectedTab: Boolean
        get() = tabVo?.mSelected ?: false

    val tabPosition: Int
        get() = tabVo?.mTabPosition ?: -1

    val tabTag: String?
        get() = tabVo?.mTabTag

    /** Width of the tab's text in pixels, as drawn with the text view's paint. */
    val textWidth: Int
        get() = textView.paint.measureText(textView.text.toString()).toInt()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        iconView = ImageView(context)
        addView(iconView, LayoutParams(iconSize, iconSize))
        textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setupView(vo: CustomTabVo) {
        tabVo = vo
        refresh(vo)
    }

    /** Takes new tab data, e.g. another text or icon, and shows it. A null vo is ignored. */
    fun updateView(vo: CustomTabVo?) {
        if (vo == null) return
        tabVo = vo
        refresh(vo)
    }

    /** Redraws the tab from vo's text, icons and selected state. */
    fun refresh(vo: CustomTabVo?) {
        if (vo == null) return
        textView.text = vo.mTabText ?: ""
        val iconResId = if (vo.mSelected && vo.mSelectedIconResId != 0) vo.mSelectedIconResId else vo.mNormalIconResId
        if (iconResId != 0) {
            iconView.setImageResource(iconResId)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.setImageDrawable(null)
            iconView.visibility = View.GONE
        }
        textView.setTextColor(ContextCompat.getColor(context,
                if (vo.mSelected) R.color.tab_text_selected else R.color.tab_text_normal))
        isSelected = vo.mSelected
    }
}
