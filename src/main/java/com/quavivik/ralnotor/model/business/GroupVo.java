package com.quavivik.ralnotor.model.business;

/**
 * A group as the app keeps it locally: its name and avatar, its open type (0 public, 1 private,
 * 2 paid), whether joining it is charged (1), and whether it hides its members' names
 * (userProtection).
 */
public class GroupVo {
    private long groupId;
    private String groupName;
    private String groupAvatar;
    private int openType;
    private int isCharge;
    private boolean userProtection;
    private int modality;
    private int otherBitmask;

    public GroupVo(long groupId, int openType, int isCharge) {
        this.groupId = groupId;
        this.openType = openType;
        this.isCharge = isCharge;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public int getOpenType() {
        return openType;
    }

    public int isCharge() {
        return isCharge;
    }

    public boolean isUserProtection() {
        return userProtection;
    }

    /** 1 a learning group, 2 a live group. */
    public int getModality() {
        return modality;
    }

    /** The group's option bits (0x40 and 0x80 together: the owner may give rewards). */
    public int getOtherBitmask() {
        return otherBitmask;
    }

    public void setModality(int modality) {
        this.modality = modality;
    }

    public void setOtherBitmask(int otherBitmask) {
        this.otherBitmask = otherBitmask;
    }
}
