package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * A group that an invitation card (fission poster) is made for: its name, avatar, page and the
 * fission activity (the poster) it has.
 */
public class ChargeGroupVo implements Serializable {
    public int groupId;
    public String name;
    public String avatar;
    public String pageUrl;
    public FissionActivityVo activityVo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public FissionActivityVo getActivityVo() {
        return activityVo;
    }

    public void setActivityVo(FissionActivityVo activityVo) {
        this.activityVo = activityVo;
    }
}
