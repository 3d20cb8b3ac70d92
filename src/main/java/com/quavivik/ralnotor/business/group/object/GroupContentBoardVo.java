/*
 * Read-only group header fields, plus two replaceable nested parts: the recommended video and the
 * course line. Only those two parts have setters, so a holder can swap or fill them after
 * creation. Each nested type is a plain mutable bean.
 */
package com.quavivik.ralnotor.business.group.object;

/**
 * The head of a group's content page: the group's board, its recommended video and the course line.
 */
public class GroupContentBoardVo {
    private String groupName;
    private String coverUrl;
    private String coverColor;
    private String board;
    private int memberCount;
    /**
     * Starts at 1 rather than 0, so an instance whose field is never assigned reports 1.
     */
    private int enableCache = 1;
    /**
     * Both nested parts start null and stay null until assigned.
     */
    private RecommendItem recommendVideo;
    private BoardCourseItem boardCourseItem;

    public String getGroupName() {
        return groupName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverColor() {
        return coverColor;
    }

    public String getBoard() {
        return board;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getEnableCache() {
        return enableCache;
    }

    public RecommendItem getRecommendVideo() {
        return recommendVideo;
    }

    public void setRecommendVideo(RecommendItem recommendVideo) {
        this.recommendVideo = recommendVideo;
    }

    public BoardCourseItem getBoardCourseItem() {
        return boardCourseItem;
    }

    public void setBoardCourseItem(BoardCourseItem boardCourseItem) {
        this.boardCourseItem = boardCourseItem;
    }

    /**
     * The recommended content's id, name, cover and a liveStatus int code; all settable, with no
     * checks.
     */
    public static class RecommendItem {
        private long contentId;
        private String contentName;
        private String coverUrl;
        private int liveStatus;

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }
    }

    /**
     * A flag and a total count, each stored as given.
     */
    public static class BoardCourseItem {
        private boolean allProgramme;
        private int total;

        public boolean isAllProgramme() {
            return allProgramme;
        }

        public void setAllProgramme(boolean allProgramme) {
            this.allProgramme = allProgramme;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
