package com.ralnotor.module.group;

/** A group member as the core knows it; identity is the member's role in the group. */
public final class UserInfo {
    final int userId;
    final String account;
    final String nick;
    final String gnick;
    final short identity;

    public UserInfo(int userId, String account, String nick, String gnick, short identity) {
        this.userId = userId;
        this.account = account;
        this.nick = nick;
        this.gnick = gnick;
        this.identity = identity;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getGnick() {
        return gnick;
    }

    public short getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ",account=" + account + ",nick=" + nick + ",gnick=" + gnick + ",identity=" + identity + "}";
    }

    /** The member's card in the group: the group nickname. */
    public String getUserCard() {
        return gnick;
    }
}
