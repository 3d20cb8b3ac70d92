package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo;

import java.util.List;

/**
 * A post (type 1) or assignment (2) of a group: its title, HTML content, brief (simpleContent),
 * the part shown after replying, who sees it (viewStatus) and may reply (replyStatus), its source
 * (1 the group, 2 a program, with the program as sourceInfo), publish status (0 a draft), the
 * group's kind (businessInfoType) and attachments; an assignment's detail also reads whether its part
 * needs a reply (viewNeedReply) and its comments' counts (all, and the submissions themselves).
 */
public class ArticleBaseVO {
    private long id;
    private long groupId;
    private int type;
    private String title;
    private String content;
    private String simpleContent;
    private String partContent;
    private int viewStatus;
    private int replyStatus;
    private long sourceId;
    private com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO sourceInfo;
    private int publishStatus;
    private int sourceType;
    private int businessInfoType;
    private List<AttachmentInfoVo> attachInfo;
    private String createUserName;
    private int createUserId;
    private boolean charge;
    private int viewNeedReply;
    private int commentCount;
    private int mainCommentCount;

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public String getPartContent() {
        return partContent;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public long getSourceId() {
        return sourceId;
    }

    public com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO getSourceInfo() {
        return sourceInfo;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getCreatedUserId() {
        return createUserId;
    }

    public boolean isCharge() {
        return charge;
    }

    public int getBusinessInfoType() {
        return businessInfoType;
    }

    public List<AttachmentInfoVo> getAttachInfo() {
        return attachInfo == null ? new java.util.ArrayList<AttachmentInfoVo>() : attachInfo;
    }

    public void setAttachInfo(List<AttachmentInfoVo> attachInfo) {
        this.attachInfo = attachInfo;
    }

    public int getViewNeedReply() {
        return viewNeedReply;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getMainCommentCount() {
        return mainCommentCount;
    }

    public void setMainCommentCount(int mainCommentCount) {
        this.mainCommentCount = mainCommentCount;
    }

    /** The group the article was published in, as the homework detail names it. */
    public long getSourceBusinessId() {
        return groupId;
    }
}
