/*
 * Describes one mute in a group: the muted user, with startTime and forbidTime. All four are plain
 * numbers set one by one and stay 0 until set.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A user muted.
 */
public class TGroupAddMuteNtfVo {
    private long groupId;
    /**
     * A long here, while TGroupWBAuthorizeNotify and TGroupUserStatusVo hold user ids as int.
     */
    private long userId;
    private int startTime;
    private int forbidTime;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(int forbidTime) {
        this.forbidTime = forbidTime;
    }
}
