package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;

/**
 * The server's answer holding a post or assignment.
 */
public class ArticleBaseResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private ArticleBaseVO data;

    public ArticleBaseVO getData() {
        return data;
    }
}
