/*
 * Immutable stage change for one member: the group id, the member id and a status, stored
 * unchecked and read through the getters.
 */
package com.ralnotor.module.group;

/** A member put on or taken off the stage. */
public final class UserSwitchActiveInfo {
    final long groupId;
    final int userId;
    /**
     * A raw int; the values for on and off the stage are not defined in this class.
     */
    final int status;

    public UserSwitchActiveInfo(long groupId, int userId, int status) {
        this.groupId = groupId;
        this.userId = userId;
        this.status = status;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "UserSwitchActiveInfo{groupId=" + groupId + ",userId=" + userId + ",status=" + status + "}";
    }
}
