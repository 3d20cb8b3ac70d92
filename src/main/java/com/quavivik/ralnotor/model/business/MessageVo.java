package com.quavivik.ralnotor.model.business;

import com.quavivik.ralnotor.business.message.vo.RichText;

/**
 * A chat message of the app. Messages are kept by category (what kind of chat) and by the domain
 * of the subject they belong to (a user, a group, a course).
 */
public class MessageVo {
    public enum CATEGORY {
        Chat(1), GroupChat(2), Study(3);

        private final int value;

        CATEGORY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DOMAIN {
        User(1), Group(2), Study(3);

        private final int value;

        DOMAIN(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SENDSTATUS {
        Sending, Succ, Fail
    }

    /** A normal message, or one the app made (a notice's message). */
    public enum PROPERTY {
        Normal, Notice
    }

    public enum READSTATUS {
        Unread, Read
    }

    private long msgId;
    private CATEGORY category;
    private long subjectId;
    private DOMAIN subjectDomain;
    private long fromId;
    private DOMAIN fromDomain;
    private UserInfoVo fromObject;
    private long toId;
    private DOMAIN toDomain;
    private String content;
    private int contentType;
    private int contentBy;
    private transient RichText contentObject;
    private SENDSTATUS sendStatus;
    private PROPERTY property = PROPERTY.Normal;
    private READSTATUS readStatus = READSTATUS.Unread;
    private long createTime;
    private long serverMsgId;
    private int subSn;
    private int noticeId;

    /** The message's id as the server keeps it (0 until sent). */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public CATEGORY getCategory() {
        return category;
    }

    public void setCategory(CATEGORY category) {
        this.category = category;
    }

    /** The chat the message belongs to (a group for group chat). */
    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public DOMAIN getSubjectDomain() {
        return subjectDomain;
    }

    public void setSubjectDomain(DOMAIN subjectDomain) {
        this.subjectDomain = subjectDomain;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setFromDomain(DOMAIN fromDomain) {
        this.fromDomain = fromDomain;
    }

    public UserInfoVo getFromObject() {
        return fromObject;
    }

    public void setFromObject(UserInfoVo fromObject) {
        this.fromObject = fromObject;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setToDomain(DOMAIN toDomain) {
        this.toDomain = toDomain;
    }

    /** The text, or for rich text (content type 12) its JSON. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 1 for text, 12 for rich text. */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentBy(int contentBy) {
        this.contentBy = contentBy;
    }

    public RichText getContentObject() {
        return contentObject;
    }

    public void setContentObject(RichText contentObject) {
        this.contentObject = contentObject;
    }

    public SENDSTATUS getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SENDSTATUS sendStatus) {
        this.sendStatus = sendStatus;
    }

    public PROPERTY getProperty() {
        return property;
    }

    public void setProperty(PROPERTY property) {
        this.property = property;
    }

    public READSTATUS getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(READSTATUS readStatus) {
        this.readStatus = readStatus;
    }

    /** When it was sent, in ms. */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** Its place in the chat's order. */
    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public int getSubSn() {
        return subSn;
    }

    public void setSubSn(int subSn) {
        this.subSn = subSn;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }
}
