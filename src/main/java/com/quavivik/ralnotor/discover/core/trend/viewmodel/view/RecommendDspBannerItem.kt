/*
 * Displays one ad banner inside a list cell, sized to the screen width at a fixed 800:300 ratio.
 * The constructor inflates the layout and sets the image size. Each postBindView reads the cell's
 * bannerId, installs loader options whose click handler opens the ad's target URL, then takes one
 * of two paths. If DspBannerCache reports the banner as loaded, the image URL and entity come from
 * ViewUtils.getDspEntity. Otherwise loadAd fetches the ad, and BannerImageListener marks the id
 * loaded on success, so the next bind takes the cached path.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quavivik.ralnotor.discover.R
import com.quavivik.dsp.api.entity.DSPEntity
import com.quavivik.dsp.views.image.DSPImageTypeView
import common.AdImageLoader
import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellViewLifecycle
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import shared.DspBannerCache
import o.Logger3
import o.ServiceLocator2
import common.ViewUtils
import o.WebFeatureService

class RecommendDspBannerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    CellViewLifecycle {

    private var imageView: DSPImageTypeView?

    override fun postUnBindView(cell: Cell<*>) {

    }

    override fun cellInited(cell: Cell<*>) {

    }

    override fun postBindView(cell: Cell<*>) {
        // The same id keys the cache check, the entity lookup at click time and loadAd.
        val bannerId: Int = cell.optIntParam("bannerId")

        val builderCustom = AdImageLoader.Builder()
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.discover_banner_placeholder)
        builderCustom.setPlaceholder(bitmap).setClickEnabled(true).setOnAdClickListener(object : AdImageLoader.OnAdClickListener {
            override fun onAdClick(str: String?) {
                // The entity is looked up when the user taps, not at bind time; a missing entity
                // or URL yields an empty string, which is still logged and passed on.
                val adInfo = ViewUtils.getDspEntity(context, bannerId.toString())
                val smartLink: String = adInfo?.data?.ad?.targetUrl ?: ""
                Logger3.d("RecommendDspBannerItem", smartLink)

                // If no WebFeatureService is registered, a click only logs the link.
                val usService = ServiceLocator2.getInstance().getService(WebFeatureService::class.java)
                if (usService != null) {
                    usService.openUrl(context, smartLink)
                }
            }
        })
        val builder = builderCustom.build()
        builder.fillWidth = true
        // Options are rebuilt on every bind, so a recycled view gets the click handler for its
        // current bannerId.
        imageView?.options = builder

        // Banners already loaded once are shown from the cached ad entity
        if (DspBannerCache.isLoaded(bannerId)) {
            val adInfo: DSPEntity? = ViewUtils.getDspEntity(context, bannerId.toString())
            // Only the first entry of imgList is shown; an empty or missing list is logged and
            // leaves the view's visibility unchanged.
            val imgCount = adInfo?.data?.ad?.imgList?.size ?: 0
            if (imgCount > 0) {
                val imageUrl = adInfo?.data?.ad?.imgList?.get(0)?.url ?: ""
                imageView?.setImageUrl(imageUrl)
                imageView?.setEntity(adInfo)
                imageView?.visibility = View.VISIBLE
            } else {
                Logger3.d("RecommendDspBannerItem", "invalid params")
            }
        } else {
            imageView?.loadAd(bannerId.toString(), BannerImageListener(bannerId))
        }
    }

    init {
        inflate(context, R.layout.discover_item_recommend_dsp_banner_item, this)

        imageView = findViewById<View>(R.id.imageAdsView) as DSPImageTypeView

        // 宽度根据banner原始比例设置
        val imageWidth = ScreenUtils.getScreenSize(context).x - DensityUtils.dp2px(context, 16f) * 2
        // Example: a 1080 px wide screen at density 3 gives 1080 - 48 * 2 = 984 px wide and 984 *
        // 300 / 800 = 369 px tall.
        val imageHeight = imageWidth / (800f / 300f)

        val frameLayout = LayoutParams(imageWidth, imageHeight.toInt())
        imageView?.layoutParams = frameLayout

        Logger3.d("RecommendDspBannerItem", "imageWidth: " + imageWidth + ", imageHeight: " + imageHeight)
    }
}
