/*
 * Pairs a live user's id with a curStatus code; both are plain ints that stay 0 until set.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A user's state in the live.
 */
public class TGroupUserStatusVo {
    private int userId;
    private int curStatus;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }
}
