/*
 * Immutable pair of an avatar size and its avatar string, with getters and a toString that prints
 * both.
 */
package com.ralnotor.module.discuss;

/** An avatar of one size. */
public final class AvatarItem {
    final int size;
    final String avatar;

    public AvatarItem(int size, String avatar) {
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
        return "AvatarItem{size=" + size + ",avatar=" + avatar + "}";
    }
}
