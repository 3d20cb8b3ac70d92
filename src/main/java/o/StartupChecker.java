/*
 * Scans the activities the lifecycle helper keeps for a home screen still alive; with no helper at
 * all it answers false.
 */
package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.module.main.ui.MainActivity;

/**
 * Whether the app is already running, i.e. its home screen is alive.
 */
public final class StartupChecker {
    private StartupChecker() {
    }

    public static boolean isAppStart(Context context) {
        ActivityLifecycleHelper helper = ActivityLifecycleHelper.peek();
        if (helper == null) {
            return false;
        }
        // A finishing MainActivity doesn't count, so a home screen that is closing reads as not
        // started.
        for (Activity activity : helper.getActivities()) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
