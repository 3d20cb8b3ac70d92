package com.quavivik.ralnotor.comment.remote.model.vo;

import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO;

import java.util.List;

/**
 * One reply to a comment, with its author and, when it answers another reply, that reply's
 * author (parentCreatedUser).
 */
public class ReplyItemVO {
	private long id;
	private int businessType;
	private long commentId;
	private long objectId;
	private long parentId;
	private String content;
	private String structContent;
	private String createdTime;
	private int createdUserId;
	private UserVO createdUser;
	private UserVO parentCreatedUser;
	private BriefTopic briefTopicVO;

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

	public BriefTopic getBriefTopicVO() {
		return briefTopicVO;
	}

	/** The reply's media: its audios. */
	public static class BriefTopic {
		private List<BriefAudioItemVO> audios;

		public List<BriefAudioItemVO> getAudios() {
			return audios;
		}
	}
}
