/*
 * Immutable join request: the group id, the requesting member and the remark, all stored unchecked
 * and returned by the getters.
 */
package com.ralnotor.module.group;

/** A user asking to join a group. */
public final class UserRequestJoinInfo {
    final long groupId;
    final UserInfo user;
    /**
     * Stored as given; nothing here limits its length or rejects null.
     */
    final String remark;

    public UserRequestJoinInfo(long groupId, UserInfo user, String remark) {
        this.groupId = groupId;
        this.user = user;
        this.remark = remark;
    }

    public long getGroupId() {
        return groupId;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "UserRequestJoinInfo{groupId=" + groupId + ",user=" + user + ",remark=" + remark + "}";
    }
}
