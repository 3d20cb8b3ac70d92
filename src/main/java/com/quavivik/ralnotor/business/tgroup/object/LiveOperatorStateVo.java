/*
 * Pairs a group id with whether its live's operator is online; they default to 0 and false.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * Whether the live's operator is online.
 */
public class LiveOperatorStateVo {
    private long groupId;
    private boolean online;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
