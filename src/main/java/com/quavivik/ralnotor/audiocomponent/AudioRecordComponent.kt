/*
 * Records one voice message at a time in a panel. Becoming VISIBLE with no recorder asks for
 * RECORD_AUDIO, and a grant starts an engine writing a timestamped .m4a file to the cache
 * directory. A once-a-second tick shows elapsed and maximum seconds and finishes at maxTime, and
 * the done button finishes sooner. Finishing uploads the file and passes the upload's address and
 * the capped length to the uploader callback. Hiding or detaching stops the engine without
 * uploading. A non-null recorder means a recording is running.
 */
package com.quavivik.ralnotor.audiocomponent

import android.Manifest
import android.content.Context
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.quavivik.permissiondispatcher.PermissionItem
import com.quavivik.ralnotor.audio.AudioComponent
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType
import common.UploadService
import o.PermissionCallback
import o.PermissionManager
import o.ServiceLocator2
import java.io.File

/**
 * The panel that records a voice message of at most the given time (ms, 180 s unless set): shown,
 * it asks for the microphone and records through the app's audio engine until its done button or
 * the maximum time, uploads the recording and hands its address and length (ms) to the uploader
 * callback, then hides. Showing or hiding it is told to its visibility callback.
 */
class AudioRecordComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * In ms: tick divides it by 1000, so 180000 shows as 180.
     */
    private var maxTime = 180000L
    private var visibilityChange: ((Boolean) -> Unit)? = null
    private var uploaderCallback: ((String, Long) -> Unit)? = null
    private var recorder: AudioComponent? = null
    private var file: File? = null
    private var startTime = 0L
    private val timeText: TextView

    private val tick = object : Runnable {
        override fun run() {
            // Elapsed time comes from the monotonic clock, so changing the wall clock does not
            // move it; integer division shows 2999 ms as 2.
            val elapsed = SystemClock.elapsedRealtime() - startTime
            timeText.text = context.getString(R.string.cc_audio_record_time, elapsed / 1000, maxTime / 1000)
            // The tick reposts itself only while under maxTime. At 180000 ms or later with the
            // default, it finishes instead.
            if (elapsed >= maxTime) finishRecording() else postDelayed(this, 1000)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.cc_audio_record_component, this)
        timeText = findViewById(R.id.record_time)
        findViewById<View>(R.id.record_done).setOnClickListener { finishRecording() }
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

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The recorder check keeps a repeated VISIBLE from starting a second recording.
        if (visibility == VISIBLE && recorder == null) {
            // The view's context must be a FragmentActivity, or the cast throws.
            PermissionManager.with(context as FragmentActivity).request(PermissionItem(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
                override fun permissionGranted() = startRecording()

                override fun permissionDenied() {
                    this@AudioRecordComponent.visibility = GONE
                }
            })
        } else if (visibility != VISIBLE) {
            cancelRecording()
        }
        // Runs on every call, including the GONE set by fail and permissionDenied.
        visibilityChange?.invoke(visibility == VISIBLE)
    }

    private fun startRecording() {
        val output = File(context.cacheDir, "record_${System.currentTimeMillis()}.m4a")
        val engine = AudioEngineManager.createAudioEngine(context, AudioEngineType.RECORD)
        try {
            // A null engine throws here, is caught, and is reported like a failed start.
            engine!!.startRecord(output.path)
        } catch (e: Exception) {
            fail(R.string.cc_audio_record_failed)
            return
        }
        // The state is set only after a successful start, so finish and cancel do nothing after a
        // failure.
        recorder = engine
        file = output
        startTime = SystemClock.elapsedRealtime()
        post(tick)
    }

    /** Stops the recording and uploads it: a recording too short to hold audio is dropped. */
    private fun finishRecording() {
        val engine = recorder ?: return
        // Clearing recorder first lets only one of the done button and the tick finish; the later
        // call returns at the null check.
        recorder = null
        removeCallbacks(tick)
        // With maxTime 180000, a stopRecord result of 180400 becomes 180000.
        val length = Math.min(engine.stopRecord(), maxTime)
        val path = file?.path
        if (length <= 0 || path == null || !File(path).exists()) {
            fail(R.string.cc_audio_record_failed)
            return
        }
        timeText.setText(R.string.cc_audio_record_uploading)
        ServiceLocator2.getInstance().getService(UploadService::class.java).uploadFile(path, {}, {
            // An upload result with no url hands on an empty string.
            uploaderCallback?.invoke(it.url ?: "", length)
            // The recorder is already null here, so the resulting cancelRecording returns at once.
            visibility = GONE
        }, { _, _ -> fail(R.string.cc_core_upload_fail) })
    }

    override fun onDetachedFromWindow() {
        cancelRecording()
        super.onDetachedFromWindow()
    }

    private fun cancelRecording() {
        val engine = recorder ?: return
        recorder = null
        removeCallbacks(tick)
        // The recording file is left in the cache directory.
        engine.stopRecord()
    }

    private fun fail(message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        // Hiding goes through setVisibility, so any recording is cancelled and the visibility
        // callback hears false.
        visibility = GONE
    }
}
