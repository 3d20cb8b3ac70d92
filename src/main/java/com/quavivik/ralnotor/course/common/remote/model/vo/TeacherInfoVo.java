package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A course's teacher: names, avatar, followers, the user's relation (-1 self, 0/2 not followed,
 * 1/3 followed) and seller profile.
 */
public class TeacherInfoVo implements Serializable {
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int followedMeCount;
    private int relationStatus;
    private SellerInfo sellerInfo;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }
}
