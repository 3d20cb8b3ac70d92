/*
 * A LinearLayout that builds its children from a GridAdapter: an optional header view followed by
 * item views that the adapter creates and then binds. setAdapter adds the items straight into this
 * layout. setGridAdapter instead stacks horizontal row containers of columnCount items each and
 * reports item clicks with their index. Both calls remove all existing children first, so every
 * call rebuilds the layout from scratch. Height can be capped by the maxHeight attribute read at
 * construction.
 */
package com.quavivik.ralnotor.comment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.comment.R

/**
 * Grid列表
 */
open class GridDisplayLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    companion object {
        protected val TAG = "ImageGridDisplayLayout"
    }

    /**
     * Holds the views of one grid cell. rootView is the view added to the layout and the click
     * target, and textView is optional.
     */
    data class GridImageItemView(val rootView: View, val imageView: ImageView, val textView: TextView? = null)

    private var maxHeight = 0f

    /**
     * Supplies the layout's content: the header is optional (null skips it), and itemCount decides
     * how many items are created, each created before it is bound.
     */
    interface GridAdapter {

        fun createHeaderView(context: Context): Pair<TextView, LinearLayout.LayoutParams>?

        fun createItemView(position: Int, context: Context): Pair<GridImageItemView, LinearLayout.LayoutParams>

        fun bindItemView(position: Int, item: GridImageItemView)

        val itemCount: Int

    }

    init {
        var typeArray = context.obtainStyledAttributes(attrs, R.styleable.cc_comment_BriefImageDisplayLayout)
        // Read in pixels; 0 (the default) leaves onMeasure unchanged.
        maxHeight = typeArray.getDimension(R.styleable.cc_comment_BriefImageDisplayLayout_cc_comment_maxHeight, 0f)
        typeArray.recycle()
    }

    /**
     * Same cap as BriefDisplayLayout: an UNSPECIFIED spec with size 0 becomes AT_MOST maxHeight,
     * and any other spec has its size clipped to maxHeight with its mode kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            var mode = MeasureSpec.getMode(heightMeasureSpec)
            var size = MeasureSpec.getSize(heightMeasureSpec)
            if (mode == MeasureSpec.UNSPECIFIED && size == 0) {
                mode = MeasureSpec.AT_MOST
                size = maxHeight.toInt()
            } else {
                if (size.toFloat() > maxHeight) {
                    size = maxHeight.toInt()
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setAdapter(adapter: GridAdapter?) {
        removeAllViews()

        if (adapter == null) {
            return
        }

        adapter.createHeaderView(context)?.apply {
            addView(first, second)
        }

        // Each item is added before it is bound, so bindItemView sees a view that is already
        // attached to this layout.
        for (i in 0 until adapter.itemCount) {
            val item = adapter.createItemView(i, context)
            addView(item.first.rootView, item.second)
            adapter.bindItemView(i, item.first)
        }
    }

    fun setGridAdapter(adapter: GridAdapter?, columnCount: Int, itemClickListener: (View, Int) -> Unit) {
        removeAllViews()

        if (adapter == null) {
            return
        }

        orientation = VERTICAL;

        adapter.createHeaderView(context)?.apply {
            addView(first, second)
        }

        // The first row is created before the item count is checked, so even zero items leave one
        // empty row under the header.
        var currentRowContainer = LinearLayout(context)
        currentRowContainer.orientation = HORIZONTAL
        addView(currentRowContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val size = adapter.itemCount
        // When all items fit in one row, they all go into the first container with no padding.
        if (size <= columnCount) {

            orientation = VERTICAL

            // A failure in one item is printed and skipped, so the remaining items are still
            // added.
            for (i in 0 until adapter.itemCount) {
                try {
                    val item = adapter.createItemView(i, context)
                    currentRowContainer.addView(item.first.rootView, item.second)
                    adapter.bindItemView(i, item.first)
                    item.first.rootView.setOnClickListener {
                        itemClickListener.invoke(it, i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Padding for the last row. For example, 7 items in 3 columns give leftCount 1, extend
            // 2 and total 9. With 6 items leftCount is 0, extend equals columnCount and nothing is
            // added.
            val leftCount = size % columnCount
            val extend = Math.abs(leftCount - columnCount)

            // pad the last row with placeholder items up to a full row
            val total = size + (if (extend == columnCount) {
                0
            } else {
                extend
            })

            for (i in 0 until total) {
                try {
                    // Views are created with the column index (i % columnCount), not the item
                    // index; binding below uses i.
                    val item = adapter.createItemView(i % columnCount, context)
                    // Starts a new horizontal row container every columnCount items, for example
                    // at i = 3 and i = 6 with 3 columns.
                    if (i % columnCount == 0 && i != 0) {
                        currentRowContainer = LinearLayout(context)
                        currentRowContainer.orientation = HORIZONTAL
                        addView(currentRowContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                    }
                    currentRowContainer.addView(item.first.rootView, item.second)
                    // Only real items are bound and clickable. Padding cells, indexes size through
                    // total - 1, stay unbound and are only logged.
                    if (i <= size - 1) {
                        adapter.bindItemView(i, item.first)
                        item.first.rootView.setOnClickListener {
                            itemClickListener.invoke(it, i)
                        }
                    } else {
                        Log.d(TAG, "size: $size, total: $total holder: $i")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

}
