package com.quavivik.ralnotor.model.business;

/**
 * A promoter of a level as the product's promoter choice lists them: name, avatar and whether the
 * product's level names them.
 */
public class PromoterInfoVo {
    private int userId;
    private String nickName;
    private String userName;
    private String avatar;
    private boolean select;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
