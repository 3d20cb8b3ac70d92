package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;

/**
 * The server's answer with a post or assignment as it is edited.
 */
public class ArticleEditResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private ArticleBaseVO data;

    public ArticleBaseVO getData() {
        return data;
    }
}
