package com.quavivik.ralnotor.audiocomponent

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The panel that records a voice message of at most the given time: showing or hiding it is told
 * to its visibility callback, and a finished recording (its uploaded address and length in ms) to
 * the uploader callback. The done button closes it.
 */
class AudioRecordComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var maxTime = 0L
    private var visibilityChange: ((Boolean) -> Unit)? = null
    private var uploaderCallback: ((String, Long) -> Unit)? = null

    init {
        addView(TextView(context).apply {
            text = context.getString(android.R.string.ok)
            gravity = Gravity.CENTER
            setOnClickListener { this@AudioRecordComponent.visibility = GONE }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setMaxTimeNumber(maxTime: Long) {
        this.maxTime = maxTime
    }

    fun setComponentVisibilityChange(change: (Boolean) -> Unit) {
        visibilityChange = change
    }

    fun setExternalUploaderCallback(callback: (String, Long) -> Unit) {
        uploaderCallback = callback
    }

    /** A recording of the length (ms, at most the maximum) was stored at the address. */
    fun onRecorded(url: String, durationMs: Long) {
        uploaderCallback?.invoke(url, Math.min(durationMs, maxTime))
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibilityChange?.invoke(visibility == VISIBLE)
    }
}
