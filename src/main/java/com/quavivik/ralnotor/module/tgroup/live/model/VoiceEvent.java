package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * A voice event of the live room: its code and, for some codes, a payload.
 */
public class VoiceEvent {
    private final int code;
    private final Object data;

    public VoiceEvent(int code) {
        this(code, null);
    }

    public VoiceEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
