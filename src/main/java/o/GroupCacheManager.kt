package o

import com.ralnotor.kernel.support.ModuleSupport
import com.ralnotor.module.group.ActivityInfo
import com.ralnotor.module.group.Group
import com.ralnotor.module.group.OperationInfoObserver
import com.ralnotor.module.group.OperationInfoReadObserver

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

    /** Whether the group has the feature: its bit in the core's group info (12: customer service). */
    fun hasFeature(groupId: Long, feature: Int): Boolean {
        val info = getGroup(groupId)?.info
        return info != null && (info.extraBitmask shr feature and 1) == 1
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

        @JvmField
        val instance = INSTANCE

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
