/*
 * Carries one user's profile for a page: id, names, avatar, the viewer's remark, two follow counts
 * and a relation code. Every field has a getter, but only followedMeCount and relationStatus have
 * setters.
 */
package com.quavivik.ralnotor.personal.vo;

/**
 * A user as the home page shows it, with the viewer's remark and relation (1 following, 2 follower, 3 mutual).
 */
public class UserInfoVO {
    private Long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String remark;
    /**
     * The boxed Integer fields stay null until assigned, so unboxing one to int without a null
     * check throws.
     */
    private Integer meFollowedCount;
    private Integer followedMeCount;
    /**
     * Nothing here checks that the value is one of the codes in the class comment.
     */
    private Integer relationStatus;

    public Long getUserId() {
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

    public String getRemark() {
        return remark;
    }

    public Integer getMeFollowedCount() {
        return meFollowedCount;
    }

    public Integer getFollowedMeCount() {
        return followedMeCount;
    }

    public void setFollowedMeCount(Integer followedMeCount) {
        this.followedMeCount = followedMeCount;
    }

    public Integer getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(Integer relationStatus) {
        this.relationStatus = relationStatus;
    }
}
