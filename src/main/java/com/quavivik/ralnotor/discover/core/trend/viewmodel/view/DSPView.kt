package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavivik.dsp.views.banner.DSPAdMutexBannerView
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import common.AdImageLoader
import common.AdOptions
import o.ScreenUtils
import o.UrlRouter

/**
 * An ad slot of the recommend page (99): the banner of the ads the ad server picks among the
 * cell's ad ids for its slot; a tap on an ad opens its link.
 */
class DSPView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), ITangramViewLifeCycle {

    private var banner: DSPAdMutexBannerView? = null
    // The slot and ad ids the banner was made for.
    private var bannerKey: String? = null

    override fun cellInited(cell: BaseCell<*>) {
    }

    override fun postBindView(cell: BaseCell<*>) {
        val ids = cell.optJsonArrayParam("adIds")
        val adIds = (0 until (ids?.length() ?: 0)).map { ids!!.optString(it) }
        val key = cell.optStringParam("slotId") + adIds
        // A banner takes its slot and ads only once, so a recycled view bound to another ad cell
        // gets a new banner.
        if (banner != null) {
            if (key == bannerKey) {
                return
            }
            removeView(banner)
        }
        val view = DSPAdMutexBannerView(context)
        val width = ScreenUtils.getScreenSize(context).x
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 3 / 8))
        val imageOptions = AdImageLoader.Builder().setClickEnabled(true).setOnAdClickListener(object : AdImageLoader.OnAdClickListener {
            override fun onAdClick(str: String?) {
                UrlRouter.getInstance().open(context, str)
            }
        }).build()
        view.setOptions(AdOptions().setImageOptions(imageOptions))
        view.setDspId(cell.optStringParam("slotId"), adIds)
        banner = view
        bannerKey = key
    }

    override fun postUnBindView(cell: BaseCell<*>) {
    }
}
