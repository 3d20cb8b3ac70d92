package com.quavivik.ralnotor.model.search;

/**
 * A group the search recommends, with the source of the recommendation.
 */
public class GroupPropertyVo {
    private int groupId;
    private String groupName;
    private String groupAvatar;
    private String dataSource;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getDataSource() {
        return dataSource;
    }
}
