/*
 * Handles the user's place on the discussion's voice list. openMic and closeMic ask the core's
 * channel, and only on success touch MediaEngine: opening joins the RTC channel and unmutes, while
 * closing only mutes. isMicOn reads micList, which only updateMicList changes.
 */
package common

import com.quavivik.ralnotor.live.R
import com.ralnotor.module.discuss.DiscussUserInfo
import com.ralnotor.module.discuss.JoinVoiceCallback
import com.ralnotor.module.discuss.QuitVoiceCallback
import o.AccountSdk
import o.DiscussManager

/** The user's microphone in the discussion: on the mic list or off it. */
class MicPresenter(private var view: DiscussContract.DiscussView?, private val discussId: Long, private val groupId: Long) {
    private var micList: List<DiscussUserInfo> = ArrayList()

    fun start() {
        MediaEngine.muteLocalAudio(true)
    }

    fun isMicOn(): Boolean = micList.any { it.userId.toLong() == AccountSdk.getInstance().userId }

    fun updateMicList(list: List<DiscussUserInfo>) {
        // Copied, so later changes to the caller's list don't alter what isMicOn answers.
        micList = ArrayList(list)
    }

    /** Goes on the mic: the channel is joined and the microphone opened once the core agrees. */
    fun openMic() {
        val channel = DiscussManager.getDiscuss(discussId, groupId)?.activity ?: return
        channel.joinVoice(object : JoinVoiceCallback() {
            override fun invoke(resultCode: Int, channelId: Long) {
                if (resultCode == 0) {
                    // join does nothing while already in the call, so reopening the mic only
                    // unmutes.
                    MediaEngine.join(discussId)
                    MediaEngine.muteLocalAudio(false)
                } else {
                    view?.onOperationFailed(R.string.live_discuss_mic_failed)
                }
            }
        })
    }

    fun closeMic() {
        val channel = DiscussManager.getDiscuss(discussId, groupId)?.activity ?: return
        channel.quitVoice(object : QuitVoiceCallback() {
            override fun invoke(resultCode: Int, channelId: Long) {
                if (resultCode == 0) {
                    // The RTC channel stays joined; only the microphone is muted.
                    MediaEngine.muteLocalAudio(true)
                } else {
                    view?.onOperationFailed(R.string.live_discuss_mic_failed)
                }
            }
        })
    }

    fun release() {
        view = null
    }
}
