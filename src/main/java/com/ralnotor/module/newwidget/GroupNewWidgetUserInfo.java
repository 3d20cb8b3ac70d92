/*
 * Immutable holder for one user's details as the widget callbacks deliver them: id, account, nick,
 * gnick, an integer identity and a list of GroupAvatarItem entries. It appears in the sign-in
 * callback's user list and inside each quiz answer item.
 */
package com.ralnotor.module.newwidget;

import java.util.ArrayList;

public final class GroupNewWidgetUserInfo {
    final long userId;

    final String account;

    final String nick;

    final String gnick;

    final int identity;

    /**
     * The list is kept as passed and getAvatars returns the same instance, so changes made through
     * it show in this object and in toString.
     */
    final ArrayList<GroupAvatarItem> avatars;

    public GroupNewWidgetUserInfo(
            long userId,
            String account,
            String nick,
            String gnick,
            int identity,
            ArrayList<GroupAvatarItem> avatars) {
        this.userId = userId;
        this.account = account;
        this.nick = nick;
        this.gnick = gnick;
        this.identity = identity;
        this.avatars = avatars;
    }

    public long getUserId() {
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

    /** 身份 */
    public int getIdentity() {
        return identity;
    }

    public ArrayList<GroupAvatarItem> getAvatars() {
        return avatars;
    }

    @Override
    public String toString() {
        return "GroupNewWidgetUserInfo{" +
                "userId=" + userId +
                "," + "account=" + account +
                "," + "nick=" + nick +
                "," + "gnick=" + gnick +
                "," + "identity=" + identity +
                "," + "avatars=" + avatars +
                "}";
    }

}
