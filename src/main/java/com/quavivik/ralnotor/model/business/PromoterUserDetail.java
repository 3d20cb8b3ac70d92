package com.quavivik.ralnotor.model.business;

/**
 * A user the seller invited to promote: names, avatar, mobile, the application and its status
 * (PromoterApplyStatusEnum), and as a promoter the level, the month's orders and since when.
 */
public class PromoterUserDetail {
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String mobile;
    private long applyId;
    private int promoterStatus;
    private int userLevel;
    private int monthOrderCount;
    private String beginTime;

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

    public String getMobile() {
        return mobile;
    }

    public long getApplyId() {
        return applyId;
    }

    public int getPromoterStatus() {
        return promoterStatus;
    }

    public void setPromoterStatus(int promoterStatus) {
        this.promoterStatus = promoterStatus;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getMonthOrderCount() {
        return monthOrderCount;
    }

    public String getBeginTime() {
        return beginTime;
    }
}
