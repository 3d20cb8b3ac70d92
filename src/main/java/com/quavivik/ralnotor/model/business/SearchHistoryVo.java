package com.quavivik.ralnotor.model.business;

/**
 * A text the user searched for before.
 */
public class SearchHistoryVo {
    private String content;

    public String getContent() {
        return content;
    }
}
