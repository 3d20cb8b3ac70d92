package com.quavivik.ralnotor.business.group.object;

/**
 * The red dots of the group page's bottom bar: new posts and new homework.
 */
public class GroupUserDotStatus {
    private boolean postDot;
    private boolean homeworkDot;

    public boolean isPostDot() {
        return postDot;
    }

    public boolean isHomeworkDot() {
        return homeworkDot;
    }
}
