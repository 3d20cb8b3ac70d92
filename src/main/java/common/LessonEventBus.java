/*
 * A single instance holds one ListenerRegistry per event type. Each add, remove and post goes to
 * that type's registry, so listeners for learned lessons never hear course changes, and the
 * reverse. Delivery thread and order are whatever ListenerRegistry.post does.
 */
package common;

/**
 * The weike lessons' events: a lesson learned (the study card posts it) and a weike changed.
 */
public final class LessonEventBus {
    private static final LessonEventBus INSTANCE = new LessonEventBus();
    private final ListenerRegistry<LessonLearnedEvent> learned = new ListenerRegistry<>();
    private final ListenerRegistry<CourseChangedEvent> changed = new ListenerRegistry<>();

    public static LessonEventBus getInstance() {
        return INSTANCE;
    }

    public void addLessonLearnedListener(ListenerRegistry.Listener<LessonLearnedEvent> listener) {
        learned.add(listener);
    }

    public void removeLessonLearnedListener(ListenerRegistry.Listener<LessonLearnedEvent> listener) {
        learned.remove(listener);
    }

    public void addCourseChangedListener(ListenerRegistry.Listener<CourseChangedEvent> listener) {
        changed.add(listener);
    }

    public void removeCourseChangedListener(ListenerRegistry.Listener<CourseChangedEvent> listener) {
        changed.remove(listener);
    }

    public void postLessonLearned(LessonLearnedEvent event) {
        learned.post(event);
    }

    public void postCourseChanged(CourseChangedEvent event) {
        changed.post(event);
    }
}
