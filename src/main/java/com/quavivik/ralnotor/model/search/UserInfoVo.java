package com.quavivik.ralnotor.model.search;

/**
 * A user the search recommends, with the signed-in user's relation (1 following, 3 mutual) and
 * the recommendation's source.
 */
public class UserInfoVo {
    private int userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int relationStatus;
    private String dataSource;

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

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public String getDataSource() {
        return dataSource;
    }
}
