package common;

import o.ShareContent;

/**
 * What the weike screens share (title, content, imageUrl, shareUrl, type of ShareContent).
 */
public class ShareParams extends ShareContent {

    /** The page shared. */
    public String getUrl() {
        return shareUrl;
    }

    public void setUrl(String url) {
        shareUrl = url;
        targetUrl = url;
    }
}
