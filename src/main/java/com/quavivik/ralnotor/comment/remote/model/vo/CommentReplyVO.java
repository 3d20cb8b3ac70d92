package com.quavivik.ralnotor.comment.remote.model.vo;

import java.util.List;

/**
 * A page of an article's comments (an assignment's submissions), pinned ones first, and whether
 * another page follows.
 */
public class CommentReplyVO {
    private List<CommentReplyItemVO> items;
    private boolean nextPage;

    public List<CommentReplyItemVO> getItems() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
