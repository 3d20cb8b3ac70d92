package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.util.List;

/**
 * A weike's detail as the server gives it to the user: its name, cover, creator, audience, study
 * count, progress (1 finished), whether the user subscribed, and the groups it recommends.
 */
public class CourseDetailVo {
    private long courseId;
    private String courseName;
    private String coverUrl;
    private int createUserId;
    private String suitableCrowds;
    private String courseTarget;
    private long uvCount;
    private int courseProgress;
    private boolean hasSubscribe;
    private List<GroupRecommendVo> recommendation;

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getSuitableCrowds() {
        return suitableCrowds;
    }

    public String getCourseTarget() {
        return courseTarget;
    }

    public long getUvCount() {
        return uvCount;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public List<GroupRecommendVo> getRecommendation() {
        return recommendation;
    }
}
