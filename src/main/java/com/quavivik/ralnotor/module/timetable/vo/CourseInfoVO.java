package com.quavivik.ralnotor.module.timetable.vo;

import java.util.List;

/**
 * A page of the timetable's courses as the server sends it.
 */
public class CourseInfoVO {
    private List<CourseItem> items;
    private boolean hasMore;

    public List<CourseItem> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One course of the timetable: its day (yyyy-MM-dd), start and end (HH:mm), and the content
     * that opening it plays.
     */
    public static class CourseItem {
        private String contentId;
        private String title;
        private String groupName;
        private String date;
        private String startTime;
        private String endTime;
        private VideoInfo videoInfo;

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getDate() {
            return date;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }
    }

    /**
     * The course's live state: VIDEO_NOT_STARTED, VIDEO_LIVING or VIDEO_ENDED.
     */
    public static class VideoInfo {
        public static final int VIDEO_NOT_STARTED = 0;
        public static final int VIDEO_LIVING = 1;
        public static final int VIDEO_ENDED = 2;

        private Integer videoStatus;

        public Integer getVideoStatus() {
            return videoStatus;
        }
    }
}
