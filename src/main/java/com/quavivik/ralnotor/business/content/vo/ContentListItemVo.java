/*
 * Offers getters only, so code using an item cannot change it; fields never assigned read as 0,
 * false or null.
 */
package com.quavivik.ralnotor.business.content.vo;

/**
 * A program as the unit query answers it: its name, cover, progress and unit.
 */
public class ContentListItemVo {
    private long videoId;
    private int unitId;
    private String unitName;
    private String videoName;
    private String coverUrl;
    /**
     * studyTime and contentDuration sit side by side; no progress is derived here, so a caller
     * dividing them must handle a duration of 0.
     */
    private int studyTime;
    private int contentDuration;
    private int completeStatus;
    private boolean inBoard;

    public long getVideoId() {
        return videoId;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public boolean isInBoard() {
        return inBoard;
    }
}
