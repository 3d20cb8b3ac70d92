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

import common.Cell
import common.CellItem
import common.ImageLoader
import common.ScreenUtils

class BannerImageIconFourItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr),CellItem {

    private var gridItemImage: ImageView? = null

    init {
        RelativeLayout.inflate(context, R.layout.discover_item_banner_image_icon_four, this)
        gridItemImage = findViewById<View>(R.id.grid_item_image) as ImageView
        // The image is a square, one of four tiles across the screen width. On 21+ that is the
        // width minus 16dp padding on each side and three 8dp gaps. On a 360dp screen this gives
        // (360 - 32 - 24) / 4 = 76dp.
        if(Build.VERSION.SDK_INT >= 21){
            val widget : Float = (ScreenUtils.getScreenSize(context).x - ScreenUtils.dp2px(
                context,
                16f
            ) * 2 - ScreenUtils.dp2px(context, 8f) * 3) / 4f
            gridItemImage?.setLayoutParams(FrameLayout.LayoutParams(widget.toInt(), widget.toInt()))
        }else{
            // Below 21, the tile uses 19dp side padding, 11dp gaps and a further 8dp per tile. On
            // a 360dp screen this gives (360 - 38 - 33 - 32) / 4 = 64.25dp, and toInt truncates
            // it.
            val widget : Float = (ScreenUtils.getScreenSize(context).x - ScreenUtils.dp2px(
                context,
                19f
            ) * 2 - ScreenUtils.dp2px(context, 11f) * 3 - ScreenUtils.dp2px(
                context,
                8f
            ) * 4) / 4f
            gridItemImage?.setLayoutParams(FrameLayout.LayoutParams(widget.toInt(), widget.toInt()))
        }
    }

    override fun bind(cell: Cell<*>) {
        try {
            val picUrl = cell.getString("picUrl")
            gridItemImage?.let { ImageLoader.loadCover(it, picUrl) }
            cell.exposure(this, cell.exposureKey)
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

    override fun unbind(cell: Cell<*>) {
        // This runs outside any try, so an exception here propagates to the caller.
        cell.unexposure(this, cell.exposureKey)
    }

    override fun recycle(cell: Cell<*>) {
    }
}
