package common;

/**
 * A weike changed (e.g. its lessons), so the screens that show it load it again.
 */
public class CourseChangedEvent {
    private final long courseId;

    public CourseChangedEvent(long courseId) {
        this.courseId = courseId;
    }

    public long getCourseId() {
        return courseId;
    }
}
