package o;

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
        return group != null && group.getActivity() != null && group.getActivity().getInfo() != null
                && group.getActivity().getInfo().getLecturer() != null
                && group.getActivity().getInfo().getLecturer().getUserId() == userId;
    }
}
