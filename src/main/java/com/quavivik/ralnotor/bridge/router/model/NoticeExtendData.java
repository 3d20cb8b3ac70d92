/*
 * Holds a notice's fields as a mutable bean: each private field has a getter and setter that store
 * and return the value unchanged, with no checks or defaults. Every field is a primitive or
 * String, so Java serialization can write the whole object as it stands.
 */
package com.quavivik.ralnotor.bridge.router.model;

/**
 * The extra data of a notice.
 */
public class NoticeExtendData implements java.io.Serializable {
    /**
     * Unset ids and times read as 0, so a 0 id cannot be told apart from one never set.
     */
    private long noticeId;
    private int noticeType;
    /**
     * String fields start null and the getters pass null through, so callers that show them must
     * handle null.
     */
    private String noticeTitle;
    private String noticeContent;
    private String createUserAvatar;
    private long createUserId;
    private String createUserName;
    /**
     * Both times are stored as given; this class fixes no unit and no order between them.
     */
    private long createdTime;
    private long updatedTime;
    private long groupId;
    /**
     * The two open flags and the two redirect strings are set independently: turning a flag on
     * does not require redirectUrl or redirectBtnTex to hold a value.
     */
    private boolean openRedirectCard;
    private boolean openRedirectUrl;
    private String redirectBtnTex;
    private String redirectUrl;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public void setCreateUserAvatar(String createUserAvatar) {
        this.createUserAvatar = createUserAvatar;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isOpenRedirectCard() {
        return openRedirectCard;
    }

    public void setOpenRedirectCard(boolean openRedirectCard) {
        this.openRedirectCard = openRedirectCard;
    }

    public boolean isOpenRedirectUrl() {
        return openRedirectUrl;
    }

    public void setOpenRedirectUrl(boolean openRedirectUrl) {
        this.openRedirectUrl = openRedirectUrl;
    }

    public String getRedirectBtnTex() {
        return redirectBtnTex;
    }

    public void setRedirectBtnTex(String redirectBtnTex) {
        this.redirectBtnTex = redirectBtnTex;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
