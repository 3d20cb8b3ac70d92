package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;

/**
 * The server's answer holding a comment with its counts.
 */
public class CommentEditResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private CommentEditVO data;

	public CommentEditVO getData() {
		return data;
	}
}
