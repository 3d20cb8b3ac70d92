package common;

/**
 * The user finished a lesson of a weike.
 */
public class LessonLearnedEvent {
    private final long courseId;
    private final long lessonId;

    public LessonLearnedEvent(long courseId, long lessonId) {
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
