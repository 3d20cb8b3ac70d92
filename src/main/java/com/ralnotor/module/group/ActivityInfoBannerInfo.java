/*
 * Immutable banner record: its JSON text and two show timings, with getters and a toString.
 */
package com.ralnotor.module.group;

/** The live's banner as JSON and when it shows, in seconds. */
public final class ActivityInfoBannerInfo {
    /**
     * Raw JSON text; no parsing is done here.
     */
    final String bannerInfo;
    /**
     * Seconds, per the class comment.
     */
    final int showTime;
    final int secondShowSeconds;

    public ActivityInfoBannerInfo(String bannerInfo, int showTime, int secondShowSeconds) {
        this.bannerInfo = bannerInfo;
        this.showTime = showTime;
        this.secondShowSeconds = secondShowSeconds;
    }

    public String getBannerInfo() {
        return bannerInfo;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getSecondShowSeconds() {
        return secondShowSeconds;
    }

    @Override
    public String toString() {
        return "ActivityInfoBannerInfo{bannerInfo=" + bannerInfo + ",showTime=" + showTime + ",secondShowSeconds=" + secondShowSeconds + "}";
    }
}
