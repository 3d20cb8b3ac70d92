package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;

import java.util.List;

/**
 * The server's answer holding the groups an article belongs to.
 */
public class ArticleGroupResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private List<ArticleGroupVO> data;

    public List<ArticleGroupVO> getData() {
        return data;
    }
}
