/*
 * Holds a whole list of Records, set and read as one; each Record pairs a course id with a lesson
 * id, and both are fixed when the Record is built.
 */
package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.util.List;

/**
 * Finished lessons kept on the phone (a signed-out user's): one record per course and lesson.
 */
public class ReportCompleteLessonVo {
    /**
     * Null until setRecordList is called, since no empty list is set by default.
     */
    private List<Record> recordList;

    public List<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }

    public static class Record {
        private long courseId;
        private long lessonId;

        public Record(long courseId, long lessonId) {
            this.courseId = courseId;
            this.lessonId = lessonId;
        }

        public long getCourseId() {
            return courseId;
        }

        public long getLessonId() {
            return lessonId;
        }
    }
}
