/*
 * Serializable value object describing one attached file: its id, name, path, byte size, a
 * remaining-days count and an expired flag. The three string getters turn an unset (null) field
 * into an empty string, so callers never get null from them. The numeric and boolean fields fall
 * back to 0 and false until set.
 */
package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

public class AttachmentInfoVo implements Serializable {
    private String fileId;

    private String fileName;

    private String filePath;

    private long fileSize = 0;

    /**
     * Stays 0 until setLastExpireDay is called; nothing in this class links it to hasExpire, so
     * the two must be set separately.
     */
    private int lastExpireDay;

    /**
     * Package-private rather than private, so other classes in this package can read or write it
     * directly without going through the accessors.
     */
    boolean hasExpire = false;

    public String getFileId() {
        return fileId == null ? "" : fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getLastExpireDay() {
        return lastExpireDay;
    }

    public void setLastExpireDay(int lastExpireDay) {
        this.lastExpireDay = lastExpireDay;
    }

    public boolean isHasExpire() {
        return hasExpire;
    }

    public void setHasExpire(boolean hasExpire) {
        this.hasExpire = hasExpire;
    }
}
