/*
 * Holds one address string for a live's media; it stays null until set.
 */
package com.quavivik.ralnotor.business.logic.object;

/**
 * The live's media info.
 */
public class MediaInfo {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
