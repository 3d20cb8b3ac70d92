package com.quavivik.browser.model;

/**
 * What a web page shares: title, text, link and picture.
 */
public class ShareInfo {
    public String title;
    public String description;
    public String link;
    public String imageUrl;
    /** The same share as the app's share panel takes it: text, link, the business kind (105 to 107 a
     * post, assignment or test paper), the app's own link, a poster, the shared id and how a sale
     * through it is counted. */
    public String content;
    public String url;
    public int shareType;
    public String ralnotorUrl;
    public String posterUrl;
    public String shareId;
    public int distributionType;
}
