/*
 * Immutable record of the live course in a class activity. It holds the name, content id, image
 * URL, pause flag and two nested parts: pop-up settings and usable time. Getters return them as
 * stored, and toString nests their output.
 */
package com.ralnotor.module.group;

/** The live course of a class activity. */
public final class ActivityInfoLiveInfo {
    final String name;
    final String contentId;
    final String imageUrl;
    /**
     * True while the course is paused.
     */
    final boolean paused;
    /**
     * Pop-up timings, in seconds.
     */
    final ActivityInfoLiveInfoSettings settings;
    /**
     * Total and remaining time of a limited live.
     */
    final ActivityInfoLiveInfoUsableTime usableTime;

    public ActivityInfoLiveInfo(String name, String contentId, String imageUrl, boolean paused, ActivityInfoLiveInfoSettings settings, ActivityInfoLiveInfoUsableTime usableTime) {
        this.name = name;
        this.contentId = contentId;
        this.imageUrl = imageUrl;
        this.paused = paused;
        this.settings = settings;
        this.usableTime = usableTime;
    }

    public String getName() {
        return name;
    }

    public String getContentId() {
        return contentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getPaused() {
        return paused;
    }

    public ActivityInfoLiveInfoSettings getSettings() {
        return settings;
    }

    public ActivityInfoLiveInfoUsableTime getUsableTime() {
        return usableTime;
    }

    @Override
    public String toString() {
        return "ActivityInfoLiveInfo{name=" + name + ",contentId=" + contentId + ",imageUrl=" + imageUrl + ",paused=" + paused + ",settings=" + settings + ",usableTime=" + usableTime + "}";
    }
}
