/*
 * Holds a group user's uid, name and avatar; only uid has a setter, so name and avatar come from
 * outside these methods.
 */
package com.quavivik.ralnotor.model.business.group;

/**
 * A user of a group.
 */
public class TGroupUserVo {
    private int uid;
    private String name;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
