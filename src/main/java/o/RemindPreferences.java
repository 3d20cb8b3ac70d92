/*
 * Records, once per signed-in user, that the study reminder prompt was shown, in a private
 * preferences file. Each read or write opens the file through ContextHolder's context.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the study reminder prompt (subscribing to WeChat notices) was shown to the user.
 */
public final class RemindPreferences {
    private static final RemindPreferences INSTANCE = new RemindPreferences();

    public static RemindPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // The file name is fixed and the mode is private to the app.
        return ContextHolder.getContext().getSharedPreferences("study_remind", Context.MODE_PRIVATE);
    }

    public boolean isShown() {
        // The key carries the user id, so each account on the device has its own flag; false until
        // markShown runs for that user.
        return prefs().getBoolean("shown_" + AccountSdk.getInstance().getUserId(), false);
    }

    public void markShown() {
        // apply writes asynchronously, but an isShown call right after already sees true.
        prefs().edit().putBoolean("shown_" + AccountSdk.getInstance().getUserId(), true).apply();
    }
}
