package o;

import android.content.Context;

/**
 * The course module's way in, offered through ServiceLocator2: opens a course's content.
 */
public interface SeriesNavigator {
    void openCourse(Context context, String contentId, int videoStatus);

    /** Opens a lesson of a series. */
    void openLesson(Context context, String seriesId, String lessonId);

    void openSeries(Context context, long seriesId);

    /** Opens a video of a user's home page, a content of the series. */
    default void openVideo(Context context, String videoId) {
        openCourse(context, videoId, 0);
    }
}
