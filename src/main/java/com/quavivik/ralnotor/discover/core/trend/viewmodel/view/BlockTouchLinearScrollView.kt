package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tmall.wireless.tangram.view.LinearScrollView

/** A floor that scrolls sideways (-3); while touched, the pager around it keeps still. */
class BlockTouchLinearScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearScrollView(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(ev.action != MotionEvent.ACTION_UP && ev.action != MotionEvent.ACTION_CANCEL)
        return super.dispatchTouchEvent(ev)
    }
}
