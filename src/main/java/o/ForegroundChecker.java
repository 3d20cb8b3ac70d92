/*
 * Reports whether a given screen class is the last entry in ActivityLifecycleHelper's screen list,
 * which the check takes as the one on top; each getInstance call builds a new checker over the
 * shared helper.
 */
package o;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * Which of the app's screens is on top (ActivityLifecycleHelper's list of screens).
 */
public final class ForegroundChecker {
    private final ActivityLifecycleHelper helper;

    private ForegroundChecker(ActivityLifecycleHelper helper) {
        this.helper = helper;
    }

    public static ForegroundChecker getInstance(Context context) {
        // The application context must be an Application subclass for this cast to succeed.
        return new ForegroundChecker(ActivityLifecycleHelper.getInstance((Application) context.getApplicationContext()));
    }

    public boolean isTopActivity(String className) {
        List<Activity> activities = helper.getActivities();
        // An empty list answers false; the full class name is compared, so a simple name never
        // matches.
        return !activities.isEmpty() && activities.get(activities.size() - 1).getClass().getName().equals(className);
    }
}
