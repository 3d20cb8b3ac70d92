package com.quavivik.ralnotor.group.space.remote.model.vo;

/**
 * Whether a user's info page may be opened from a group's homework.
 */
public class AssignmentPostPrivacyLinkVo {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
