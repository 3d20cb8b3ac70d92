package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;

/**
 * The server's answer holding a page of an assignment's completed submissions.
 */
public class AssignmentListResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private ArticleShareVO.AssignmentListVO data;

    public ArticleShareVO.AssignmentListVO getData() {
        return data;
    }
}
