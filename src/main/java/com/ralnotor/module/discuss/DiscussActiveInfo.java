package com.ralnotor.module.discuss;

/** Who talks in a discussion: activeType 1 voice, 2 video, videoOwner started the video. */
public final class DiscussActiveInfo {
    final int activeType;
    final long videoOwner;

    public DiscussActiveInfo(int activeType, long videoOwner) {
        this.activeType = activeType;
        this.videoOwner = videoOwner;
    }

    public int getActiveType() {
        return activeType;
    }

    public long getVideoOwner() {
        return videoOwner;
    }

    @Override
    public String toString() {
        return "DiscussActiveInfo{activeType=" + activeType + ",videoOwner=" + videoOwner + "}";
    }
}
