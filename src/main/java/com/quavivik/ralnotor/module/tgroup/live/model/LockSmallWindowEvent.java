package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * A small window locked or unlocked.
 */
public class LockSmallWindowEvent {
    private int code;
    private int type;

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
