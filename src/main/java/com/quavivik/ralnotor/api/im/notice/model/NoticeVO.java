/*
 * Data holder for a group notice. All fields are private and read through getters. Only noticeId,
 * groupId, noticeType, noticeTitle, inBoard and mode have setters, so code can change just those
 * on an existing instance.
 */
package com.quavivik.ralnotor.api.im.notice.model;

/**
 * A group notice. noticeType 1 is the newcomers' notice, 2 a message notice; noticeTypeExtend says
 * how the live page shows it: 0 as a popup, 1 as a chat message; inBoard whether it is pinned on
 * the group's board; mode 1 marks the list's local entry row for the newcomers' notice.
 */
public class NoticeVO {
    private long noticeId;
    private long groupId;
    private int noticeType;
    private int noticeTypeExtend;
    private String noticeTitle;
    private String noticeContent;
    private String textContent;
    private long createUserId;
    private String createUserName;
    private String createUserAvatar;
    private long createTime;
    private long updatedTime;
    private int openRedirectCard;
    private int openRedirectUrl;
    private String redirectBtnText;
    private String redirectUrl;
    private int readUserCount;
    /**
     * Has a setter, so the pinned state can change on an instance without building a new one.
     */
    private boolean inBoard;
    /**
     * transient keeps mode out of Java serialization, and out of serializers such as Gson that
     * skip transient fields by default, so it stays a local-only value.
     */
    private transient int mode;

    public long getNoticeId() {
        return noticeId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getNoticeTypeExtend() {
        return noticeTypeExtend;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getOpenRedirectCard() {
        return openRedirectCard;
    }

    public int getOpenRedirectUrl() {
        return openRedirectUrl;
    }

    public String getRedirectBtnText() {
        return redirectBtnText;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getReadUserCount() {
        return readUserCount;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public int getMode() {
        return mode;
    }

    /**
     * An instance not marked this way keeps the default of 0.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
}
