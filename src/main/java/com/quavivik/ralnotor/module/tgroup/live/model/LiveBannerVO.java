/*
 * Read-only holder of a banner's title, image URL and link URL. GroupLiveBannerView shows only the
 * title and passes a null through.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * The live room's banner.
 */
public class LiveBannerVO {
    private String title;
    private String imageUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
