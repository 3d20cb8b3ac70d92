/*
 * Holds one study record: the content's id, name, cover, status, type and duration, the progress
 * reached, the group and the creation time; most fields have both a getter and a setter, and
 * isDelete can only be read.
 */
package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One study record: the content studied (a program, type 3 a weike), its cover, its group, how far
 * the user got (seconds) and when; a deleted content stays in the list as deleted.
 */
public class StudyRecordVo implements Serializable {
    private long contentId;
    private String contentName;
    private String coverUrl;
    private int contentStatus;
    private int contentType;
    private int contentDuration;
    private int studyTime;
    private int groupId;
    private String createdTime;
    private int studyVersion;
    private boolean isDelete;

    public long getContentId() {
        return contentId;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public int getContentType() {
        return contentType;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public int getStudyTime() {
        return studyTime;
    }

    /**
     * groupId is stored as an int but returned widened to a long, while setGroupId takes an int,
     * so an id beyond the int range cannot be kept here; for example, setGroupId(42) makes this
     * return 42L.
     */
    public long getGroupId() {
        return groupId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * This follows Java bean naming, so the boolean field isDelete gets the getter isDelete() and
     * not isIsDelete(); no setter exists, so the flag starts false unless something other than
     * these methods fills it.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public String getContentName() {
        return contentName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The setters store values unchecked; a null name or URL is kept and later returned by the
     * getters.
     */
    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setStudyVersion(int studyVersion) {
        this.studyVersion = studyVersion;
    }
}
