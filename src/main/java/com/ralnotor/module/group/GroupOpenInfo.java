package com.ralnotor.module.group;

/** Why opening a group failed, as the server words it. */
public final class GroupOpenInfo {
    final String reason;

    public GroupOpenInfo(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "GroupOpenInfo{reason=" + reason + "}";
    }
}
