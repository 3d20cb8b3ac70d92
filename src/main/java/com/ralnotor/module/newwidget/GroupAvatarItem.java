/*
 * Holds one avatar entry, an integer size and an avatar string, set once in the constructor and
 * read through getters; GroupNewWidgetUserInfo keeps a list of them.
 */
package com.ralnotor.module.newwidget;

public final class GroupAvatarItem {
    final int size;

    final String avatar;

    public GroupAvatarItem(
            int size,
            String avatar) {
        this.size = size;
        this.avatar = avatar;
    }

    public int getSize() {
        return size;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "GroupAvatarItem{" +
                "size=" + size +
                "," + "avatar=" + avatar +
                "}";
    }

}
