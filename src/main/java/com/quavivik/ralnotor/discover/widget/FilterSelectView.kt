/*
 * A hidden, dimmed overlay with a white list of category rows at its top, shown and hidden only by
 * changing visibility. A tap on a row reports the category's id and name and then dismisses. A tap
 * elsewhere on the overlay just dismisses.
 */
package com.quavivik.ralnotor.discover.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryVo
import o.DensityUtils

/**
 * The weike list's category filter: the categories over a dimmed screen; choosing one or tapping
 * the dimmed part closes it.
 */
class FilterSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnItemSelectListener {
        fun onItemSelect(categoryId: Long, name: String?)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    private val list = LinearLayout(context)
    private var itemSelectListener: OnItemSelectListener? = null
    private var dismissListener: OnDismissListener? = null

    init {
        visibility = GONE
        // An ARGB colour with alpha 0x66 of 0xFF, so black at about 40% opacity dims what lies
        // beneath.
        setBackgroundColor(0x66000000)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        addView(list, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Rows handle their own taps, so this listener gets only taps that no row takes.
        setOnClickListener { dismiss() }
    }

    fun setData(categories: List<CategoryVo>?) {
        // Old rows are cleared first, so each call replaces the list; null or an empty list leaves
        // it blank.
        list.removeAllViews()
        categories?.forEach { category ->
            val item = TextView(context)
            item.text = category.name
            item.textSize = 15f
            item.setTextColor(resources.getColor(R.color.discover_list_item_title))
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(DensityUtils.dp2px(context, 16f), 0, 0, 0)
            item.setOnClickListener {
                // The select listener runs before dismiss, while the view is still showing.
                itemSelectListener?.onItemSelect(category.id, category.name)
                dismiss()
            }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44f)))
        }
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener?) {
        itemSelectListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun dismiss() {
        // Calling this while hidden does nothing, so onDismiss fires once per close.
        if (isShowing()) {
            visibility = GONE
            dismissListener?.onDismiss()
        }
    }
}
