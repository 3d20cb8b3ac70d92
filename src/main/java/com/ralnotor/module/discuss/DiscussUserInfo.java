/*
 * Immutable record of a user in a discussion: int user id, account, nick, gnick and a list of
 * AvatarItem entries. It has getters and a toString that prints the nested avatars.
 */
package com.ralnotor.module.discuss;

import java.util.ArrayList;

/** A user in a discussion. */
public final class DiscussUserInfo {
    final int userId;
    final String account;
    final String nick;
    final String gnick;
    /**
     * Stored as passed and returned by getAvatars without copying.
     */
    final ArrayList<AvatarItem> avatars;

    public DiscussUserInfo(int userId, String account, String nick, String gnick, ArrayList<AvatarItem> avatars) {
        this.userId = userId;
        this.account = account;
        this.nick = nick;
        this.gnick = gnick;
        this.avatars = avatars;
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

    public ArrayList<AvatarItem> getAvatars() {
        return avatars;
    }

    @Override
    public String toString() {
        return "DiscussUserInfo{userId=" + userId + ",account=" + account + ",nick=" + nick + ",gnick=" + gnick + ",avatars=" + avatars + "}";
    }
}
