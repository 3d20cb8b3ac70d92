package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;

/**
 * The server's answer holding a page of a comment's replies.
 */
public class ReplyInfoListResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private ReplyInfoListVO data;

	public ReplyInfoListVO getData() {
		return data;
	}
}
