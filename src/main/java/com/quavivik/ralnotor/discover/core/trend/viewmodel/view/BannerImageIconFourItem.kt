/*
 * Shows one square image for a Tangram cell, sized in the constructor from the screen width so
 * that four tiles fit across a row. While the cell is bound, clicks on the whole view go through
 * the cell.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quavivik.ralnotor.discover.R

import kotlin.jvm.JvmOverloads

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellItem
import o.ImageLoader
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils

class BannerImageIconFourItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr),CellItem {

    private var gridItemImage: ImageView? = null

    init {
        RelativeLayout.inflate(context, R.layout.discover_item_banner_image_icon_four, this)
        gridItemImage = findViewById<View>(R.id.grid_item_image) as ImageView
        // The width math differs by API level.
        if(Build.VERSION.SDK_INT >= 21){
            // The side is the screen width minus two 16dp edges and three 8dp gaps, divided by 4.
            // For example, 1080px at density 3 gives (1080 - 96 - 72) / 4 = 228px.
            val widget : Float = (ScreenUtils.getScreenSize(context).x - DensityUtils.dp2px(
                context,
                16f
            ) * 2 - DensityUtils.dp2px(context, 8f) * 3) / 4f
            gridItemImage?.setLayoutParams(FrameLayout.LayoutParams(widget.toInt(), widget.toInt()))
        }else{
            // Below API 21 the side also subtracts wider 19dp edges, 11dp gaps and 8dp for each of
            // the four tiles.
            val widget : Float = (ScreenUtils.getScreenSize(context).x - DensityUtils.dp2px(
                context,
                19f
            ) * 2 - DensityUtils.dp2px(context, 11f) * 3 - DensityUtils.dp2px(
                context,
                8f
            ) * 4) / 4f
            // toInt truncates, so any fractional pixel is dropped from each side.
            gridItemImage?.setLayoutParams(FrameLayout.LayoutParams(widget.toInt(), widget.toInt()))
        }
    }

    override fun postBindView(cell: Cell<*>) {
        try {
            val picUrl = cell.optStringParam("picUrl")
            gridItemImage?.let { ImageLoader.load(it, picUrl) }
            // The whole view is the click target, keyed by the cell's position.
            cell.setOnClickListener(this, cell.pos)
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: Cell<*>) {
        // This removes the listener that bind attached, so a recycled view does not act for the
        // old cell.
        cell.clearClickListener(this, cell.pos)
    }

    override fun cellInited(cell: Cell<*>) {
    }
}
