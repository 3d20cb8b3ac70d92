/*
 * Holds one reply to a comment as the server's JSON or the app's setters fill it: its ids, text,
 * creation time, its author and the author it answers. Its media brief comes from briefTopicVO
 * when the server sent one. Otherwise it is parsed out of structContent on each call, so setting
 * structContent is enough for a reply built in the app to show media.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;

/**
 * One reply to a comment, with its author and, when it answers another reply, that reply's
 * author (parentCreatedUser), and its media's brief (briefTopicVO).
 */
public class ReplyItemVO {
	private long id;
	private int businessType;
	private long commentId;
	private long objectId;
	private long parentId;
	private String content;
	/**
	 * JSON of a BriefVO, read only when briefTopicVO is null.
	 */
	private String structContent;
	private String createdTime;
	private int createdUserId;
	private UserVO createdUser;
	private UserVO parentCreatedUser;
	private BriefVO briefTopicVO;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStructContent(String structContent) {
		this.structContent = structContent;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public int getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(int createdUserId) {
		this.createdUserId = createdUserId;
	}

	public UserVO getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(UserVO createdUser) {
		this.createdUser = createdUser;
	}

	public UserVO getParentCreatedUser() {
		return parentCreatedUser;
	}

	public void setParentCreatedUser(UserVO parentCreatedUser) {
		this.parentCreatedUser = parentCreatedUser;
	}

	/** The server's brief, else that of the media the reply was sent with (structContent). */
	public BriefVO getBriefTopicVO() {
		// A null brief with a null or empty structContent gives null. The parsed object is not
		// stored, so every call parses again and returns a new instance.
		return briefTopicVO != null || structContent == null || structContent.isEmpty() ? briefTopicVO
				: o.JsonParser.fromJson(structContent, BriefVO.class);
	}
}
