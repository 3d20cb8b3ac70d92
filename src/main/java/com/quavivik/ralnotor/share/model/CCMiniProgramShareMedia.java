package com.quavivik.ralnotor.share.model;

/**
 * A WeChat mini program page to share: its account, its path and the page for old WeChat versions.
 */
public class CCMiniProgramShareMedia {
    public String userName;
    public String path;
    public String webpageUrl;
}
