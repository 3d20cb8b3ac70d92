package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A course's or weike's teacher: names, avatar, introduction, followers, the user's relation
 * (-1 self, 0/2 not followed, 1/3 followed; 2 the teacher follows the user) and seller profile.
 */
public class TeacherInfoVo implements Serializable {
    private int userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String intro;
    private int followedMeCount;
    private int relationStatus;
    private SellerInfo sellerInfo;

    public int getUserId() {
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

    public String getIntro() {
        return intro;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public boolean isFollowed() {
        return relationStatus == 1 || relationStatus == 3;
    }

    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }
}
