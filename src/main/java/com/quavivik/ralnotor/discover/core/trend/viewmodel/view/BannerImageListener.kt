package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.view.View
import com.quavivik.dsp.views.image.DSPImageTypeView
import shared.DspBannerCache
import shared.Logger2

class BannerImageListener(private val bannerId: Int) : DSPImageTypeView.OnLoadListener {
    override fun onFail(view: View?, message: String?) {
        Logger2.debug("RecommendDspBannerItem", "onFail")
    }

    override fun onSuccess() {
        Logger2.debug("RecommendDspBannerItem", "onSuccess")
        // Only success marks the banner as loaded. After a failure the next bind calls loadAd
        // again.
        DspBannerCache.markLoaded(bannerId)
    }
}
