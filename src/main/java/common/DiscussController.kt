/*
 * Joins a discussion's channel, then feeds the room's view with its info, activity, mic and video
 * users and member count. enterDiscuss looks the discussion up in DiscussManager and joins it. On
 * success it notifies the proxy, starts KeepLiveAliveService and calls refreshMediaInfo, which can
 * also be called on its own later. The view is held until release clears it, after which late
 * callbacks reach nothing.
 */
package common

import com.quavivik.ralnotor.live.R
import com.ralnotor.module.discuss.DiscussUserInfo
import com.ralnotor.module.discuss.JoinChannelCallback
import com.ralnotor.module.discuss.UserNumCallback
import com.quavivik.ralnotor.module.tgroup.util.KeepLiveAliveService
import o.DiscussManager
import o.ProxyFactory

/**
 * Enters the room's discussion (the list's password check came before) and hands the room its
 * name, activity, member count and mic and video users.
 */
class DiscussController(private var view: DiscussContract.DiscussView?, private val discussId: Long, private val groupId: Long) {

    fun enterDiscuss(discussId: Long, groupId: Long, password: String) {
        val discuss = DiscussManager.getDiscuss(discussId, groupId)
        if (discuss == null) {
            view?.showErrorAndFinish(R.string.live_discuss_confirm_dialog_discuss_not_exist)
            return
        }
        DiscussManager.setDiscuss(discussId, groupId, discuss)
        discuss.activity.joinChannel(object : JoinChannelCallback() {
            override fun invoke(resultCode: Int, channelId: Long) {
                // The join result can arrive after release; a null view stops here, so nothing is
                // started for a screen that is gone.
                val v = view ?: return
                // Any non-zero result counts as failure and closes the screen.
                if (resultCode != 0) {
                    v.showErrorAndFinish(R.string.live_discuss_enter_failed)
                    return
                }
                ProxyFactory.getInstance().discussProxy.notifyDiscussId(groupId, discussId)
                KeepLiveAliveService.startKeepLive(AppContextHolder.getInstance().appContext, groupId, discussId, true)
                v.onDiscussInfoChanged(discuss.info)
                v.onVideoStateChanged()
                // The screen stays on only for active types 1 and 2. A null activeInfo yields
                // null, which matches neither, so it stays off.
                v.keepScreenOn(discuss.activeInfo?.activeType.let { it == 1 || it == 2 })
                v.refreshMessages()
                refreshMediaInfo(discussId, groupId)
                discuss.activity.requestUserNum(object : UserNumCallback() {
                    override fun invoke(errorCode: Int, channelId: Long, userNumber: Int) {
                        // view is read again when the count arrives. An error leaves the shown
                        // count as it was.
                        if (errorCode == 0) view?.onMemberCountChanged(userNumber)
                    }
                })
            }
        })
    }

    /**
     * The discussion's activity, then (unless it is inactive, which empties the lists) its users
     * on the mic and on video, from the core.
     */
    fun refreshMediaInfo(discussId: Long, groupId: Long) {
        val discuss = DiscussManager.getDiscuss(discussId, groupId) ?: return
        val active = discuss.activeInfo
        view?.onActiveInfoChanged(active)
        // Only activeType 0 clears both lists. A null activeInfo falls through, and the users are
        // read as for an active discussion.
        if (active != null && active.activeType == 0) {
            view?.onMediaUsersChanged(ArrayList<DiscussUserInfo>(), ArrayList<DiscussUserInfo>())
            return
        }
        // With no user list, no update is sent and the previous lists stay on screen.
        val users = discuss.userList ?: return
        val mic = ArrayList<DiscussUserInfo>()
        val video = ArrayList<DiscussUserInfo>()
        for (user in users) {
            // A user with both flags lands in both lists; mic and video both true adds the same
            // user to mic and to video.
            if (user.mic) mic.add(DiscussManager.userInfo(user.userId))
            if (user.video) video.add(DiscussManager.userInfo(user.userId))
        }
        view?.onMediaUsersChanged(mic, video)
    }

    fun release() {
        // After this call, neither the join callback nor the count callback calls the view.
        view = null
    }
}
