/*
 * Shows a vertical project card with an image, a title and a subtitle, taken from a Tangram cell's
 * "picUrl", "title" and "subTitle" params. The constructor inflates the layout, sets the card
 * background and padding, and caches the child views. postBindView fills those views, hooks clicks
 * on the whole card through the cell, and adds a right margin only when the cell is at position 0.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.quavivik.ralnotor.discover.R

import kotlin.jvm.JvmOverloads

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellItem
import o.ImageLoader
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils

class BannerProjectItemLeft @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), CellItem {

    private var image: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    init {
        LinearLayout.inflate(context, R.layout.discover_item_banner_project_left, this)
        setBackgroundResource(R.drawable.discover_banner_project_bg)
        orientation = LinearLayout.VERTICAL
        // The padding is uneven: 9dp on the sides, 14dp at the top and 10dp at the bottom.
        setPadding(
            DensityUtils.dp2px(context, 9f),
            DensityUtils.dp2px(context, 14f),
            DensityUtils.dp2px(context, 9f),
            DensityUtils.dp2px(context, 10f)
        )
        image = findViewById<View>(R.id.image) as ImageView
        titleText = findViewById<View>(R.id.title) as TextView
        subtitleText = findViewById<View>(R.id.subtitle) as TextView
    }

    override fun postBindView(cell: Cell<*>) {
        try {
            titleText?.text = cell.optStringParam("title")
            subtitleText?.text = cell.optStringParam("subTitle")
            val picUrl = cell.optStringParam("picUrl")
            image?.let { ImageLoader.load(it, picUrl) }
            cell.setOnClickListener(this, cell.pos)
            // Only the first card gets the 4dp right margin.
            if (cell.position == 0) {
                // This cast throws if the parent supplies another params type. The catch below
                // then prints the error, and the texts and image set above stay in place.
                val lp = layoutParams as VirtualLayoutManager.LayoutParams
                lp.rightMargin = DensityUtils.dp2px(context, 4f)
                // Reassigning the mutated params makes the view lay out again with the new margin.
                layoutParams = lp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unbinding does nothing here, and there is no per-cell setup either.
     */
    override fun postUnBindView(cell: Cell<*>) {}
    override fun cellInited(cell: Cell<*>) {}
}
