/*
 * Immutable bundle of the user's member record, mute and discussion state in one group. The
 * constructor stores the three objects by reference without checks, and toString prints each
 * through its own toString.
 */
package com.ralnotor.module.group;

/** The signed-in user's own state in a group. */
public final class GroupSelfInfo {
    final UserInfo user;
    /**
     * Not checked for null; toString then prints null.
     */
    final GroupSelfInfoMute muteInfo;
    final GroupDiscussInfo discussInfo;

    public GroupSelfInfo(UserInfo user, GroupSelfInfoMute muteInfo, GroupDiscussInfo discussInfo) {
        this.user = user;
        this.muteInfo = muteInfo;
        this.discussInfo = discussInfo;
    }

    public UserInfo getUser() {
        return user;
    }

    public GroupSelfInfoMute getMuteInfo() {
        return muteInfo;
    }

    public GroupDiscussInfo getDiscussInfo() {
        return discussInfo;
    }

    @Override
    public String toString() {
        return "GroupSelfInfo{user=" + user + ",muteInfo=" + muteInfo + ",discussInfo=" + discussInfo + "}";
    }
}
