/*
 * Turns the core's discussion callbacks into app notices. Changes the lists show (created, deleted
 * or modified, activity, user count) go to the discussion proxy once for each listening group that
 * holds the discussion. Events inside a room go to the room proxy, keyed by discussion id. A
 * missing Discuss maps to id 0, and the companion's register keeps one observer by removing the
 * earlier one before adding a new one.
 */
package o

import com.ralnotor.module.DiscussCoreModule
import com.ralnotor.module.DiscussCoreModuleObserver
import com.ralnotor.module.discuss.Discuss
import com.ralnotor.module.discuss.DiscussActiveInfo
import com.ralnotor.module.discuss.DiscussBaseInfo
import com.ralnotor.module.discuss.DiscussMediaList
import com.ralnotor.module.discuss.DiscussMessage
import com.ralnotor.module.discuss.DiscussPower
import com.ralnotor.module.discuss.DiscussUser
import com.ralnotor.module.discuss.DiscussUserInfo
import common.DiscussChangeVo
import common.DiscussNotify
import common.DiscussTypeVo
import java.util.ArrayList

/**
 * Hears the core's discussion events (added by GroupModule) and hands them to the discussion lists
 * (DiscussProxy, by group) and the open room (DiscussUiNotifyProxy, by discussion).
 */
class DiscussCoreObserver : DiscussCoreModuleObserver() {
    /**
     * Both proxies are getters looked up on each use, so they follow whatever ProxyFactory holds
     * at that moment.
     */
    private val lists get() = ProxyFactory.getInstance().discussProxy
    private val room get() = ProxyFactory.getInstance().uiNotifyProxyForDiscuss

    /**
     * A null discussion or info gives 0, so room events without a discussion still go out under id
     * 0.
     */
    private fun discussId(discuss: Discuss?): Long = discuss?.info?.discussId ?: 0L

    /** The listening groups that hold the discussion (the core's Discuss doesn't name its group). */
    private fun groupsOf(discussId: Long): List<Long> =
            lists.groups().filter { DiscussManager.getDiscuss(discussId, it) != null }

    private fun change(discuss: Discuss?, deleted: Boolean) {
        // Without info, change sends nothing, while active still sends under id 0.
        val info = discuss?.info ?: return
        // The deleted flag tells the lists to drop the entry; create and modify send false.
        val vo = DiscussChangeVo(info.discussId, info.name, info.verifyType, info.password, deleted)
        groupsOf(info.discussId).forEach { lists.notifyChange(it, vo) }
    }

    private fun active(discuss: Discuss?, type: Int) {
        val id = discussId(discuss)
        groupsOf(id).forEach { lists.notifyType(it, DiscussTypeVo(id, type)) }
        // The room gets ACTIVE whatever the type, whether it is 1 on open, 0 on close or the new
        // active type.
        room.notifyDiscuss(DiscussNotify(id, DiscussNotify.ACTIVE))
    }

    override fun onCreateDiscuss(discuss: Discuss?) = change(discuss, false)

    override fun onDeleteDiscuss(discuss: Discuss?) {
        change(discuss, true)
        // The lists are updated before the room is dismissed.
        room.notifyDismiss(discussId(discuss))
    }

    override fun onModifyDiscuss(discuss: Discuss?) {
        change(discuss, false)
        room.notifyInfo(discussId(discuss))
    }

    /**
     * An opened discussion without active info counts as type 1.
     */
    override fun onOpenDiscuss(result: Int, users: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            active(discuss, discuss?.activeInfo?.activeType ?: 1)

    override fun onCloseDiscuss(close_reason: Int, users: ArrayList<DiscussUserInfo>?, discuss: Discuss?) = active(discuss, 0)

    /**
     * Null users become an empty list, which also happens on leave.
     */
    override fun onUserJoinChannel(why: Int, users: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            room.notifyDiscuss(DiscussNotify(discussId(discuss), DiscussNotify.JOIN, users = users ?: emptyList()))

    /** A user who is removed (why not 0) from the discussion leaves its room. */
    override fun onUserLeaveChannel(why: Int, users: ArrayList<DiscussUserInfo>?, discuss: Discuss?) {
        val id = discussId(discuss)
        room.notifyDiscuss(DiscussNotify(id, DiscussNotify.LEAVE, users = users ?: emptyList()))
        // why 0 is an ordinary leave. A non-zero why that lists the signed-in user closes the room
        // after a delay; the id is widened to Long to compare with the account's.
        if (why != 0 && users.orEmpty().any { it.userId.toLong() == AccountSdk.getInstance().userId }) {
            room.notifyFinishDelay(id)
        }
    }

    override fun onReceiveDiscussMessage(msg: DiscussMessage?, discuss: Discuss?) =
            room.notifyDiscuss(DiscussNotify(discussId(discuss), DiscussNotify.MESSAGE, msg))

    override fun onUserAddMic(why: Int, users: ArrayList<Int>?, usersinfos: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            room.notifyMediaInfo(discussId(discuss))

    override fun onUserDeleteMic(why: Int, users: ArrayList<Int>?, usersinfos: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            room.notifyMediaInfo(discussId(discuss))

    override fun onUserAddVideo(why: Int, users: ArrayList<Int>?, usersinfos: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            room.notifyMediaInfo(discussId(discuss))

    override fun onUserDeleteVideo(why: Int, reason: Int, users: ArrayList<Int>?, usersinfos: ArrayList<DiscussUserInfo>?, discuss: Discuss?) =
            room.notifyMediaInfo(discussId(discuss))

    /**
     * A base info change is handled like a full modify: the lists get the change and the room is
     * told to refresh its info.
     */
    override fun onModifyDiscussBaseInfo(baseinfo: DiscussBaseInfo?, discuss: Discuss?) = onModifyDiscuss(discuss)

    override fun onModifyDiscussActiveInfo(activeinfo: DiscussActiveInfo?, discuss: Discuss?) {
        // Missing active info counts as type 0, the same as a close.
        active(discuss, activeinfo?.activeType ?: 0)
        room.notifyMediaInfo(discussId(discuss))
    }

    override fun onModifyDiscussPower(power: DiscussPower?, discuss: Discuss?) =
            room.notifyDiscuss(DiscussNotify(discussId(discuss), DiscussNotify.POWER))

    override fun onModifyDiscussUserList(userlist: ArrayList<DiscussUser>?, discuss: Discuss?) = room.notifyMediaInfo(discussId(discuss))

    override fun onModifyDiscussMediaList(list: DiscussMediaList?, discuss: Discuss?) = room.notifyMediaInfo(discussId(discuss))

    companion object {
        // -1 means no observer has been added yet.
        private var index = -1

        /** Adds the one observer of the app to the core's discussions (again after a restart). */
        @JvmStatic
        @Synchronized
        fun register(module: DiscussCoreModule) {
            // Removing the earlier observer first keeps a second register from delivering each
            // event twice.
            if (index >= 0) module.removeObserver(index)
            index = module.addObserver(DiscussCoreObserver())
        }
    }

    override fun onUpdateUserCount(count: Int, discuss: Discuss?) {
        val id = discussId(discuss)
        groupsOf(id).forEach { lists.notifyUserCount(it, id, count) }
        // Each holding group's list gets the count along with the id, and the room gets it by id
        // alone.
        room.notifyMemberCount(id, count)
    }
}
