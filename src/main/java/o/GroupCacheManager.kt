package o

import com.ralnotor.kernel.support.ModuleSupport
import com.ralnotor.module.group.OperationInfoObserver
import com.ralnotor.module.group.OperationInfoReadObserver
import com.ralnotor.module.group.ActivityInfo
import com.ralnotor.module.group.Group
import com.ralnotor.module.group.GroupInfo
import com.ralnotor.module.group.GroupSelfInfo
import io.reactivex.Observable

/**
 * The core's view of the signed-in user's groups: what the user may do in a group, and the user's
 * group notices. Without the core's notices a page fails (error 1) and marking read answers 1.
 */
class GroupCacheManager private constructor() {

    /** Whether the user may use the power in the group: owners (identity 0) and admins (1) may. */
    fun isAllowed(groupId: Long, power: Int): Boolean {
        val user = ModuleSupport.groupModule.getGroupById(groupId.toInt())?.selfInfo?.user
        return power == POWER_SEE_NAMES && user != null && user.identity <= 1
    }

    /** The user's powers in each group, as the server last told them. */
    private val powers = HashMap<Long, Set<Int>>()

    /** The steps of opening the group in the core (see OpenGroupResult). */
    fun openGroup(groupId: Long): Observable<OpenGroupResult> = GroupServiceImpl.openObservable(groupId)

    /** Closes the group in the core; the callback, if any, hears when it is closed. */
    fun leaveGroup(groupId: Long, callback: Callback<Long>?) = GroupServiceImpl.closeGroup(groupId, callback, false)

    fun getGroup(groupId: Long): Group? = ModuleSupport.groupModule.getGroupById(groupId.toInt())

    fun getGroupInfo(groupId: Long): GroupInfo? = getGroup(groupId)?.info

    fun getSelfInfo(groupId: Long): GroupSelfInfo? = getGroup(groupId)?.selfInfo

    fun getActivityInfo(groupId: Long): ActivityInfo? = getGroup(groupId)?.activity?.info

    /** Whether the user has the power in the group (e.g. 15 the ranking, 114 posting, 118 homework). */
    @Synchronized
    fun hasPermission(groupId: Long, power: Int): Boolean = powers[groupId]?.contains(power) == true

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

    companion object {
        /** Seeing the members' own names in a group that hides them. */
        const val POWER_SEE_NAMES = 10

        @JvmField
        val INSTANCE = GroupCacheManager()

        fun getInstance(): GroupCacheManager = INSTANCE
    }
}
