package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the group pages remember: the groups the user opened before, and whether the prompt to turn
 * on chat alerts was shown.
 */
public final class ChatPermissionHelper {
    private static final ChatPermissionHelper INSTANCE = new ChatPermissionHelper();

    public static ChatPermissionHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("group_chat_permission", Context.MODE_PRIVATE);
    }

    /** True the first time a group is asked about, then false. */
    public synchronized boolean isNewGroup(int groupId) {
        String key = "opened_" + groupId;
        boolean isNew = !prefs().getBoolean(key, false);
        prefs().edit().putBoolean(key, true).apply();
        return isNew;
    }

    public boolean hasShownOpenTip() {
        return prefs().getBoolean("open_tip_shown", false);
    }

    public void markOpenTipShown() {
        prefs().edit().putBoolean("open_tip_shown", true).apply();
    }
}
