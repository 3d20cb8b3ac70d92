/*
 * Read-only serializable record of one series: getters only, so holders cannot alter it.
 */
package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.io.Serializable;

/**
 * A series (programme) of a group's courses, as the server lists it.
 */
public class GroupProgramItemVo implements Serializable {
    private long seriesId;
    private long groupId;
    private String seriesName;
    private String coverUrl;
    private int videoCount;
    /**
     * A plain flag; this class does no ordering by it.
     */
    private boolean stick;
    /**
     * Starts null and is returned as stored.
     */
    private UserInfoVo createUserInfo;

    public long getSeriesId() {
        return seriesId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isStick() {
        return stick;
    }

    public UserInfoVo getCreateUserInfo() {
        return createUserInfo;
    }
}
