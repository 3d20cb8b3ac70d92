package com.quavivik.imageselector.zoom;

import java.io.Serializable;

/**
 * An image of the zoom viewer: its web address, or its path on the phone.
 */
public class ZoomImage implements Serializable {
    private String url;
    private String localPath;

    public ZoomImage(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
