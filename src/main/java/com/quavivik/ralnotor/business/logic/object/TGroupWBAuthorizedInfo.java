package com.quavivik.ralnotor.business.logic.object;

/**
 * The whiteboard authorization of a user.
 */
public class TGroupWBAuthorizedInfo {
    private int authorized;

    public int getAuthorized() {
        return authorized;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }
}
