/*
 * Holds a user's id, user name, nick name and avatar as plain mutable fields, each with a getter
 * and a setter and no checks.
 */
package com.quavivik.ralnotor.model.business;

/**
 * A user of a chat.
 */
public class UserInfoVo {
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Nick name and user name are separate fields; neither falls back to the other, so either may
     * be null on its own.
     */
    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
