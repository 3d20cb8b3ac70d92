/*
 * Serializable model of a comment or topic being edited: ids, content, timestamps, counters,
 * author, extension data and an attachment list. The visibility rule is the one piece of logic.
 * isAllUserVisible combines whether attachments exist with the viewPower code. viewPower can only
 * be written through its setter and is read only by that rule.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentEditVO implements Serializable {

	/**
	 * Codes for viewPower: 0 and 1 are compared as whole values, while 2 is tested as a bit by
	 * hasViewPower, so a value such as 3 counts as having it.
	 */
	public static final int VIEW_POWER_NO_ATTACHMENT = 0 ;
	public static final int VIEW_POWER_ATTACHMENT_POSITIVE = 1 ;
	public static final int VIEW_POWER_POWER_POSITIVE = 2 ;

	private long sequence;
	private int businessType;
	private long id;
	private long objectId;
	private String content;
	private String simpleContent;
	private String createdTime;
	private String updatedReplyTime;
	private int createdUserId;
	private int deleted;
	private int status;
	private UserVO createdUser;
	private int likeCount;
	private int replyCount;
	private int topSet;
	private int viewStatus;

	/**
	 * Stays 0 until setViewPower is called, which reads as VIEW_POWER_NO_ATTACHMENT.
	 */
	private int viewPower ;

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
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

	/**
	 * The accessors are named updateReplyTime while the field is updatedReplyTime, so mapping by
	 * field name and mapping by accessor name see different keys.
	 */
	public String getUpdateReplyTime() {
		return updatedReplyTime;
	}

	public void setUpdateReplyTime(String updateReplyTime) {
		this.updatedReplyTime = updateReplyTime;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}

	public int getTopSet() {
		return topSet;
	}

	public void setTopSet(int topSet) {
		this.topSet = topSet;
	}

	private TopicExtendVO extend;

	public TopicExtendVO getExtend() {
		return extend;
	}

	public void setExtend(TopicExtendVO extend) {
		this.extend = extend;
	}

	/**
	 * May be null until first read; getAttachInfo replaces null with an empty list.
	 */
	private List<AttachmentInfoVo> attachInfo;

	/**
	 * Lazily stores a new empty list, so callers never get null and items added to the returned
	 * list stay on this object. Calling setAttachInfo(null) just leads to a fresh list on the next
	 * read.
	 */
	public List<AttachmentInfoVo> getAttachInfo() {
		if ( attachInfo == null ) {
			this.attachInfo = new ArrayList<>();
		}
		return attachInfo;
	}

	public void setAttachInfo(List<AttachmentInfoVo> attachInfo) {
		this.attachInfo = attachInfo;
	}

	/**
	 * Reads through getAttachInfo, so an unset list counts as empty instead of throwing.
	 */
	public boolean isAttachmentNotEmpty() {
		return !getAttachInfo().isEmpty();
	}

	/**
	 * Bit test against 2: for example, viewPower 3 gives 3 & 2 = 2, which is true; viewPower 1
	 * gives 0, which is false.
	 */
	private boolean hasViewPower() { return ( this.viewPower & VIEW_POWER_POWER_POSITIVE ) == VIEW_POWER_POWER_POSITIVE ; }

	/**
	 * With attachments, viewPower 1 gives false, 0 gives true, and 2 or 3 give false. Without
	 * attachments, 0 gives false, 1 gives true, and 2 or 3 give true. Other values fall to the bit
	 * test in each branch.
	 */
	public boolean isAllUserVisible() {

		if ( this.isAttachmentNotEmpty() ) {
			if ( this.viewPower == VIEW_POWER_ATTACHMENT_POSITIVE ) return false ;
			return !hasViewPower() ;
		} else {
			if ( this.viewPower == VIEW_POWER_NO_ATTACHMENT ) return false ;
			if ( this.viewPower == VIEW_POWER_ATTACHMENT_POSITIVE ) return true ;
			return hasViewPower() ;
		}

	}

	public void setViewPower(int viewPower) { this.viewPower = viewPower ; }

}
