/*
 * Lays out one row of a ranking list as three stacked sub-item views above a bottom spacer, and
 * fills them from a Tangram cell. On bind it reads the cell's "items" array and hands up to three
 * entries to the sub-items, using the cell position as the row. It then sizes the spacer from
 * "showLink". On unbind it clears the sub-items' click listeners and detaches itself from its
 * parent.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellViewLifecycle

class GroupRankItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), CellViewLifecycle {
    private val subItems = mutableListOf<GroupRankSubItemView>()
    private lateinit var divider: View

    init {
        orientation = VERTICAL
        // Each sub-item gets a fixed 120dp height, so a full row is 360dp plus the spacer.
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(120f))
        repeat(3) {
            val item = GroupRankSubItemView(context)
            addView(item, lp)
            subItems.add(item)
        }
        divider = View(context)
        // The spacer starts collapsed, and postBindView sets its real height.
        addView(divider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
    }

    override fun postBindView(cell: Cell<*>) {
        try {
            val items = cell.optJsonArrayParam("items")
            subItems.forEach {
                // Only the first row collapses empty slots to GONE. Later rows keep them INVISIBLE
                // so their height stays the same: position 1 with two items leaves the third slot
                // blank but still 120dp tall.
                if ((cell.position == 0 && items.length() < 3)) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
            for (i in 0 until 3) {
                if (i < items.length()) {
                    val sub = subItems[i]
                    sub.visibility = View.VISIBLE
                    // The row and index set the shown rank, row*3+index+1, so position 1, index 0
                    // shows 4. A missing "items" array or a non-object entry throws into the catch
                    // below, and the steps already done stay applied.
                    sub.bindItem(context, items[i] as JSONObject, sub, cell.position, i, cell)
                }
            }
            // the bottom spacer collapses when the link is shown
            if (cell.optIntParam("showLink") == 1){
                divider.layoutParams.height = 0
            } else {
                divider.layoutParams.height = DensityUtils2.dp2px(24f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: Cell<*>) {
        try {
            subItems.forEach {
                // This undoes the listener that bindItem registers through
                // cell.setOnClickListener.
                cell.clearClickListener(it, cell.pos)
            }
            (parent as? ViewGroup)?.removeView(this)
        } catch (ignore: Exception) {
        }
    }

    override fun cellInited(cell: Cell<*>) {

    }

}
