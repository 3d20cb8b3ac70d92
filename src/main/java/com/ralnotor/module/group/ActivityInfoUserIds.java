/*
 * Immutable record of which user holds each live tool, with getters and a toString.
 */
package com.ralnotor.module.group;

/** Who holds the live's tools; 0 when nobody. */
public final class ActivityInfoUserIds {
    final long video;
    final long ppt;
    final long whiteBoard;
    /**
     * User id of the live seller, or 0 as for the other tools.
     */
    final long liveSeller;

    public ActivityInfoUserIds(long video, long ppt, long whiteBoard, long liveSeller) {
        this.video = video;
        this.ppt = ppt;
        this.whiteBoard = whiteBoard;
        this.liveSeller = liveSeller;
    }

    public long getVideo() {
        return video;
    }

    public long getPpt() {
        return ppt;
    }

    public long getWhiteBoard() {
        return whiteBoard;
    }

    public long getLiveSeller() {
        return liveSeller;
    }

    @Override
    public String toString() {
        return "ActivityInfoUserIds{video=" + video + ",ppt=" + ppt + ",whiteBoard=" + whiteBoard + ",liveSeller=" + liveSeller + "}";
    }
}
