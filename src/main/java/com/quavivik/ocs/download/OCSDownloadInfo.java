package com.quavivik.ocs.download;

import java.io.Serializable;

/**
 * A downloaded replay video: its id and where it lies.
 */
public class OCSDownloadInfo implements Serializable {
    private final String id;
    private final String path;

    public OCSDownloadInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }
}
