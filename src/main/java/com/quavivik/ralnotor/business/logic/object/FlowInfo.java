/*
 * Carries one group id for a float window, read and written as it stands.
 */
package com.quavivik.ralnotor.business.logic.object;

/**
 * A float window's group.
 */
public class FlowInfo {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
