package com.quavivik.ralnotor.api.im.notice.model;

/**
 * A group notice as the notice server answers it. noticeTypeExtend says how the page shows it:
 * 0 as a popup, 1 as a chat message.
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
}
