/*
 * Immutable pair of a video object's media id and the int id of its user, with getters and a
 * toString.
 */
package com.ralnotor.module.discuss;

/** One video object of a channel. */
public final class DiscussMediaInfo {
    final long mediaId;
    final int userId;

    public DiscussMediaInfo(long mediaId, int userId) {
        this.mediaId = mediaId;
        this.userId = userId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "DiscussMediaInfo{mediaId=" + mediaId + ",userId=" + userId + "}";
    }
}
