package common

import com.alivc.rtc.AliRtcEngine
import o.AccountSdk
import o.GroupEnterState

/**
 * A discussion's voice and video on the RTC engine (AliRtc): its channel, the local microphone and
 * camera, and the remote streams.
 */
object MediaEngine {
    private val engine get() = AliRtcEngine.getInstance()
    private val remoteUsers = HashSet<Int>()

    @JvmStatic
    var remoteMuted = false
        private set

    /** Joins the discussion's channel once. */
    @JvmStatic
    fun join(discussId: Long) {
        if (!engine.isInCall) engine.joinChannel("discuss-$discussId", AccountSdk.getInstance().userId.toString())
    }

    @JvmStatic
    fun isJoined(): Boolean = engine.isInCall

    @JvmStatic
    fun leave(callback: LeaveCallback?) {
        engine.leaveChannel()
        callback?.onLeft()
    }

    @JvmStatic
    fun resetMedia(reason: Int) {
        engine.leaveChannel()
        remoteUsers.clear()
        remoteMuted = false
    }

    @JvmStatic
    fun muteLocalVideo(mute: Boolean) = engine.enableLocalVideo(!mute)

    @JvmStatic
    fun muteLocalAudio(mute: Boolean) = engine.muteLocalMic(mute)

    @JvmStatic
    fun muteRemote(mute: Boolean) {
        remoteMuted = mute
    }

    @JvmStatic
    fun setInBackground(inBackground: Boolean) = GroupEnterState.INSTANCE.setInBackground(inBackground)

    @JvmStatic
    fun enableVideo(callback: Any?) = muteLocalVideo(false)

    @JvmStatic
    fun disableVideo(keepPreview: Boolean) = muteLocalVideo(true)

    @JvmStatic
    fun enableAudio(callback: Any?) = muteLocalAudio(false)

    @JvmStatic
    fun disableAudio(callback: Any?) = muteLocalAudio(true)

    /** A remote user's video is shown: its stream is received. */
    @JvmStatic
    fun onUserEnter(userId: Int) {
        remoteUsers.add(userId)
    }
}
