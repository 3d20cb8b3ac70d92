/*
 * Turns the user's own camera on and off in a discussion group's video channel. openVideo and
 * closeVideo look up the discussion's active channel through DiscussManager and do nothing when
 * there is none. A zero result code switches MediaEngine's local tracks, and any other code
 * reports a failure to the view. isVideoOn reads the member list last given to updateVideoList.
 */
package common

import com.quavivik.ralnotor.live.R
import com.ralnotor.module.discuss.DiscussUserInfo
import com.ralnotor.module.discuss.JoinVideoCallback
import com.ralnotor.module.discuss.QuitVideoCallback
import com.ralnotor.module.discuss.VideoParameter
import o.AccountSdk
import o.DiscussManager

/** The user's video in the discussion (two video windows at most). */
class VideoController(private var view: DiscussContract.DiscussView?, private val discussId: Long, private val groupId: Long) {
    private var videoList: List<DiscussUserInfo> = ArrayList()

    fun start() {
        // Local video stays muted until a successful openVideo unmutes it.
        MediaEngine.muteLocalVideo(true)
    }

    /**
     * The member's id is widened to Long before comparison with the signed-in account's id.
     */
    fun isVideoOn(): Boolean = videoList.any { it.userId.toLong() == AccountSdk.getInstance().userId }

    fun updateVideoList(list: List<DiscussUserInfo>) {
        // The list is copied, so later changes to the caller's list don't alter it.
        videoList = ArrayList(list)
    }

    /** Goes on video, with the microphone as it is. */
    fun openVideo(micOn: Boolean) {
        val channel = DiscussManager.getDiscuss(discussId, groupId)?.activity ?: return
        channel.joinVideo(VideoParameter(640, 480, 15, 500, 0), object : JoinVideoCallback() {
            override fun invoke(resultCode: Int, channelId: Long) {
                if (resultCode == 0) {
                    MediaEngine.join(discussId)
                    MediaEngine.muteLocalVideo(false)
                    // With micOn false the local audio is muted right after joining.
                    MediaEngine.muteLocalAudio(!micOn)
                } else {
                    view?.onOperationFailed(R.string.live_discuss_video_failed)
                }
            }
        })
    }

    fun closeVideo() {
        val channel = DiscussManager.getDiscuss(discussId, groupId)?.activity ?: return
        channel.quitVideo(object : QuitVideoCallback() {
            override fun invoke(errorCode: Int, channelID: Long) {
                if (errorCode == 0) {
                    MediaEngine.muteLocalVideo(true)
                } else {
                    view?.onOperationFailed(R.string.live_discuss_video_failed)
                }
            }
        })
    }

    fun release() {
        // Callbacks still in flight then see a null view and report nothing.
        view = null
    }
}
