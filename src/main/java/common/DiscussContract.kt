/*
 * Declares the callbacks a discussion room screen receives.
 */
package common

import com.quavivik.ralnotor.model.business.MessageVo
import com.ralnotor.module.discuss.DiscussActiveInfo
import com.ralnotor.module.discuss.DiscussBaseInfo
import com.ralnotor.module.discuss.DiscussUserInfo

/** The discussion room as its controller and presenters see it. */
interface DiscussContract {
    /**
     * DiscussController drives the info, activity, member count, video state, keep-screen-on,
     * message refresh and mic/video list callbacks. It also calls showErrorAndFinish when the
     * discussion is missing or joining fails.
     */
    interface DiscussView {
        fun keepScreenOn(on: Boolean)

        fun onDiscussInfoChanged(info: DiscussBaseInfo?)

        fun onMemberCountChanged(count: Int)

        fun onVideoStateChanged()

        fun showErrorAndFinish(resId: Int)

        fun onRequestFailed(resId: Int)

        fun onOperationFailed(resId: Int)

        fun onActionFailed(resId: Int)

        fun onActiveInfoChanged(response: DiscussActiveInfo?)

        /**
         * Carries both lists in one call; DiscussController sends two empty lists when the
         * activity type is 0.
         */
        fun onMediaUsersChanged(micList: List<DiscussUserInfo>, videoList: List<DiscussUserInfo>)

        fun onMicListChanged(micList: List<DiscussUserInfo>)

        fun onVideoListChanged(videoList: List<DiscussUserInfo>)

        fun onMemberListChanged(rvs: MutableList<DiscussMemberInfo>)

        fun onMessageUpdated(msg: MessageVo)

        fun onNewMessage(msg: MessageVo, needScrollToBottom: Boolean, isResend: Boolean)

        fun refreshMessages()

        fun updateHandUpState(handUp: Boolean, privacyApply: Boolean, isAdmin: Boolean)

        fun onMemberUpdated(member: DiscussMemberInfo)
    }
}
