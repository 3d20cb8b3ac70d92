/*
 * Immutable invite: the group id and name plus the inviter's UserInfo, stored by reference and
 * printed through UserInfo's own toString.
 */
package com.ralnotor.module.group;

/** An invite to a group. */
public final class InviteInfo {
    final long groupId;
    final String groupName;
    /**
     * The same UserInfo object that was passed in; UserInfo's fields are final, so it can't change
     * under this holder.
     */
    final UserInfo inviter;

    public InviteInfo(long groupId, String groupName, UserInfo inviter) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.inviter = inviter;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public UserInfo getInviter() {
        return inviter;
    }

    @Override
    public String toString() {
        return "InviteInfo{groupId=" + groupId + ",groupName=" + groupName + ",inviter=" + inviter + "}";
    }
}
