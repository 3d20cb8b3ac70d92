package o;

import android.content.Context;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the app comes to the foreground or goes to the background (first started / last
 * stopped activity), and passes activity callbacks on; keeps the live activities in order.
 */
public final class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleHelper instance;
    private static Application registeredWith;

    private final List<AppStateCallback> appStateCallbacks = new ArrayList<>();
    private final List<ActivityCallback> activityCallbacks = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> started = new ArrayList<>();

    public interface AppStateCallback {
        void onForeground();

        void onBackground();
    }

    public abstract static class ActivityCallback {
        public void onActivityCreated(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static synchronized ActivityLifecycleHelper getInstance(Application application) {
        if (instance == null || registeredWith != application) {
            instance = new ActivityLifecycleHelper();
            registeredWith = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The helper of the activity's application. */
    public static ActivityLifecycleHelper from(Activity activity) {
        return getInstance(activity.getApplication());
    }

    /** The helper if the application registered it, else null. */
    public static synchronized ActivityLifecycleHelper peek() {
        return instance;
    }

    public void addAppStateCallback(AppStateCallback callback) {
        appStateCallbacks.add(callback);
    }

    public void removeAppStateCallback(AppStateCallback callback) {
        appStateCallbacks.remove(callback);
    }

    public void addActivityCallback(ActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public boolean isForeground() {
        return !started.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        for (ActivityCallback c : new ArrayList<>(activityCallbacks)) {
            c.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        if (started.size() == 1) {
            for (AppStateCallback c : new ArrayList<>(appStateCallbacks)) {
                c.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityCallback c : new ArrayList<>(activityCallbacks)) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only activities seen starting count, so a helper made mid-way doesn't go below zero.
        if (started.remove(activity) && started.isEmpty()) {
            for (AppStateCallback c : new ArrayList<>(appStateCallbacks)) {
                c.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        for (ActivityCallback c : new ArrayList<>(activityCallbacks)) {
            c.onActivityDestroyed(activity);
        }
    }

    /** Whether an activity of the named class is started, i.e. on screen. */
    public boolean isActivityInForeground(String className) {
        for (Activity activity : started) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static ActivityLifecycleHelper create(Activity activity) {
        return getInstance(activity);
    }

    public static ActivityLifecycleHelper getInstance(Context context) {
        return getInstance((Application) context.getApplicationContext());
    }

    public boolean hasForegroundActivity() {
        return isForeground();
    }

    /** Whether a screen keeps the audio engine when it stops: none of the app's does. */
    public boolean isIgnored(String activityClassName) {
        return false;
    }

    public boolean isIgnoredActivity(String activityClassName) {
        return isIgnored(activityClassName);
    }

    /** Whether the top (last created) activity is of the named class. */
    public boolean isActivityOnTop(String className) {
        return !activities.isEmpty() && activities.get(activities.size() - 1).getClass().getName().equals(className);
    }

    /** Whether a screen of the class is open. */
    public boolean isActivityAlive(String className) {
        return isActivityInStack(className);
    }

    /** Whether an activity of the named class is anywhere in the stack. */
    public boolean isActivityInStack(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(String className) {
        return isActivityInStack(className);
    }

    public boolean isActivityForeground(String className) {
        return isActivityInForeground(className);
    }
}
