/*
 * Lists the reasons the player stops, each with a numeric code (1 to 3) and a message for the
 * user, both fixed when the constant is built.
 */
package com.quavivik.ocs.playv5.core;

/**
 * Why the courseware player stopped.
 */
public enum OCSPlayerErrors {
    MEDIA_ERROR(1, "播放失败"),
    COURSEWARE_ERROR(2, "课件加载失败"),
    SIGN_EXPIRED(3, "播放授权已过期");

    private final int code;
    private final String message;

    OCSPlayerErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
