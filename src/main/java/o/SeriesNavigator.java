package o;

import android.content.Context;

/**
 * The course module's way in, offered through ServiceLocator2: opens a course's content page for
 * a course, a content id, a program, a series or a lesson of a series.
 */
public interface SeriesNavigator {
    void openCourse(Context context, String contentId, int videoStatus);

    /** Opens a video of a user's home page, a content of the series. */
    default void openVideo(Context context, String videoId) {
        openCourse(context, videoId, 0);
    }

    void openContentById(Context context, String contentId);

    void openProgram(Context context, String programId);

    void openVideo(Context context, Long videoId);

    /** A program as a video of its series. */
    void openSeries(Context context, String videoId, String seriesId);

    /** A series, from its first video. */
    void openSeries(Context context, long seriesId);

    void openLesson(Context context, String seriesId, String lessonId);

    /** The program's page of further actions (its discussion). */
    void openMoreActions(Context context, String contentId, int type);
}
