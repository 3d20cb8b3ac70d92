/*
 * Pairs a group id with whether its whiteboard paused or resumed. The notify type stays null until
 * set, so readers must handle null.
 */
package com.quavivik.ralnotor.business.logic.object;

/**
 * A whiteboard paused or resumed.
 */
public class TGroupWBNotify {
    public enum NotifyType {
        PAUSE, RESUME
    }

    private long groupId;
    private NotifyType notifyType;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }
}
