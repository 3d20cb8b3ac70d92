/*
 * Immutable holder of a member list and an int reason. The list is kept and handed out as the same
 * object, not copied, so edits by any holder are seen by all.
 */
package com.ralnotor.module.group;

import java.util.ArrayList;

/** Members who left a group, and why. */
public final class UserLeaveInfo {
    final ArrayList<UserInfo> users;
    final int reason;

    public UserLeaveInfo(ArrayList<UserInfo> users, int reason) {
        this.users = users;
        this.reason = reason;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "UserLeaveInfo{users=" + users + ",reason=" + reason + "}";
    }
}
