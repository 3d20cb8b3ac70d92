package com.quavivik.ralnotor.model.business;

import com.ralnotor.module.group.GroupInfo;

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
    /** 4 for a private (alternate-title) group. */
    private int groupType;
    /** 2 for a live group. */
    private int modality;
    private int otherBitmask;
    /** 0 joins at once, 1 joins and tells, 2 needs a manager's approval. */
    private int verifyType;
    private int memberCount;
    private int notifyStatus;
    private boolean livelimited;
    private int engine_type;

    public GroupVo(long groupId, int openType, int isCharge) {
        this.groupId = groupId;
        this.openType = openType;
        this.isCharge = isCharge;
    }

    /** The group as the core knows it. */
    public GroupVo(GroupInfo info) {
        this(info.getGroupId(), info.getOpenType(), info.getIsCharge());
        this.groupName = info.getName();
        this.groupAvatar = info.getAvatar();
        this.groupType = info.getType();
        this.modality = info.getModality();
        this.otherBitmask = info.getExtraBitmask();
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

    public int getGroupType() {
        return groupType;
    }

    /** 1 a learning group, 2 a live group. */
    public int getModality() {
        return modality;
    }

    /** The group's option bits (0x40 and 0x80 together: the owner may give rewards). */
    public int getOtherBitmask() {
        return otherBitmask;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** Whether the group's tips are on (1). */
    public int getNotifyStatus() {
        return notifyStatus;
    }

    /** Whether its lives are limited in time (the lecturer's usable time applies). */
    public boolean isLivelimited() {
        return livelimited;
    }

    /** The live's media engine (0 the default RTC engine). */
    public int getEngine_type() {
        return engine_type;
    }

    public void setModality(int modality) {
        this.modality = modality;
    }

    public void setOtherBitmask(int otherBitmask) {
        this.otherBitmask = otherBitmask;
    }
}
