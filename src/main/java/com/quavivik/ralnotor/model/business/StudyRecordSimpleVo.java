/*
 * Holds a study record's content id, content type, group id and creation time, all set once by the
 * constructor and then only read.
 */
package com.quavivik.ralnotor.model.business;

/**
 * A study record in short.
 */
public class StudyRecordSimpleVo {
    private final long contentId;
    private final int contentType;
    private final int groupId;
    private final String createdTime;

    /**
     * No argument is checked, so a null createdTime is stored and returned as is.
     */
    public StudyRecordSimpleVo(long contentId, int contentType, int groupId, String createdTime) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.groupId = groupId;
        this.createdTime = createdTime;
    }

    public long getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
