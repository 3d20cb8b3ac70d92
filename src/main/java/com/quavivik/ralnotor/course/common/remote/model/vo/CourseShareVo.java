package com.quavivik.ralnotor.course.common.remote.model.vo;

/**
 * What sharing a weike sends: title, text, image and link.
 */
public class CourseShareVo {
    private String title;
    private String content;
    private String imgUrl;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
