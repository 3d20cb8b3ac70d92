package com.quavivik.ralnotor.business.group.object;

/** The group a create made. */
public class CreateGroupResultVo {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }
}
