package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One study record: the content studied and its cover.
 */
public class StudyRecordVo implements Serializable {
    private long contentId;
    private String contentName;
    private String coverUrl;

    public String getContentName() {
        return contentName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
