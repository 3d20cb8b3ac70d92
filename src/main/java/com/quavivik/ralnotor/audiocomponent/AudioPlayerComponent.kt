/*
 * Plays audio from audioUrl with a MediaPlayer on each tap, and shows audioDuration as a green
 * full-size label. The player field is the only playback state: a tap releases it if set, or
 * builds a new one if not. Completion, a setup exception and detach all go through stop().
 */
package com.quavivik.ralnotor.audiocomponent

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A voice message's player: shows its length (seconds) and plays or stops its address on a tap.
 */
class AudioPlayerComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val lengthText = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(24, 0, 24, 0)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#4CAF50"))
    }
    private var player: MediaPlayer? = null

    var audioUrl: String? = null

    /** Length in seconds, as the editors' briefs hold it. */
    var audioDuration: Long = 0
        set(value) {
            field = value
            // Example: 12 shows as 12" (a double-quote sign follows the number).
            lengthText.text = "$value\""
        }

    init {
        addView(lengthText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Player non-null counts as playing, so a tap mid-preparation also stops it.
        setOnClickListener { if (player != null) stop() else play() }
    }

    private fun play() {
        // With no URL set, a tap does nothing and player stays null.
        val url = audioUrl ?: return
        try {
            player = MediaPlayer().apply {
                setDataSource(url)
                setOnCompletionListener { stop() }
                // prepareAsync returns at once; playback starts only when preparation finishes, so
                // the tap does not block the UI thread.
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            // After a failure player is null, so the next tap tries play again.
            stop()
        }
    }

    private fun stop() {
        player?.release()
        player = null
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
