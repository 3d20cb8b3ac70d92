/*
 * Holds one home-page entry as three nested parts read through getters: poster, message and
 * content. The video's details sit one level deeper, in ContentDetail. No setters are declared, so
 * nothing in these classes writes the fields.
 */
package com.quavivik.ralnotor.personal.vo;

/**
 * One entry of a user's home page: who posted it, the message it came in, and the video it shows
 * (liveStatus 0 a forecast, 10 live, 11 a replay).
 */
public class HomePageItem {
    /**
     * Any of the three parts can be null, and so can every boxed number and string below; check
     * Integer and Long values before unboxing them.
     */
    private UserInfo userInfo;
    private MessageInfo messageInfo;
    private ContentInfo contentInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public static class UserInfo {
        private Long userId;
        private String userName;
        private String nickName;
        private String avatar;

        public Long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class MessageInfo {
        private String msgId;
        private Long msgTime;

        public String getMsgId() {
            return msgId;
        }

        public Long getMsgTime() {
            return msgTime;
        }
    }

    public static class ContentInfo {
        /**
         * ContentInfo only wraps ContentDetail, so the video fields are reached through
         * getContentInfo().getContentDetail().
         */
        private ContentDetail contentDetail;

        public ContentDetail getContentDetail() {
            return contentDetail;
        }
    }

    public static class ContentDetail {
        private Integer liveStatus;
        private Integer liveNum;
        private Integer playCount;
        private String videoId;
        private String videoName;
        private String coverUrl;
        /**
         * The forecast start and end are kept as strings; nothing here parses or checks their
         * format.
         */
        private String forecastStartDate;
        private String forecastEndDate;

        public Integer getLiveStatus() {
            return liveStatus;
        }

        public Integer getLiveNum() {
            return liveNum;
        }

        public Integer getPlayCount() {
            return playCount;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getForecastStartDate() {
            return forecastStartDate;
        }

        public String getForecastEndDate() {
            return forecastEndDate;
        }
    }
}
