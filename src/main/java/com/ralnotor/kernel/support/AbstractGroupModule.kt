package com.ralnotor.kernel.support

import com.ralnotor.module.GroupCoreModule
import com.ralnotor.module.GroupCoreModuleObserver
import com.ralnotor.module.group.Group
import com.ralnotor.module.group.GroupOperation
import java.util.HashSet

/**
 * Fallback group module whose methods do nothing: every lookup returns null, addObserver returns 0
 * as the descriptor, and observer removals are ignored. ModuleSupport.groupModule returns it while
 * no group core has been set, so callers always get a non-null module but must handle null
 * results.
 */
internal class AbstractGroupModule internal constructor() : GroupCoreModule() {
    public override fun getJoinedLiveGroup(): Group? {
        return null
    }

    public override fun getGroupById(groupId: Int): Group? {
        return null
    }

    public override fun getOpenedGroups(): HashSet<Group?>? {
        return null
    }

    public override fun getOperation(): GroupOperation? {
        return null
    }

    public override fun addObserver(observer: GroupCoreModuleObserver?): Int {
        return 0
    }

    public override fun removeObserver(observerDescriptor: Int) {
    }

    public override fun removeAllObservers() {
    }
}
