/*
 * Read-only holder of an account id, daka id and page path; with no setters, any field not filled
 * reads as null.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * The daka (check-in) of a group.
 */
public class DakaInfo {
    private String accountId;
    private Integer dakaId;
    private String pagePath;

    public String getAccountId() {
        return accountId;
    }

    public Integer getDakaId() {
        return dakaId;
    }

    public String getPagePath() {
        return pagePath;
    }
}
