package com.quavivik.browser.model;

/**
 * What a web page shares: title, text, link and picture.
 */
public class ShareInfo {
    public String title;
    public String description;
    public String link;
    public String imageUrl;
}
