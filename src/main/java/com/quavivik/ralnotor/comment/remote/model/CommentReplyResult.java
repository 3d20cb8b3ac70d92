package com.quavivik.ralnotor.comment.remote.model;

/**
 * The server's answer holding a page of an article's comments (an assignment's submissions).
 */
public class CommentReplyResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO data;

	public com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO getData() {
		return data;
	}
}
