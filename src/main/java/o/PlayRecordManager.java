package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where a user left off playing a downloaded lesson (ms), kept on the device per user, lesson and
 * course, and whether the lesson was played to its end.
 */
public final class PlayRecordManager {
    private PlayRecordManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("download_play_records", Context.MODE_PRIVATE);
    }

    private static String key(long userId, long contentId, long courseId) {
        return userId + "_" + courseId + "_" + contentId;
    }

    public static boolean hasRecord(Context context, long userId, long contentId, long courseId) {
        return prefs(context).contains(key(userId, contentId, courseId));
    }

    /** Marks the lesson played, to its end or not. */
    public static void saveRecord(Context context, long userId, long contentId, long courseId, boolean finished) {
        prefs(context).edit().putBoolean(key(userId, contentId, courseId), finished).apply();
    }

    public static void savePosition(Context context, long userId, long contentId, long courseId, long position) {
        prefs(context).edit().putLong("position_" + key(userId, contentId, courseId), position).apply();
    }

    public static long getPosition(Context context, long userId, long contentId, long courseId) {
        return prefs(context).getLong("position_" + key(userId, contentId, courseId), 0L);
    }

    public static void deleteRecord(Context context, long userId, long contentId, long courseId) {
        prefs(context).edit().remove(key(userId, contentId, courseId)).remove("position_" + key(userId, contentId, courseId)).apply();
    }
}
