/*
 * Receives image load results for one banner id, logging both outcomes and, only on success,
 * recording the id in DspBannerCache so later binds skip loading.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.view.View
import com.quavivik.dsp.views.image.DSPImageTypeView
import shared.DspBannerCache
import o.Logger3

class BannerImageListener(private val bannerId: Int) : DSPImageTypeView.OnLoadListener {
    override fun onFail(view: View?, message: String?) {
        Logger3.d("RecommendDspBannerItem", "onFail")
    }

    override fun onSuccess() {
        Logger3.d("RecommendDspBannerItem", "onSuccess")
        DspBannerCache.markLoaded(bannerId)
    }
}
