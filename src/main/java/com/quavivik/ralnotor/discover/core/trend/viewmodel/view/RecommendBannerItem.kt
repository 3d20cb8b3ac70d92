/*
 * Shows one banner image whose size is fixed in the constructor from the screen width. On bind, it
 * loads "picUrl" with palette extraction; once the palette arrives, it reports the cell's "index",
 * the URL and the dominant color (white when none) to Tracker. Exceptions thrown during bind are
 * caught and printed. On unbind, the view detaches itself from its parent.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.Color
import android.support.v7.graphics.Palette
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.quavivik.ralnotor.discover.R

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellView
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import o.ImageLoader
import o.Tracker
import o.PaletteHelper

class RecommendBannerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), CellView {

    /**
     * Nullable, although init assigns it straight away; the calls below go through ?. or let.
     */
    private var bannerImage: ImageView? = null

    init {
        inflate(context, R.layout.discover_item_recommend_banner_item, this)
        bannerImage = findViewById<View>(R.id.image) as ImageView
        // 宽度为屏幕宽度减去左右边距，高度按宽高比计算
        val imageWidth = ScreenUtils.getScreenSize(context).x - DensityUtils.dp2px(context, 16F) * 2;
        // Continuing the example, 984 / 2.6666667 ≈ 369.0, truncated to 369px, which is an 8:3
        // ratio.
        val imageHeight = imageWidth / 2.6666667f;
        // Inside a FrameLayout subclass, LayoutParams resolves to FrameLayout.LayoutParams.
        bannerImage?.layoutParams = LayoutParams(imageWidth, imageHeight.toInt())
        Log.d("RecommendBannerItem", "imageWidth: $imageWidth, imageHeight: $imageHeight")
    }

    override fun postBindView(cell: Cell<*>) {
        try {
            val picUrl = cell.optStringParam("picUrl")
            bannerImage?.let {
                ImageLoader.loadWithPalette(it, picUrl, object : PaletteHelper.PaletteCallback {
                    override fun onPalette(palette: Palette?) {
                        // Index is read when the palette callback fires, from the cell captured at
                        // bind time.
                        val index = cell.optStringParam("index")
                        Tracker.track(index, picUrl, palette?.getDominantColor(Color.WHITE) ?: Color.WHITE)
                    }
                })
            }
            cell.setOnClickListener(this, cell.pos)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: Cell<*>) {
        // Removes this view from its parent ViewGroup on every unbind; a parent that is not a
        // ViewGroup is left alone.
        val parent = getParent()
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    override fun cellInited(cell: Cell<*>) {
    }

}
