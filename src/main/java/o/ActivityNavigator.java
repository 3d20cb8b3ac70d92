package o;

import android.app.Activity;

/**
 * The transitions of pages that slide up from the bottom and back down.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void overrideTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void exitTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
