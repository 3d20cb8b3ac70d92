package com.quavivik.ocs.download;

import java.io.Serializable;

/**
 * A downloaded (or downloading) replay video: its id, where it lies, and its state.
 */
public class OCSDownloadInfo implements Serializable {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    private final String id;
    private final String path;
    private int status = STATUS_DONE;
    private long coursewareId;

    public OCSDownloadInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public OCSDownloadInfo(String id, String path, int status, long coursewareId) {
        this(id, path);
        this.status = status;
        this.coursewareId = coursewareId;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public long getCoursewareId() {
        return coursewareId;
    }
}
