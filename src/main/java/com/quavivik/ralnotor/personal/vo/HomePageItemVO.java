package com.quavivik.ralnotor.personal.vo;

/**
 * A page of a user's videos: the timeline to ask the next page from and how many are left after it.
 */
public class HomePageItemVO {
    private Long lastTimeline;
    private Integer remainCount;
    private java.util.List<HomePageItem> userMessageList;

    public Long getLastTimeline() {
        return lastTimeline;
    }

    public Integer getRemainCount() {
        return remainCount;
    }

    public java.util.List<HomePageItem> getUserMessageList() {
        return userMessageList;
    }
}
