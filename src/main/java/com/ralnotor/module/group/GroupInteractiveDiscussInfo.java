/*
 * Immutable pair of a discussion id and its activity type, stored as given and read back through
 * the getters; toString prints both.
 */
package com.ralnotor.module.group;

/** A discussion's activity: activeType 1 voice, 2 video. */
public final class GroupInteractiveDiscussInfo {
    final long discussId;
    /**
     * Any int is accepted, not only the two listed types.
     */
    final int activeType;

    public GroupInteractiveDiscussInfo(long discussId, int activeType) {
        this.discussId = discussId;
        this.activeType = activeType;
    }

    public long getDiscussId() {
        return discussId;
    }

    public int getActiveType() {
        return activeType;
    }

    @Override
    public String toString() {
        return "GroupInteractiveDiscussInfo{discussId=" + discussId + ",activeType=" + activeType + "}";
    }
}
