/*
 * Immutable entry for one discussion in a group's list. The constructor stores the id, name,
 * password and verification type unchecked, and the getters return them as stored.
 */
package com.ralnotor.module.group;

/** A discussion of a group; verifyType 2 asks a password. */
public final class GroupDiscussListItem {
    final long discussId;
    final String name;
    final String password;
    /**
     * Stored as a plain int and never tested here, so password is returned whatever this value is.
     */
    final int verifyType;

    public GroupDiscussListItem(long discussId, String name, String password, int verifyType) {
        this.discussId = discussId;
        this.name = name;
        this.password = password;
        this.verifyType = verifyType;
    }

    public long getDiscussId() {
        return discussId;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getVerifyType() {
        return verifyType;
    }

    @Override
    public String toString() {
        return "GroupDiscussListItem{discussId=" + discussId + ",name=" + name + ",password=" + password + ",verifyType=" + verifyType + "}";
    }
}
