package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * What the signed-in user may do in a group's space, from the user's identity in the core's group
 * (0 member, 1 manager, 2 owner, 3 and 4 members too, 5 and 6 put out; -1 not a member): managers
 * and the owner publish notices and are the group's admins, members report having read a notice.
 */
public final class GroupPermission {
    private GroupPermission() {
    }

    static int identity(long groupId) {
        Group group = ModuleSupport.INSTANCE.getGroupModule() == null ? null
                : ModuleSupport.INSTANCE.getGroupModule().getGroupById((int) groupId);
        GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        return self == null || self.getUser() == null ? -1 : self.getUser().getIdentity();
    }

    public static boolean isAdmin(long groupId) {
        return GroupCacheManager.INSTANCE.isManager(groupId);
    }

    public static boolean isManager(long groupId) {
        return isAdmin(groupId);
    }

    public static boolean isMember(long groupId) {
        return identity(groupId) >= 0 && identity(groupId) <= 4;
    }

    public static boolean canPublishNotice(long groupId) {
        return isAdmin(groupId);
    }

    public static boolean canReportNotice(long groupId) {
        return isMember(groupId);
    }
}
