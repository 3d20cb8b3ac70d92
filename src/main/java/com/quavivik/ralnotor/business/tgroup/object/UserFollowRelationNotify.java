/*
 * Pairs a user id with the signed-in user's new relation state to that user; both are ints set one
 * by one.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The signed-in user's new relation to a user.
 */
public class UserFollowRelationNotify {
    private int userId;
    /**
     * An int code, held the same way as in PersonFollowResVo.
     */
    private int relationState;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }
}
