/*
 * Grid item of type TYPE_GRID_BADGE that adds an optional badge View to the MineGridBean fields.
 * The companion factory builds that View as a styled TextView when a Context is given and hands it
 * to the constructor.
 */
package com.quavivik.ralnotor.widget.bean

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.R
import o.DensityUtils2

/**
 * Passes redDot as 0, so isShowRedDot is false for badge items unless redDot is set later.
 */
class MineGridBadgeBean(
    nameResId: Int = 0, iconId: Int = -1, name: String = "",
    desc: String = "", var badgeView: View? = null
) :
    MineGridBean(nameResId, iconId, name, desc, 0) {

    init {
        // Overwrites the TYPE_GRID value set by MineGridBean's constructor, which runs before this
        // block.
        type = BaseMineGridBean.TYPE_GRID_BADGE
    }

    companion object {
        fun createBadgeView(
            context: Context?,
            name: String = "", nameResId: Int = 0, iconId: Int = -1,
            desc: String = "", badgeText: String = ""
        ): MineGridBadgeBean {
            // One padding value from dp2px(4f), used on all four sides.
            val padding = DensityUtils2.dp2px(4f)
            // With a null context no view is built and badgeView stays null.
            val badgeView = if (context == null) null else {
                TextView(context).also { textView ->
                    textView.layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT
                    )
                    textView.setTextColor(Color.parseColor("#FF3271"))
                    textView.textSize = 11f
                    textView.setPadding(padding, padding, padding, padding)
                    textView.setBackgroundResource(R.drawable.bg_grid_badge)
                }.also { textView ->
                    textView.visibility = View.VISIBLE
                    // An empty or null badgeText makes the view INVISIBLE rather than GONE, so it
                    // keeps its layout space but shows no text.
                    if (badgeText.isNullOrEmpty()) {
                        textView.visibility = View.INVISIBLE
                    } else {
                        textView.text = badgeText
                    }
                }
            }
            return MineGridBadgeBean(nameResId, iconId, name, desc, badgeView = badgeView)
        }
    }
}
