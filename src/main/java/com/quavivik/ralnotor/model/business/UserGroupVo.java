/*
 * Pairs a group id with an indentity number, both plain mutable fields with no checks and zero by
 * default.
 */
package com.quavivik.ralnotor.model.business;

/**
 * A user's group.
 */
public class UserGroupVo {
    private long groupId;
    private int indentity;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getIndentity() {
        return indentity;
    }

    public void setIndentity(int indentity) {
        this.indentity = indentity;
    }
}
