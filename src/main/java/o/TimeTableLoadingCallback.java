package o;

/**
 * Tells the timetable screen when its course list and its calendar's day start and stop loading.
 */
public interface TimeTableLoadingCallback {
    void onCourseListLoading(boolean isLoading);

    void onCalendarLoading(boolean isLoading);
}
