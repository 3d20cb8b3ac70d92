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
}
