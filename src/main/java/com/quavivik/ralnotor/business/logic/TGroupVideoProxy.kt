package com.quavivik.ralnotor.business.logic

import android.content.Context
import android.view.SurfaceView
import android.view.View
import com.alivc.rtc.AliRtcEngine
import o.AccountSdk

/**
 * The video windows of a room: a view for a user's video, and which users' videos play where.
 * The RTC engine draws into the views (its stand-in draws no frames).
 */
class TGroupVideoProxy {
    enum class VideoType { real_time }

    private val playing = HashMap<Int, View?>()

    fun createVideoView(context: Context): View = SurfaceView(context)

    /** Plays the user's video in the view; the user's own starts the camera. */
    @Synchronized
    fun startVideo(type: VideoType, userId: Int, view: View?) {
        playing[userId] = view
        if (userId.toLong() == AccountSdk.getInstance().userId) {
            AliRtcEngine.getInstance().enableLocalVideo(true)
        }
    }

    @Synchronized
    fun stopVideo(type: VideoType, userId: Int) {
        playing.remove(userId)
        if (userId.toLong() == AccountSdk.getInstance().userId) {
            AliRtcEngine.getInstance().enableLocalVideo(false)
        }
    }

    @Synchronized
    fun isPlaying(userId: Int): Boolean = playing.containsKey(userId)
}
