/*
 * Immutable value saying whether a discussion is active and which one; the constructor stores both
 * values unchecked and the getters return them unchanged.
 */
package com.ralnotor.module.group;

/** The discussion the user takes part in, if one is active. */
public final class GroupDiscussInfo {
    final boolean isActive;
    /**
     * Kept even when isActive is false; nothing here ties the two values together.
     */
    final long openDiscuss;

    public GroupDiscussInfo(boolean isActive, long openDiscuss) {
        this.isActive = isActive;
        this.openDiscuss = openDiscuss;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public long getOpenDiscuss() {
        return openDiscuss;
    }

    @Override
    public String toString() {
        return "GroupDiscussInfo{isActive=" + isActive + ",openDiscuss=" + openDiscuss + "}";
    }
}
