package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.util.List;

/**
 * A unit of a weike and the ids of its lessons in order.
 */
public class LessonUnitItemVo {
    private long unitId;
    private List<Long> lessonIdList;

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public List<Long> getLessonIdList() {
        return lessonIdList;
    }

    public void setLessonIdList(List<Long> lessonIdList) {
        this.lessonIdList = lessonIdList;
    }
}
