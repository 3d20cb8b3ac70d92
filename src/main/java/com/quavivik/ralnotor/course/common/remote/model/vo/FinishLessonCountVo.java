package com.quavivik.ralnotor.course.common.remote.model.vo;

/**
 * How many lessons of a weike the user has finished.
 */
public class FinishLessonCountVo {
    private int finishCount;

    public int getFinishCount() {
        return finishCount;
    }
}
