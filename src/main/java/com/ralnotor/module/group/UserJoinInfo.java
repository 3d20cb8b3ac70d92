/*
 * Immutable holder of a list of members who joined. The list is stored and returned as the same
 * object, not a copy, so changes made to it show through.
 */
package com.ralnotor.module.group;

import java.util.ArrayList;

/** Members who joined a group. */
public final class UserJoinInfo {
    final ArrayList<UserInfo> users;

    public UserJoinInfo(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "UserJoinInfo{users=" + users + "}";
    }
}
