/*
 * Stand-in for the share SDK's share content (see o.ShareManager).
 */
package com.quavivik.share.model;

public class ShareModel {
    public String shareTitle;
    public String description;
    public String link;
    public String imageUrl;
}
