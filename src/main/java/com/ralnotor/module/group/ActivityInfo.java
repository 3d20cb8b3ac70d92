/*
 * Immutable snapshot of a group's class activity. It holds the state flag, inner flag, address,
 * voice permission and lecturer, plus nested parts for the live course, tool holders, class break
 * and banner. Getters return each part as stored. toString nests the parts' own toString output
 * and prints "null" for any missing part.
 */
package com.ralnotor.module.group;

/** The group's class activity; activityState 1 means live. */
public final class ActivityInfo {
    /**
     * Stored as a short, matching Group.activityState.
     */
    final short activityState;
    final boolean isInner;
    final String address;
    final boolean allowVoice;
    /**
     * The lecturer's UserInfo, kept as given.
     */
    final UserInfo lecturer;
    /**
     * Course name, image, pause flag, pop-up settings and usable time.
     */
    final ActivityInfoLiveInfo liveInfo;
    /**
     * User ids of whoever holds the video, PPT, whiteboard and seller roles.
     */
    final ActivityInfoUserIds userIds;
    /**
     * Break state and timing.
     */
    final ActivityInfoK12Info k12Info;
    /**
     * Banner JSON and its show timings.
     */
    final ActivityInfoBannerInfo bannerInfo;

    public ActivityInfo(short activityState, boolean isInner, String address, boolean allowVoice, UserInfo lecturer, ActivityInfoLiveInfo liveInfo, ActivityInfoUserIds userIds, ActivityInfoK12Info k12Info, ActivityInfoBannerInfo bannerInfo) {
        this.activityState = activityState;
        this.isInner = isInner;
        this.address = address;
        this.allowVoice = allowVoice;
        this.lecturer = lecturer;
        this.liveInfo = liveInfo;
        this.userIds = userIds;
        this.k12Info = k12Info;
        this.bannerInfo = bannerInfo;
    }

    public short getActivityState() {
        return activityState;
    }

    public boolean getIsInner() {
        return isInner;
    }

    public String getAddress() {
        return address;
    }

    public boolean getAllowVoice() {
        return allowVoice;
    }

    public UserInfo getLecturer() {
        return lecturer;
    }

    public ActivityInfoLiveInfo getLiveInfo() {
        return liveInfo;
    }

    public ActivityInfoUserIds getUserIds() {
        return userIds;
    }

    public ActivityInfoK12Info getK12Info() {
        return k12Info;
    }

    public ActivityInfoBannerInfo getBannerInfo() {
        return bannerInfo;
    }

    @Override
    public String toString() {
        return "ActivityInfo{activityState=" + activityState + ",isInner=" + isInner + ",address=" + address + ",allowVoice=" + allowVoice + ",lecturer=" + lecturer + ",liveInfo=" + liveInfo + ",userIds=" + userIds + ",k12Info=" + k12Info + ",bannerInfo=" + bannerInfo + "}";
    }
}
