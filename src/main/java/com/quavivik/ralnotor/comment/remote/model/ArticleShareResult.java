package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;

/**
 * The server's share data of a post.
 */
public class ArticleShareResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private ArticleShareVO data;

    public ArticleShareVO getData() {
        return data;
    }
}
