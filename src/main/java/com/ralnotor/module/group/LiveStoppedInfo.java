/*
 * Immutable pair of a UserInfo and an int reason, stored as given, read by the getters and printed
 * by toString; the reason codes are not defined here.
 */
package com.ralnotor.module.group;

/** A live that ended, and who ended it. */
public final class LiveStoppedInfo {
    final UserInfo user;
    final int reason;

    public LiveStoppedInfo(UserInfo user, int reason) {
        this.user = user;
        this.reason = reason;
    }

    public UserInfo getUser() {
        return user;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "LiveStoppedInfo{user=" + user + ",reason=" + reason + "}";
    }
}
