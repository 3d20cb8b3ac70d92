/*
 * Mutable serializable bean for one program of a series, with the user's progress and a download
 * state. Each getter returns exactly what its setter stored, with no validation or conversion.
 * Callers can update the flags and counts of a kept item in place.
 */
package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * A program (one video) of a series, with the user's study progress and its download state.
 */
public class GroupProgramListItemVo implements Serializable {
    private long videoId;
    private long seriesId;
    /**
     * unitId and index are ints, while videoId and seriesId are longs; the setters accept any
     * value, including zero and negative ones.
     */
    private int unitId;
    private int index;
    private String videoName;
    private String coverUrl;
    /**
     * No ratio is computed from studyTime and contentDuration, so a caller dividing them must
     * handle a contentDuration of 0.
     */
    private int studyTime;
    private int contentDuration;
    private int completeStatus;
    /**
     * inBoard and richStyle are independent; no link between them is enforced.
     */
    private boolean inBoard;
    private boolean richStyle;
    /**
     * A plain int code: the class defines no constants for it and accepts any value.
     */
    private int downloadStatus;
    /**
     * These three date strings are stored as given, with no parsing or format check.
     */
    private String forecastStartDate;
    private String forecastEndDate;
    private String liveStartDate;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public boolean isRichStyle() {
        return richStyle;
    }

    public void setRichStyle(boolean richStyle) {
        this.richStyle = richStyle;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setForecastStartDate(String forecastStartDate) {
        this.forecastStartDate = forecastStartDate;
    }

    public void setForecastEndDate(String forecastEndDate) {
        this.forecastEndDate = forecastEndDate;
    }

    public void setLiveStartDate(String liveStartDate) {
        this.liveStartDate = liveStartDate;
    }
}
