package o

import com.quavivik.ralnotor.model.business.PromotersItemVo

/** Taps on a product of the promote list: open it, or share it. */
interface PromoterClickListener {
    fun onPromoterOpen(vo: PromotersItemVo, isPromoting: Boolean)
    fun onPromoterShare(vo: PromotersItemVo)
}
