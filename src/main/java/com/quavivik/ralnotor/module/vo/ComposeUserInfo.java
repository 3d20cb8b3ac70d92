/*
 * Gson-mapped container for one response that groups several user-profile sections, each under the
 * JSON key given in its @SerializedName. The outer class only offers getters, and each section is
 * a nested Serializable holder. Sections missing from the response come back as null from their
 * getters, except getTeacherAtmosphereInfo, which stores and returns an empty list instead.
 * Several nested getters turn null strings into "", and integer codes become booleans by fixed
 * values: isShow 1, platformType 3 and bannerType 8.
 */
package com.quavivik.ralnotor.module.vo;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.personal.SellerSignInfoDataVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 组合个人信息类
 */
public class ComposeUserInfo implements Serializable {


    @SerializedName("userInfo")
    UserInfo mUserInfo;
    @SerializedName("checkUserBindWechatInfo")
    CheckUserBindWeChatInfo mCheckUserBindWeChatInfo;
    /**
     * The annotation fixes the JSON key exactly as spelled here, so renaming the Java field does
     * not change what Gson reads.
     */
    @SerializedName("followeCountInfo")
    FollowedCountInfo mFollowedCountInfo;
    @SerializedName("quantitySet")
    QuantitySet mQuantitySet;
    @SerializedName("activityNotifyRedDotInfo")
    ActivityNotifyRedInfo mActivityNotifyRedInfo;
    @SerializedName("checkUserIsSellerInfo")
    SellerSignInfoDataVo mCheckUserIsSellerInfo;
    @SerializedName("dailySignInfo")
    DailySignInfo mDailySignInfo;
    @SerializedName("meGroupInfo")
    MeGroupInfo mMeGroupInfo;
    /**
     * Stays null when the key is absent; read it through getTeacherAtmosphereInfo, which replaces
     * null with a list.
     */
    @SerializedName("teacherAtmosphereInfo")
    ArrayList<TeacherAtmosphereInfo> mTeacherAtmosphereInfo;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public CheckUserBindWeChatInfo getCheckUserBindWeChatInfo() {
        return mCheckUserBindWeChatInfo;
    }

    public FollowedCountInfo getFollowedCountInfo() {
        return mFollowedCountInfo;
    }

    public SellerSignInfoDataVo getCheckUserIsSellerInfo() {
        return mCheckUserIsSellerInfo;
    }

    public ActivityNotifyRedInfo getActivityNotifyRedInfo() {
        return mActivityNotifyRedInfo;
    }

    public QuantitySet getQuantitySet() {
        return mQuantitySet;
    }

    /**
     * The first call on a null field stores a new empty list, so later calls return that same
     * instance, and anything a caller adds to it stays in this object.
     */
    public ArrayList<TeacherAtmosphereInfo> getTeacherAtmosphereInfo() {
        return mTeacherAtmosphereInfo == null ? mTeacherAtmosphereInfo = new ArrayList<ComposeUserInfo.TeacherAtmosphereInfo>() : mTeacherAtmosphereInfo;
    }

    public DailySignInfo getDailySignInfo() {
        return mDailySignInfo;
    }

    public MeGroupInfo getMeGroupInfo() {
        return mMeGroupInfo;
    }

    /**
     * equals compares the raw fields, so a null avatar and "" are not equal even though getAvatar
     * returns "" for both.
     */
    public static class UserInfo implements Serializable {
        int userId;
        String avatar;
        String userName;
        String nickName;

        public int getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar == null ? "" : avatar;
        }

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public String getNickName() {
            return nickName == null ? "" : nickName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UserInfo userInfo = (UserInfo) o;
            return userId == userInfo.userId &&
                    Objects.equals(avatar, userInfo.avatar) &&
                    Objects.equals(userName, userInfo.userName) &&
                    Objects.equals(nickName, userInfo.nickName);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal objects get equal hashes.
            return Objects.hash(userId, avatar, userName, nickName);
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "userId=" + userId +
                    ", avatar='" + avatar + '\'' +
                    ", userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    '}';
        }
    }

    /**
     * isTeacherFollowed, isBind and appName have no getter and are package-private, so only code
     * in this package can read them.
     */
    public static class CheckUserBindWeChatInfo implements Serializable {
        boolean isFollowed;
        boolean isTeacherFollowed;
        boolean isBind;
        String appName;

        public boolean isFollowed() {
            return isFollowed;
        }
    }

    public static class FollowedCountInfo implements Serializable {
        /**
         * Both counts stay 0 when their keys are absent from the response.
         */
        int meFollowedCount = 0;//关注人数
        int followedMeCount = 0;//粉丝
        int userId = 0;

        public int getMeFollowedCount() {
            return meFollowedCount;
        }

        public void setMeFollowedCount(int meFollowedCount) {
            this.meFollowedCount = meFollowedCount;
        }

        public int getFollowedMeCount() {
            return followedMeCount;
        }

        public void setFollowedMeCount(int followedMeCount) {
            this.followedMeCount = followedMeCount;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "FollowedCountInfo{" +
                    "meFollowedCount=" + meFollowedCount +
                    ", followedMeCount=" + followedMeCount +
                    ", userId=" + userId +
                    '}';
        }
    }

    public static class ActivityNotifyRedInfo implements Serializable {
        int isShow;//1表示显示

        /**
         * Only exactly 1 gives true, so 0, 2 or a missing value (parsed as 0) all give false.
         */
        public boolean showActivity() {
            return isShow == 1;
        }


        @Override
        public String toString() {
            return "ActivityNotifyRedInfo{" +
                    "isShow=" + isShow +
                    '}';
        }
    }


    public static class QuantitySet implements Serializable {
        int couponCount = 0;
        int certificateCount = 0;

        public int getCouponCount() {
            return couponCount;
        }

        public int getCertificateCount() {
            return certificateCount;
        }


    }

    public static class TeacherAtmosphereInfo implements Serializable {
        int platformType;//3为手机
        String bannerId;
        String bannerImg;//图片
        int bannerType;//类型,8为长banner
        String fontColor;//文字颜色

        /**
         * A missing platformType parses as 0, so this returns false.
         */
        public boolean isPhone() {
            return platformType == 3;
        }

        /**
         * A missing bannerType parses as 0, so this returns false.
         */
        public boolean isLong() {
            return this.bannerType == 8;
        }

        public String getBannerImg() {
            return bannerImg == null ? "" : bannerImg;
        }

        public String getFontColor() {
            return fontColor == null ? "" : fontColor;
        }


        @Override
        public String toString() {
            return "TeacherAtmosphereInfo{" +
                    "bannerId='" + bannerId + '\'' +
                    ", bannerImg='" + bannerImg + '\'' +
                    ", bannerType='" + bannerType + '\'' +
                    ", fountColor='" + fontColor + '\'' +
                    ", platformType=" + platformType +
                    '}';
        }
    }

    public static class DailySignInfo implements Serializable {
        int continueSignCount;//连续签到次数
        boolean hasSignIn;//当前是否已签到

        /**
         * Unlike most sections, this holder has setters, so its values can be changed after
         * parsing.
         */
        public int getContinueSignCount() {
            return continueSignCount;
        }

        public void setContinueSignCount(int continueSignCount) {
            this.continueSignCount = continueSignCount;
        }

        /**
         * Returns the raw flag, which is false when the key is absent.
         */
        public boolean isHasSignIn() {
            return hasSignIn;
        }

        public void setHasSignIn(boolean hasSignIn) {
            this.hasSignIn = hasSignIn;
        }

        @Override
        public String toString() {
            return "DailySignInfo{" +
                    "continueSignCount=" + continueSignCount +
                    ", hasSignIn=" + hasSignIn +
                    '}';
        }
    }

    public static class MeGroupInfo implements Serializable {
        /**
         * The key matches the field name, so the annotation keeps it stable if the field is
         * renamed.
         */
        @SerializedName("showRedDot")
        boolean showRedDot;

        public boolean isShowRedDot() {
            return showRedDot;
        }

        public void setShowRedDot(boolean showRedDot) {
            this.showRedDot = showRedDot;
        }
    }
}
