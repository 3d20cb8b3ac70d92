package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;

import java.util.HashSet;
import java.util.Set;

/**
 * What the phone keeps of the user's weike study: the lesson to go on with in each weike, the
 * answer to the last subscribe or group prompt (negative: declined at that count, positive: took
 * it), and a signed-out user's finished lessons (a JSON set of JSON records).
 */
public final class WeikeStudyHelper {
    private static final String PREFS = "weike_study";
    private static final String KEY_COMPLETED = "completed_records";

    private WeikeStudyHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLocalRecord(Context context, long courseId, long lessonId) {
        prefs(context).edit().putLong("record_" + courseId, lessonId).apply();
    }

    public static long loadLocalRecord(Context context, long courseId) {
        return prefs(context).getLong("record_" + courseId, 0L);
    }

    public static void reportGroupState(Context context, long userId, long courseId, int state) {
        prefs(context).edit().putInt("prompt_" + userId + "_" + courseId, state).apply();
    }

    public static int loadSubscribeState(Context context, long userId, long courseId) {
        return prefs(context).getInt("prompt_" + userId + "_" + courseId, 0);
    }

    public static String loadCompletedRecords(Context context) {
        return prefs(context).getString(KEY_COMPLETED, null);
    }

    public static void saveCompletedRecord(Context context, long courseId, long lessonId) {
        Gson gson = new Gson();
        String stored = loadCompletedRecords(context);
        Set<String> records = new HashSet<>();
        if (stored != null) {
            for (String record : gson.fromJson(stored, String[].class)) {
                records.add(record);
            }
        }
        records.add(gson.toJson(new ReportCompleteLessonVo.Record(courseId, lessonId)));
        prefs(context).edit().putString(KEY_COMPLETED, gson.toJson(records)).apply();
    }
}
