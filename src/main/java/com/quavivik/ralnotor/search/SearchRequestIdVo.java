package com.quavivik.ralnotor.search;

/**
 * A search request: the text searched for and the id its tracked events carry.
 */
public class SearchRequestIdVo {
    private String searchKey;
    private String searchRequestId;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchRequestId() {
        return searchRequestId;
    }

    public void setSearchRequestId(String searchRequestId) {
        this.searchRequestId = searchRequestId;
    }
}
