package o;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * What the user may do with a group the live room shows.
 */
public final class GroupPermissions {
    public static final GroupPermissions INSTANCE = new GroupPermissions();

    /** A member opens the group's page at once; others its info page. */
    public boolean canOpenDirectly(long groupId) {
        return ProxyFactory.getInstance().groupActionProxy().isMember(groupId);
    }

    /** Whether the group's new-notice guide has not been seen yet. */
    public boolean needsNoticeGuide(long groupId) {
        return !PreferenceHelper.getInstance(ContextHolder.getContext()).getBoolean("group_preference",
                "group_newer_notice_guide", false);
    }
}
