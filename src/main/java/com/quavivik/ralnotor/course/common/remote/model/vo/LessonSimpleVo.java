package com.quavivik.ralnotor.course.common.remote.model.vo;

/**
 * A lesson of a weike: its id, course, name, length in seconds and whether the user learned it.
 */
public class LessonSimpleVo {
    private long lessonId;
    private long courseId;
    private String lessonName;
    private int duration;
    private boolean hasLearned;

    public long getLessonId() {
        return lessonId;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isHasLearned() {
        return hasLearned;
    }

    public void setHasLearned(boolean hasLearned) {
        this.hasLearned = hasLearned;
    }
}
