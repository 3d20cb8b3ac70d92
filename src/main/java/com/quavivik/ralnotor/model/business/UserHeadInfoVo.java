/*
 * Holds a user's id and avatar URL as mutable fields; because the class is Serializable, both
 * values travel with the object when it is serialized.
 */
package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A user's head info: the avatar URL.
 */
public class UserHeadInfoVo implements Serializable {
    private long userId;
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
