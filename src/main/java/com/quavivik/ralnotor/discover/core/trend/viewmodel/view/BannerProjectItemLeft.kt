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

import common.Cell
import common.CellItem
import common.ImageLoader
import common.ScreenUtils

class BannerProjectItemLeft @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), CellItem {

    private var image: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    init {
        LinearLayout.inflate(context, R.layout.discover_item_banner_project_left, this)
        setBackgroundResource(R.drawable.discover_banner_project_bg)
        orientation = LinearLayout.VERTICAL
        // The padding is set after the background, because applying a background drawable can
        // replace the view's padding with the drawable's own.
        setPadding(
            ScreenUtils.dp2px(context, 9f),
            ScreenUtils.dp2px(context, 14f),
            ScreenUtils.dp2px(context, 9f),
            ScreenUtils.dp2px(context, 10f)
        )
        image = findViewById<View>(R.id.image) as ImageView
        titleText = findViewById<View>(R.id.title) as TextView
        subtitleText = findViewById<View>(R.id.subtitle) as TextView
    }

    override fun bind(cell: Cell<*>) {
        try {
            titleText?.text = cell.getString("title")
            subtitleText?.text = cell.getString("subTitle")
            val picUrl = cell.getString("picUrl")
            image?.let { ImageLoader.loadThumbnail(it, picUrl) }
            cell.exposure(this, cell.exposureKey)
            // Only the item at position 0 gets a 4dp right margin, separating it from its
            // neighbour.
            if (cell.position == 0) {
                // The cast expects VirtualLayoutManager params. Any other type throws, the
                // exception is caught below, and no margin is applied.
                val lp = layoutParams as VirtualLayoutManager.LayoutParams
                lp.rightMargin = ScreenUtils.dp2px(context, 4f)
                layoutParams = lp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun unbind(cell: Cell<*>) {}
    override fun recycle(cell: Cell<*>) {}
}
