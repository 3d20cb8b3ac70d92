package o;

import com.ralnotor.module.group.ActivityInfo;

/**
 * The user's role in a group's live.
 */
public final class GroupRoleChecker {
    private GroupRoleChecker() {
    }

    /** The user gives the group's live (is its lecturer). */
    public static boolean isMediaHost(long groupId) {
        ActivityInfo info = GroupCacheManager.getActivityInfo(groupId);
        return info != null && info.getLecturer() != null
                && info.getLecturer().getUserId() == AccountSdk.getInstance().getUserId();
    }
}
