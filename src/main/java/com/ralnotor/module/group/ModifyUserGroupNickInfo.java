/*
 * Immutable change record: the group id, the member id and the new group nickname, stored
 * unchecked and returned by the getters.
 */
package com.ralnotor.module.group;

/** A member's new nick in a group. */
public final class ModifyUserGroupNickInfo {
    final long groupId;
    /**
     * An int here while groupId is a long, matching UserInfo.userId.
     */
    final int userId;
    /**
     * Same field name as UserInfo.gnick, which UserInfo.getUserCard returns.
     */
    final String gnick;

    public ModifyUserGroupNickInfo(long groupId, int userId, String gnick) {
        this.groupId = groupId;
        this.userId = userId;
        this.gnick = gnick;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public String getGnick() {
        return gnick;
    }

    @Override
    public String toString() {
        return "ModifyUserGroupNickInfo{groupId=" + groupId + ",userId=" + userId + ",gnick=" + gnick + "}";
    }
}
