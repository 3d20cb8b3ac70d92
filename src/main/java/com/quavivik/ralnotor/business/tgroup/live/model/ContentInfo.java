package com.quavivik.ralnotor.business.tgroup.live.model;

/**
 * A content shown in the live room: its type and the user it belongs to.
 */
public class ContentInfo {
    public enum Type {
        ppt, white_board, desktop, file, relay_video, video_teacher, video_student
    }

    public int userID;
    public Type type;

    public ContentInfo() {
    }

    public ContentInfo(Type type, int userID) {
        this.type = type;
        this.userID = userID;
    }

    /** A courseware (shown in the course area) rather than a user's video. */
    public boolean isCourse() {
        return type != null && type.ordinal() < Type.video_teacher.ordinal();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentInfo && ((ContentInfo) o).type == type && ((ContentInfo) o).userID == userID;
    }

    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) * 31 + userID;
    }

    @Override
    public String toString() {
        return type + ":" + userID;
    }
}
