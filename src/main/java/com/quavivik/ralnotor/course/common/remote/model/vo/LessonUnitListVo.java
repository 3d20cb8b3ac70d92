package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.util.List;

/**
 * A weike's units; also the body that asks for the lessons of the ids it names.
 */
public class LessonUnitListVo {
    private long courseId;
    private List<LessonUnitItemVo> unitList;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public List<LessonUnitItemVo> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<LessonUnitItemVo> unitList) {
        this.unitList = unitList;
    }
}
