package com.quavivik.ralnotor.business.message.vo;

import android.text.TextUtils;

/**
 * A mention of a group member in a rich-text message.
 */
public class AtElement extends BaseElement {
    private long userId;
    private String userName;
    private String nickName;
    /** The member's nickname in this group, if set. */
    private String gNickName;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setgNickName(String gNickName) {
        this.gNickName = gNickName;
    }

    /** The group nickname, else the nickname, else the user name. */
    public String getShowName() {
        if (!TextUtils.isEmpty(gNickName)) {
            return gNickName;
        }
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    @Override
    protected String displayText() {
        return "@" + getShowName() + " ";
    }
}
