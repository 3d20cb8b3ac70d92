package com.quavivik.ralnotor.course.common.remote.model.vo;

/**
 * A group that a weike recommends: its id, name, avatar, member count and whether it is paid (1).
 */
public class GroupRecommendVo {
    private int groupId;
    private String groupName;
    private String avatar;
    private int memberCount;
    private int isCharge;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getIsCharge() {
        return isCharge;
    }
}
