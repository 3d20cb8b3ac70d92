/*
 * Reports one change of whiteboard authorization in a group: the user affected, the operator who
 * made the change and the new state. The fields are plain values set one by one.
 */
package com.quavivik.ralnotor.business.logic.object;

/**
 * A user authorized to write on the whiteboard (or no longer).
 */
public class TGroupWBAuthorizeNotify {
    private long groupId;
    /**
     * The affected user, held apart from operatorId, so a user changing their own state gives two
     * equal ids.
     */
    private int userID;
    private int operatorId;
    /**
     * True grants writing and false takes it back; it stays false until set.
     */
    private boolean authorized;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }
}
