package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * A live event.
 */
public class LiveEvent {
    private final int code;

    public LiveEvent(int code) {
        this.code = code;
    }

    /** 4 when the live's duration is known. */
    public int getCode() {
        return code;
    }
}
