/*
 * Immutable pair of a notice id and its text, stored unchecked and returned by the getters.
 */
package com.ralnotor.module.group;

/** A notice newly posted in a group. */
public final class GroupNewNoticeInfo {
    final long noticeId;
    /**
     * Not checked, so a null content is kept and prints as null in toString.
     */
    final String content;

    public GroupNewNoticeInfo(long noticeId, String content) {
        this.noticeId = noticeId;
        this.content = content;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "GroupNewNoticeInfo{noticeId=" + noticeId + ",content=" + content + "}";
    }
}
