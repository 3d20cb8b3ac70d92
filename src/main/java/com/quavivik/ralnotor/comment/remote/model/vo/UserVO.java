/*
 * Carries a comment or reply author's id, names and avatar, with setters for building one in the
 * app.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The author of a comment or reply: the nickname shows, else the user name.
 */
public class UserVO implements Serializable {
	private int userId;
	private String userName;
	private String nickName;
	private String avatar;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike. A nickName of "" with userName "u1" gives
		// "u1"; with both empty, userName is returned as it is, possibly null.
		return TextUtils.isEmpty(nickName) ? userName : nickName;
	}
}
