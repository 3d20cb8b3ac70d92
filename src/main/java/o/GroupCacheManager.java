package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupActivity;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * What the signed-in user may do in a group, from the core's view of the user in it.
 */
public final class GroupCacheManager {
    public static final GroupCacheManager INSTANCE = new GroupCacheManager();
    public static final GroupCacheManager instance = INSTANCE;
    /** Seeing the members' own names in a group that hides them. */
    public static final int POWER_SEE_NAMES = 10;

    private GroupCacheManager() {
    }

    /** Whether the group has the feature: its bit in the core's group info (12: customer service). */
    public boolean hasFeature(long groupId, int feature) {
        Group group = getGroup(groupId);
        com.ralnotor.module.group.GroupInfo info = group == null ? null : group.getInfo();
        return info != null && (info.getExtraBitmask() >> feature & 1) == 1;
    }

    /** The core's group of the id (null for none). */
    public static Group getGroup(Long groupId) {
        return groupId == null ? null : ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId.intValue());
    }

    /** The group's class activity as the core knows it, or null. */
    public static ActivityInfo getActivityInfo(Long groupId) {
        Group group = getGroup(groupId);
        GroupActivity activity = group == null ? null : group.getActivity();
        return activity == null ? null : activity.getInfo();
    }

    /** Whether the user may use the power in the group: owners (identity 0) and admins (1) may. */
    public boolean isAllowed(Long groupId, int power) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId.intValue());
        GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        return power == POWER_SEE_NAMES && self != null && self.getUser() != null && self.getUser().getIdentity() <= 1;
    }
}
