package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * What the signed-in user may do in a group, from the core's view of the user in it.
 */
public final class GroupCacheManager {
    public static final GroupCacheManager INSTANCE = new GroupCacheManager();
    /** Seeing the members' own names in a group that hides them. */
    public static final int POWER_SEE_NAMES = 10;

    private GroupCacheManager() {
    }

    /** Whether the user may use the power in the group: owners (identity 0) and admins (1) may. */
    public boolean isAllowed(Long groupId, int power) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId.intValue());
        GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        return power == POWER_SEE_NAMES && self != null && self.getUser() != null && self.getUser().getIdentity() <= 1;
    }
}
