package com.quavivik.ralnotor.comment.remote.model;

/**
 * The server's answer holding a comment's reply, not read yet.
 */
public class CommentReplyResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private Object data;

	public Object getData() {
		return data;
	}
}
