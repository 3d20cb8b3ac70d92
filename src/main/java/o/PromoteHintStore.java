/*
 * Keeps the one-time hint flags in a private SharedPreferences file: a single mode-guide flag that
 * reads true until it is set, and one promote flag per group id that reads false until set. Writes
 * use apply, so they reach the disk asynchronously, while reads made right afterwards already see
 * the new value.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The content page's one-time hints: the course view switch guide, and a group's promotion poster.
 */
public final class PromoteHintStore {
    private PromoteHintStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("group_content_hints", Context.MODE_PRIVATE);
    }

    public static boolean isModeGuideNeeded(Context context) {
        return prefs(context).getBoolean("mode_guide", true);
    }

    public static void setModeGuideNeeded(Context context, boolean needed) {
        prefs(context).edit().putBoolean("mode_guide", needed).apply();
    }

    public static boolean hasShownPromote(Context context, long groupId) {
        // The key is built from the group id; for example, group 42 uses the key "promote_42".
        return prefs(context).getBoolean("promote_" + groupId, false);
    }

    public static void setPromoteShown(Context context, long groupId, boolean shown) {
        prefs(context).edit().putBoolean("promote_" + groupId, shown).apply();
    }
}
