/*
 * A centred text line shows a page's loading state: setStatus records the status and picks the
 * text, and a tap reaches the listener only while that status is the error one. With no listener
 * set, taps do nothing.
 */
package com.quavivik.hsrating.legacy.view.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.quavivik.hsrating.R
import common.OnLoadingViewClickListener

/**
 * A page's loading state as one line: loading, or the error (with a tap to try again).
 */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var status = LoadingStatus.STATUS_IDLE
    private var listener: OnLoadingViewClickListener? = null

    init {
        gravity = Gravity.CENTER
        setOnClickListener {
            // Taps while idle, loading or loaded are ignored, so only a failed page offers the
            // retry.
            if (status == LoadingStatus.STATUS_ERROR) {
                listener?.onStatusChanged(status)
            }
        }
    }

    fun setOnLoadingViewClickListener(listener: OnLoadingViewClickListener) {
        this.listener = listener
    }

    fun setStatus(status: LoadingStatus, message: String? = null) {
        this.status = status
        text = when (status) {
            LoadingStatus.STATUS_LOADING -> context.getString(R.string.rating_loading)
            // A null message leaves just the retry hint, and a message is joined to the hint with
            // no space between.
            LoadingStatus.STATUS_ERROR -> (message ?: "") + context.getString(R.string.rating_tap_retry)
            else -> ""
        }
    }
}
