package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * The group a widget runs in, as its script sees it.
 */
public class WidgetGroupInfo {
    private long groupId;
    private String groupName;
    private long userId;

    public WidgetGroupInfo(long groupId, String groupName, long userId) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.userId = userId;
    }
}
