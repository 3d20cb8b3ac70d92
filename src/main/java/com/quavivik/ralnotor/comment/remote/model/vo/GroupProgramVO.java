package com.quavivik.ralnotor.comment.remote.model.vo;

/**
 * A group's program: its video, live status (0 coming, 10 live, 11 replay), forecast times,
 * counts, and the assignment already tied to it (taskId).
 */
public class GroupProgramVO {
    private long videoId;
    private String videoName;
    private int liveStatus;
    private String forecastStartDate;
    private String forecastEndDate;
    private long liveCount;
    private long playCount;
    private long taskId;

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public long getLiveCount() {
        return liveCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getTaskId() {
        return taskId;
    }
}
