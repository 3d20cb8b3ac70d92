package o;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The courses the user looked at, newest last, with when (and whether the player was active) -
 * the user's browse history on this device.
 */
public final class ContentRecorder {
    private static final int MAX = 50;

    private ContentRecorder() {
    }

    public static void record(Context context, String contentId, boolean playing) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("content_records", Context.MODE_PRIVATE);
        StringBuilder ids = new StringBuilder(contentId);
        int count = 1;
        for (String id : prefs.getString("ids", "").split(",")) {
            if (!id.isEmpty() && !id.equals(contentId) && count++ < MAX) {
                ids.append(',').append(id);
            }
        }
        prefs.edit().putString("ids", ids.toString()).putLong("time_" + contentId, System.currentTimeMillis())
                .putBoolean("playing_" + contentId, playing).apply();
    }
}
