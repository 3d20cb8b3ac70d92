package com.quavivik.ralnotor.group.space.remote.model.vo;

/**
 * A group an article belongs to: its id (businessId) and name.
 */
public class ArticleGroupVO {
    private long businessId;
    private String title;

    public long getBusinessId() {
        return businessId;
    }

    public String getTitle() {
        return title;
    }
}
