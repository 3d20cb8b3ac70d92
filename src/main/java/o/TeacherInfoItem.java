/*
 * Wraps the teacher info as one course detail item; the field is final, so another teacher needs a
 * new item.
 */
package o;

import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;

/**
 * The course's teacher card.
 */
public class TeacherInfoItem extends CourseDetailItem {
    private final TeacherInfoVo teacherInfo;

    public TeacherInfoItem(TeacherInfoVo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public TeacherInfoVo getTeacherInfo() {
        return teacherInfo;
    }
}
