/*
 * Immutable pair of a member and a new role, stored unchecked and returned by the getters.
 */
package com.ralnotor.module.group;

/** A member's new role in a group. */
public final class ModifyUserIdentityInfo {
    final UserInfo user;
    /**
     * A short, the same type as UserInfo.identity; this class does not update the user it holds.
     */
    final short identity;

    public ModifyUserIdentityInfo(UserInfo user, short identity) {
        this.user = user;
        this.identity = identity;
    }

    public UserInfo getUser() {
        return user;
    }

    public short getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        return "ModifyUserIdentityInfo{user=" + user + ",identity=" + identity + "}";
    }
}
