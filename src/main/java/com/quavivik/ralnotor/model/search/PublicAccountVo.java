package com.quavivik.ralnotor.model.search;

/**
 * A study account the search found.
 */
public class PublicAccountVo {
    private long accountId;
    private String name;

    public long getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }
}
