/*
 * Gson response envelope for share calls. It carries an int code, a time string, a message and a
 * "data" list of share entries, each reached through plain getters and setters that do no checks.
 */
package com.quavivik.ralnotor.model.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import android.support.annotation.Keep;

@Keep
public class ShareResData implements Serializable {
	/**
	 * A fixed serial version stops Java serialization from deriving one from the class shape, so
	 * compatible field changes don't break reading back stored instances.
	 */
	private static final long serialVersionUID = 922575033628395096L;

	@SerializedName("code")
	private int mCode;

	@SerializedName("time")
	private String time;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private List<ShareResVO> shareList;

	public List<ShareResVO> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareResVO> shareList) {
		this.shareList = shareList;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
