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

    override fun cellInited(cell: BaseCell<*>) {
    }

    override fun postBindView(cell: BaseCell<*>) {
        if (banner != null) {
            return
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
        val ids = cell.optJsonArrayParam("adIds")
        view.setDspId(cell.optStringParam("slotId"), (0 until (ids?.length() ?: 0)).map { ids!!.optString(it) })
        banner = view
    }

    override fun postUnBindView(cell: BaseCell<*>) {
    }
}
