/*
 * Serializable group stats for display. groupId, charge and member can be changed after creation,
 * while the other fields are read-only to holders.
 */
package com.quavivik.ralnotor.business.group.object;

import java.io.Serializable;

/**
 * A group's base numbers as the program page shows them.
 */
public class GroupStatBaseInfo implements Serializable {
    private long groupId;
    private String groupName;
    private String groupAvatar;
    private int memberCount;
    /**
     * An int, unlike the boolean flags: isCharge() returns it unchanged, so callers compare its
     * value rather than test it.
     */
    private int isCharge;
    /**
     * Only isMember among the boolean flags has a setter; isFrozen and isFull are read-only.
     */
    private boolean isMember;
    private boolean isFrozen;
    private boolean isFull;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int isCharge() {
        return isCharge;
    }

    public void setCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public boolean isFull() {
        return isFull;
    }
}
