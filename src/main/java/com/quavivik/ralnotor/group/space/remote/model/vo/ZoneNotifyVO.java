package com.quavivik.ralnotor.group.space.remote.model.vo;

/**
 * A change of the group space: type 13 a notice published or edited, 15 a notice deleted;
 * makeType 1000 a post or assignment published (topicId), 1001 one edited (object the answer);
 * for a comment (commentId): type 3 edited, 4 deleted, 6 a reply (replyId) deleted, makeType 1000
 * pinned and 1001 unpinned.
 */
public class ZoneNotifyVO {
    private int type;
    private long noticeId;
    private int makeType;
    private long topicId;
    private Object object;
    private long commentId;
    private long replyId;
    private String content;

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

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

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setContent(String content) {
        this.content = content;
    }
    private long groupId;
    private long parentReplyId;

    public long getReplyId() {
        return replyId;
    }

    public String getContent() {
        return content;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getParentReplyId() {
        return parentReplyId;
    }
}
