/*
 * Carries where a video sits over the course: the user the switch concerns, whether the video is
 * visible and whether mediaCourseOnTop is set.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * Whether the video shows over the course.
 */
public class TGroupVideoVisibleVo {
    private int switchUsrId;
    private boolean videoVisible;
    /**
     * Kept apart from videoVisible, so each flag is read on its own and both can be true at once.
     */
    private boolean mediaCourseOnTop;

    public int getSwitchUsrId() {
        return switchUsrId;
    }

    public void setSwitchUsrId(int switchUsrId) {
        this.switchUsrId = switchUsrId;
    }

    public boolean isVideoVisible() {
        return videoVisible;
    }

    public void setVideoVisible(boolean videoVisible) {
        this.videoVisible = videoVisible;
    }

    public boolean isMediaCourseOnTop() {
        return mediaCourseOnTop;
    }

    public void setMediaCourseOnTop(boolean mediaCourseOnTop) {
        this.mediaCourseOnTop = mediaCourseOnTop;
    }
}
