/*
 * Places its visible children left to right in rows that wrap when the next child would pass the
 * inner width, with a 6dp gap between children and between rows. When expanding is supported and
 * the layout is folded, onMeasure stops at two rows and stores in shownCount the index of the
 * first child that didn't fit. onLayout then gives that child and every later one a zero-size
 * frame. A tap flips expanded, tells the listener and asks for a new layout.
 */
package com.quavivik.hsrating.legacy.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import o.ExpandListener

/**
 * Lays its children out in rows that wrap. When expanding is supported it shows two rows until
 * tapped, then all of them; a tap again folds it.
 */
class ExpandableFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var supportExpanded = false
    private var expanded = false
    private var listener: ExpandListener? = null

    init {
        setOnClickListener {
            if (supportExpanded) {
                expanded = !expanded
                listener?.onExpandChanged(expanded)
                requestLayout()
            }
        }
    }

    fun isSupportExpanded(): Boolean = supportExpanded

    fun setSupportExpanded(support: Boolean) {
        supportExpanded = support
        requestLayout()
    }

    fun setListener(listener: ExpandListener) {
        this.listener = listener
    }

    /**
     * 6dp converted to pixels; for example, at density 3 it is 18 px.
     */
    private val spacing = (6 * resources.displayMetrics.density).toInt()

    private var shownCount = Int.MAX_VALUE

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // Example at density 1 (6 px spacing): folded, five 100 px children in a 250 px width fit
        // two to a row, so the fifth child would open a third row; shownCount becomes 4 and only
        // children 0 to 3 are shown.
        val maxRows = if (supportExpanded && !expanded) 2 else Int.MAX_VALUE
        var x = 0
        var rows = 1
        var rowHeight = 0
        var height = 0
        var full = false
        // Reset on every pass, so when everything fits no child is hidden.
        shownCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A child that starts its row is never wrapped, even when it is wider than the row.
            if (!full && x > 0 && x + child.measuredWidth > width) {
                if (rows == maxRows) {
                    full = true
                    shownCount = i
                } else {
                    rows++
                    height += rowHeight + spacing
                    x = 0
                    rowHeight = 0
                }
            }
            if (full) {
                continue
            }
            // Spacing is added after each child, so x is the next child's left edge for the wrap
            // test.
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The height is the earlier rows with their gaps plus the last row's height and the
        // padding; resolveSize then fits it to the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Children from shownCount on are laid out at zero size, which hides them without
            // changing their visibility.
            if (i >= shownCount) {
                child.layout(0, 0, 0, 0)
                continue
            }
            // Uses the same wrap test as onMeasure, so the rows line up with what was measured.
            if (x > 0 && x + child.measuredWidth > width) {
                y += rowHeight + spacing
                x = 0
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
