package common

import o.DiscussManager

/** The room's member list: the discussion's users with their mic and video. */
class MediaPresenter(private var view: DiscussContract.DiscussView?, private val discussId: Long, private val groupId: Long) {

    fun loadMembers() {
        val users = DiscussManager.getDiscuss(discussId, groupId)?.userList ?: return
        view?.onMemberListChanged(users.map { DiscussMemberInfo(DiscussManager.userInfo(it.userId), it.mic, it.video) }.toMutableList())
    }

    fun release() {
        view = null
    }
}
