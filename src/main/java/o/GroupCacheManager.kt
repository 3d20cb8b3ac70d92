package o

import com.ralnotor.kernel.support.ModuleSupport
import com.ralnotor.module.group.ActivityInfo
import com.ralnotor.module.discuss.GroupCoreModuleErrors
import com.ralnotor.module.group.Group
import com.ralnotor.module.group.GroupActiveCallback
import com.ralnotor.module.group.GroupSelfInfo
import io.reactivex.Observable
import com.ralnotor.module.group.OperationInfoObserver
import com.ralnotor.module.group.OperationInfoReadObserver
import com.ralnotor.module.group.GroupInfo

/**
 * The core's view of the signed-in user's groups: what the user may do in a group, and the user's
 * group notices. Without the core's notices a page fails (error 1) and marking read answers 1.
 */
class GroupCacheManager private constructor() {

    /** Whether the user may use the power in the group: owners (identity 2) and admins (1) may. */
    fun isAllowed(groupId: Long, power: Int): Boolean = power == POWER_SEE_NAMES && isManager(groupId)

    /** Whether the group has the feature: its bit in the core's group info (12: customer service). */
    fun hasFeature(groupId: Long, feature: Int): Boolean {
        val info = getGroup(groupId)?.info
        return info != null && (info.extraBitmask shr feature and 1) == 1
    }

    /** The user's identity in the group (0 member, 1 manager, 2 owner, 3 and 4 members too, 5 and 6 put out), 255 for none. */
    fun identity(groupId: Long): Int = getSelfInfo(groupId)?.user?.identity?.toInt() ?: 255

    fun getSelfInfo(groupId: Long?): GroupSelfInfo? = getGroup(groupId)?.selfInfo

    fun getGroupSelfInfo(groupId: Long): GroupSelfInfo? = getSelfInfo(groupId)

    fun isManager(groupId: Long?): Boolean = groupId != null && identity(groupId) in MANAGERS

    /**
     * Whether the user has the power in the group: managers have every power, members (0 to 4)
     * the members' ones (chatting and mentioning, 102; private chat, 141; the room, 149). Once the
     * server told the user's powers in the group (e.g. 15 the ranking, 114 posting, 118 homework),
     * those rule.
     */
    fun hasPermission(groupId: Long?, power: Int): Boolean {
        if (groupId == null) {
            return false
        }
        synchronized(this) {
            powers[groupId]?.let { return it.contains(power) }
        }
        val identity = identity(groupId)
        return identity in MANAGERS || identity in 0..4 && power in MEMBER_POWERS
    }

    fun hasAuthority(groupId: Long?, power: Int): Boolean = hasPermission(groupId, power)

    fun checkPermission(groupId: Long, power: Int): Boolean = hasPermission(groupId, power)

    /** Whether the group's bit of the feature (an activity's) is on. */
    fun isActivityEnabled(groupId: Long?, feature: Int): Boolean = groupId != null && hasFeature(groupId, feature)

    fun hasFlag(groupId: Long, feature: Int): Boolean = hasFeature(groupId, feature)

    /** A member may act on another member (both of the group, neither put out). */
    fun checkAction(groupId: Long, operatorRole: Int, targetRole: Int, action: Int): Boolean =
        operatorRole in 0..4 && targetRole in 0..4 && hasPermission(groupId, action)

    /** The user's state in the group: 2 a member. */
    fun hasState(groupId: Long, state: Int): Boolean = state == 2 && identity(groupId) in 0..4

    /** Whether the group's live has its info (a live is set up). */
    fun isLiveInfoAvailable(groupId: Long): Boolean = getActivityInfo(groupId)?.liveInfo != null

    /** Opens the group in the core: its steps one by one. */
    fun loadGroup(groupId: Long): Observable<OpenGroupResult> = GroupServiceImpl.openObservable(groupId)

    /** The core keeps the group's activity; a null one drops nothing the app holds. */
    fun putActivityInfo(groupId: Long, info: ActivityInfo?) {
        if (info == null) {
            flowGroupId = if (flowGroupId == groupId) 0 else flowGroupId
        }
    }

    /** The float window of the group's live follows the core's notices (the live's end closes it). */
    fun registerFlowNotify(groupId: Long) {
        flowGroupId = groupId
    }

    fun setFlowListener(groupId: Long, listener: common.GroupFlowListener?) {
        if (listener == null && flowGroupId == groupId) {
            flowGroupId = 0
        }
    }

    /** Makes the group's live active for the user; the callback hears the core's answer. */
    fun registerSwitchCallback(groupId: Long, callback: shared.SwitchActiveCallback) {
        val group = getGroup(groupId)
        if (group == null) {
            callback.onSwitchActive(groupId, GroupCoreModuleErrors.GRP_NOT_EXIST, "no group")
            return
        }
        group.switchActive(object : GroupActiveCallback() {
            override fun invoke(status: Int, msg: String?, info: ActivityInfo?) {
                if ((status == GroupCoreModuleErrors.SUCCESS || status == GroupCoreModuleErrors.USER_ALREADY_IN_ACTIVE) && info != null) {
                    callback.onActivityInfo(groupId, status, info)
                } else {
                    callback.onSwitchActive(groupId, status, msg)
                }
            }
        })
    }

    /** The lecturer puts the user's video (0: the course) in the main window. */
    fun switchToBoard(groupId: Long, userId: Int, callback: ResultCallback<Int>?) {
        val vo = com.quavivik.ralnotor.business.tgroup.`object`.TGroupVideoVisibleVo()
        vo.switchUsrId = userId
        vo.isVideoVisible = true
        ProxyFactory.getInstance().liveProxy.notifyVideoVisible(vo)
        callback?.onSuccess(0)
    }

    /** The group as the core now describes it (null: the app forgets its copy). */
    fun updateGroup(groupId: Long, info: com.ralnotor.module.group.GroupInfo?) {
        if (info == null) {
            ProxyFactory.getInstance().groupListProxy.removeGroup(groupId)
        } else {
            ProxyFactory.getInstance().groupProxy.saveLocalGroup(com.quavivik.ralnotor.model.business.GroupVo(info))
        }
    }

    /** The user's powers in each group, as the server last told them. */
    private val powers = HashMap<Long, Set<Int>>()

    /** The steps of opening the group in the core (see OpenGroupResult). */
    fun openGroup(groupId: Long): Observable<OpenGroupResult> = loadGroup(groupId)

    /** Closes the group in the core; the callback, if any, hears when it is closed. */
    fun leaveGroup(groupId: Long, callback: Callback<Long>?) = GroupServiceImpl.closeGroup(groupId, callback, false)

    fun getGroupInfo(groupId: Long): GroupInfo? = getGroup(groupId)?.info

    /** Keeps the user's powers in the group and tells the pages that watch them. */
    fun setPermissions(groupId: Long, groupPowers: Set<Int>) {
        synchronized(this) {
            powers[groupId] = groupPowers
        }
        ProxyFactory.getInstance().groupNotifier().powerObservable().notifyObservers(groupId)
    }

    fun requestInfo(lastOperationId: Long, pageSize: Int, observer: OperationInfoObserver) {
        val operation = ModuleSupport.groupModule.operation
        if (operation == null) {
            observer.onInfo(1, null)
        } else {
            operation.requestInfo(lastOperationId, pageSize, observer)
        }
    }

    fun requestInfoRead(maxOperationId: Long, observer: OperationInfoReadObserver) {
        val operation = ModuleSupport.groupModule.operation
        if (operation == null) {
            observer.onInfoRead(1)
        } else {
            operation.requestInfoRead(maxOperationId, observer)
        }
    }

    /** The group's discussions from the core (GRP_NOT_EXIST for a group it lacks). */
    fun getDiscussList(groupId: Long, callback: com.ralnotor.module.group.DiscussListCallback) {
        getGroup(groupId)?.getDiscussList(callback)
            ?: callback.invoke(GroupCoreModuleErrors.GRP_NOT_EXIST, GroupCoreModuleErrors.GRP_NOT_EXIST.toLong(), null)
    }

    /** The group's discussions under way (their active types) from the core. */
    fun getInteractiveDiscussList(groupId: Long, callback: com.ralnotor.module.group.InteractiveDiscussListCallback) {
        getGroup(groupId)?.getInteractiveDiscussList(callback)
            ?: callback.invoke(GroupCoreModuleErrors.GRP_NOT_EXIST, GroupCoreModuleErrors.GRP_NOT_EXIST.toLong(), null)
    }

    companion object {
        /** Seeing the members' own names in a group that hides them. */
        const val POWER_SEE_NAMES = 10

        @JvmField
        val INSTANCE = GroupCacheManager()

        @JvmField
        val instance = INSTANCE

        /** The same manager under the name the live room reads its group checks by. */
        @JvmField
        val cache = INSTANCE

        private val MEMBER_POWERS = setOf(102, 141, 149)

        /** The identities that manage a group: a manager (1) and the owner (2). */
        private val MANAGERS = 1..2

        /** The group whose float window shows (0 for none). */
        @Volatile
        @JvmStatic
        var flowGroupId: Long = 0

        /** Whether the group has more members than the limit. */
        @JvmStatic
        fun isOverLimit(groupId: Long, limit: Int): Boolean =
            (ProxyFactory.getInstance().groupProxy.getGroup(groupId)?.memberCount ?: 0) > limit

        fun getInstance(): GroupCacheManager = INSTANCE

        /** The core's group of the id (null for none). */
        @JvmStatic
        fun getGroup(groupId: Long?): Group? =
            if (groupId == null) null else ModuleSupport.groupModule.getGroupById(groupId.toInt())

        /** The group's class activity as the core knows it, or null. */
        @JvmStatic
        fun getActivityInfo(groupId: Long?): ActivityInfo? = getGroup(groupId)?.activity?.info
    }
}
