package o;

import android.app.Activity;
import android.os.Build;

/**
 * Whether an activity shares the screen with another.
 */
public final class MultiWindowChecker {
    private MultiWindowChecker() {
    }

    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /** In split screen, i.e. multi-window and not picture-in-picture. */
    public static boolean isSplitScreen(Activity activity) {
        return isInMultiWindow(activity) && !activity.isInPictureInPictureMode();
    }
}
