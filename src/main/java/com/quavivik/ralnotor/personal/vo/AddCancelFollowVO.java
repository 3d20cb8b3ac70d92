package com.quavivik.ralnotor.personal.vo;

/**
 * The answer to following or unfollowing: whether it went through and the new relation.
 */
public class AddCancelFollowVO {
    private boolean success;
    private Integer relationStatus;

    public Integer getRelationStatus() {
        return relationStatus;
    }

    public boolean isSuccess() {
        return success;
    }
}
