/*
 * Applies slide transitions through overridePendingTransition: the app's slide-in-right and
 * slide-out-left animations for opening, and the platform's slide-in-left and slide-out-right ones
 * for closing. Every other public method forwards, directly or through another alias, to one of
 * these two.
 */
package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.R;

/**
 * Page transition animations: a started page slides in from the right, a finished one slides out
 * to the right. A context that is no activity gets none.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * overridePendingTransition affects only the transition just requested, so call this right
     * after startActivity. Any context that is not an activity, null included, is a silent no-op.
     */
    public static void afterStartActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The same timing rule holds for the closing pair: call this right after finish().
     */
    public static void afterFinish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * The aliases below differ only in name; each one picks the opening or the closing pair, as
     * its body shows.
     */
    public static void applyEnterAnimation(Context context) {
        afterStartActivity(context);
    }

    public static void afterStart(Context context) {
        afterStartActivity(context);
    }

    public static void applyExitAnimation(Context context) {
        afterFinish(context);
    }

    public static void applyCloseTransition(Context context) {
        afterFinish(context);
    }

    public static void exit(Context context) {
        afterFinish(context);
    }

    public static void applyStartAnimation(Context context) {
        afterStartActivity(context);
    }

    public static void applyOpenTransition(Context context) {
        afterStartActivity(context);
    }

    public static void enterAnimation(Context context) {
        afterStartActivity(context);
    }

    public static void applyOpenAnimation(Context context) {
        afterStartActivity(context);
    }

    public static void forwardTransition(Context context) {
        afterStartActivity(context);
    }

    public static void backTransition(Context context) {
        afterFinish(context);
    }

    public static void applyFinishAnimation(Context context) {
        afterFinish(context);
    }

    public static void overrideOpenTransition(Context context) {
        afterStartActivity(context);
    }

    public static void exitAnimation(Context context) {
        afterFinish(context);
    }

    public static void overrideCloseTransition(Context context) {
        afterFinish(context);
    }

    /** Finishes the activity with the closing animation. */
    public static void finishWithAnim(Activity activity) {
        // finish() must come first so that the override applies to the closing transition it has
        // just started.
        activity.finish();
        afterFinish(activity);
    }

    /** The close transition of a screen that finishes. */
    public static void finishWithAnimation(Activity activity) {
        // Does not finish the activity; the caller must call finish() itself, just before this.
        afterFinish(activity);
    }

    public static void finishActivity(Activity activity) {
        // A null activity is skipped rather than throwing.
        if (activity != null) {
            finishWithAnim(activity);
        }
    }

    public static void overrideEnterTransition(Context context) {
        applyOpenAnimation(context);
    }

    public static void overrideExitTransition(Context context) {
        afterFinish(context);
    }

    public static void applyFinishTransition(Context context) {
        afterFinish(context);
    }
}
