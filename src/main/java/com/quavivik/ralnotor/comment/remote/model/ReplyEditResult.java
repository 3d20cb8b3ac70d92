package com.quavivik.ralnotor.comment.remote.model;

/**
 * The server's answer holding an edited reply, not read yet.
 */
public class ReplyEditResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private Object data;

	public Object getData() {
		return data;
	}
}
