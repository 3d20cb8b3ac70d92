/*
 * A download's id and path are fixed when it is built. The longer constructors chain to the
 * shorter ones and each adds fields, so whatever a shorter one leaves unset stays 0 or null.
 * Status is one of the four STATUS_ numbers, 0 to 3.
 */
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
    /**
     * A download built from only an id and a path counts as finished (STATUS_DONE), not as
     * STATUS_NONE.
     */
    private int status = STATUS_DONE;
    private long coursewareId;
    private long userId;
    private String lessonId;
    private String extra;

    public OCSDownloadInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public OCSDownloadInfo(String id, String path, int status, long coursewareId) {
        this(id, path);
        // The status is stored as given, with no check against the STATUS_ constants.
        this.status = status;
        this.coursewareId = coursewareId;
    }

    /** A download of the store: its user, the lesson (content) it holds and its record (JSON). */
    public OCSDownloadInfo(String id, String path, int status, long coursewareId, long userId, String lessonId, String extra) {
        // Chaining sets id, path, status and courseware first, so this constructor only adds the
        // user, the lesson and the record.
        this(id, path, status, coursewareId);
        this.userId = userId;
        this.lessonId = lessonId;
        this.extra = extra;
    }

    public long getUserId() {
        return userId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getExtra() {
        return extra;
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
