package com.quavivik.ralnotor.discover.core.trend.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tmall.wireless.tangram.view.BannerView

/** The recommend page's top banner ("cc_card_CustomBannerView"). */
class CustomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BannerView(context, attrs)

/** The group floor's pages of ranks or reservations ("cc_card_GroupRankBannerView"). */
class GroupRankBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BannerView(context, attrs)

/** The icon rows (41); while touched, the pager around them keeps still. */
class BlockTouchIconLinearScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        IconLinearScrollView(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(ev.action != MotionEvent.ACTION_UP && ev.action != MotionEvent.ACTION_CANCEL)
        return super.dispatchTouchEvent(ev)
    }
}
