/*
 * Immutable answer to an invite: a raw int result and the answering member, stored unchecked and
 * returned by the getters.
 */
package com.ralnotor.module.group;

/** The answer to an invite. */
public final class InviteResultInfo {
    /**
     * No result values are defined here.
     */
    final int result;
    final UserInfo user;

    public InviteResultInfo(int result, UserInfo user) {
        this.result = result;
        this.user = user;
    }

    public int getResult() {
        return result;
    }

    public UserInfo getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "InviteResultInfo{result=" + result + ",user=" + user + "}";
    }
}
