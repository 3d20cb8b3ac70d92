package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;

/**
 * The server's answer with a post or assignment as it is edited.
 */
public class ArticleEditResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private ArticleEditVO data;

    public ArticleEditVO getData() {
        return data;
    }
}
