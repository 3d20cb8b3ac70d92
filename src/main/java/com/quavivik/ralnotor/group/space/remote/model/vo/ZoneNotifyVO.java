package com.quavivik.ralnotor.group.space.remote.model.vo;

/**
 * A change of the group space: type 13 something was published or edited, 15 a notice deleted.
 */
public class ZoneNotifyVO {
    private int type;
    private long noticeId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}
