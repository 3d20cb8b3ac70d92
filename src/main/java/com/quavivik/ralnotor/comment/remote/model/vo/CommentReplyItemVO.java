/*
 * Serializable model of one comment as listed with its replies: ids, counters, timestamps, author,
 * nested reply items, a brief of the related topic and extension data. It holds plain get/set
 * pairs only. Unlike the edit model, no field is lazily filled, so any unset object field reads
 * back as null.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;

import java.io.Serializable;
import java.util.List;

public class CommentReplyItemVO implements Serializable {

	private long id;
	private int businessType;
	private String simpleContent;
	private String createdTime;
	private String updateReplyTime;
	private int createdUserId;
	private int likeCount;
	private int replyCount;
	/**
	 * Declared int here, while the edit model holds sequence as a long; copying between the two
	 * needs a narrowing cast.
	 */
	private int sequence;
	private int deleted;
	private int status;
	/**
	 * Not initialised and returned as is, so getReplies gives null until setReplies is called.
	 */
	private List<ReplyItemVO> replies;
	private int topSet;
	private int viewStatus;
	/**
	 * Stored as an int code with no boolean accessor; this class gives its values no meaning.
	 */
	private int viewUserLiked;
	/**
	 * Rich-text brief of the related topic, the same BriefVO type that BriefImageDisplayLayout
	 * renders.
	 */
	private BriefVO briefTopicVO;
	private long objectId;
	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public UserVO getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(UserVO createdUser) {
		this.createdUser = createdUser;
	}

	public int getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(int createdUserId) {
		this.createdUserId = createdUserId;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdateReplyTime() {
		return updateReplyTime;
	}

	public void setUpdateReplyTime(String updateReplyTime) {
		this.updateReplyTime = updateReplyTime;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}

	public int getViewUserLiked() {
		return viewUserLiked;
	}

	public void setViewUserLiked(int viewUserLiked) {
		this.viewUserLiked = viewUserLiked;
	}

	/**
	 * Declared after its accessors further up; Java allows this, and it behaves like the other
	 * fields.
	 */
	private UserVO createdUser;

	public List<ReplyItemVO> getReplies() {
		return replies;
	}

	public void setReplies(List<ReplyItemVO> replies) {
		this.replies = replies;
	}

	public BriefVO getBriefTopicVO() {
		return briefTopicVO;
	}

	public void setBriefTopicVO(BriefVO briefTopicVO) {
		this.briefTopicVO = briefTopicVO;
	}

	public int getTopSet() {
		return topSet;
	}

	public void setTopSet(int topSet) {
		this.topSet = topSet;
	}

	/**
	 * Shares the TopicExtendVO type with the edit model; null until set.
	 */
	private TopicExtendVO extend;

	public TopicExtendVO getExtend() {
		return extend;
	}

	public void setExtend(TopicExtendVO extend) {
		this.extend = extend;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
}
