package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the user left each course's video (ms), so the player starts there next time.
 */
public final class ProgressRecorder {
    private ProgressRecorder() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("course_progress", Context.MODE_PRIVATE);
    }

    public static void saveProgress(Context context, String contentId, int position) {
        prefs(context).edit().putInt(contentId, position).apply();
    }

    public static int getProgress(Context context, String contentId) {
        return prefs(context).getInt(contentId, 0);
    }
}
