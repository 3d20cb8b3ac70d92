package com.quavivik.ralnotor.model.business;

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

    public enum PROPERTY {
        Normal, Notice
    }

    public enum READSTATUS {
        Unread, Read
    }

    private int noticeId;
    private CATEGORY category;
    private String content;
    private int contentBy;
    private Object contentObject;
    private int contentType;
    private DOMAIN fromDomain;
    private long fromId;
    private Object fromObject;
    private DOMAIN subjectDomain;
    private long subjectId;
    private DOMAIN toDomain;
    private long toId;
    private SENDSTATUS sendStatus;
    private PROPERTY property;
    private READSTATUS readStatus = READSTATUS.Unread;
    private long createTime;
    private long serverMsgId;
    private int subSn;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public CATEGORY getCategory() {
        return category;
    }

    public void setCategory(CATEGORY category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentBy(int contentBy) {
        this.contentBy = contentBy;
    }

    public Object getContentObject() {
        return contentObject;
    }

    public void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFromDomain(DOMAIN fromDomain) {
        this.fromDomain = fromDomain;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public Object getFromObject() {
        return fromObject;
    }

    public void setFromObject(Object fromObject) {
        this.fromObject = fromObject;
    }

    public DOMAIN getSubjectDomain() {
        return subjectDomain;
    }

    public void setSubjectDomain(DOMAIN subjectDomain) {
        this.subjectDomain = subjectDomain;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setToDomain(DOMAIN toDomain) {
        this.toDomain = toDomain;
    }

    public void setToId(long toId) {
        this.toId = toId;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public void setSubSn(int subSn) {
        this.subSn = subSn;
    }
}
