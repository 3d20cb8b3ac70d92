/*
 * Tells whether a user is the lecturer of a group's activity, as the core's group module records
 * it, and gives a user's role number in a group: from the signed-in user's own group record, or
 * for anyone else from membership alone.
 */
package o;

import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.Group;

/**
 * Members whose names a group never hides: the lecturer of its class.
 */
public final class GroupMembership {
    public static final GroupMembership INSTANCE = new GroupMembership();

    private GroupMembership() {
    }

    public boolean isExempt(int groupId, int userId) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId);
        // A missing group, activity, info or lecturer at any step gives false, so an unknown group
        // exempts nobody.
        return group != null && group.getActivity() != null && group.getActivity().getInfo() != null
                && group.getActivity().getInfo().getLecturer() != null
                && group.getActivity().getInfo().getLecturer().getUserId() == userId;
    }

    public static final GroupMembership membership = new GroupMembership();

    /** The user's identity in the group (0 member, 1 manager, 2 owner), 255 for no member. */
    public int getRole(long groupId, long userId) {
        if (userId == AccountSdk.getInstance().getUserId()) {
            UserGroupVo vo = ProxyFactory.getInstance().getUserGroupRepository().getGroup(groupId);
            return vo == null ? 255 : vo.getIndentity();
        }
        // Another user gets 0 when the member proxy counts them a member, else 255; no role record
        // of theirs is read, so a manager seen here reads as 0.
        return isMember(groupId, userId) ? 0 : 255;
    }

    public boolean isMember(long groupId, long userId) {
        return ProxyFactory.getInstance().getGroupMemberProxy().isMember(userId, groupId);
    }
}
