package o;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The course player's settings that outlive its screens.
 */
public final class LayoutUtils {
    private static boolean reloadOnResume;

    private LayoutUtils() {
    }

    /** Whether an active course reloads when its page comes back (set when the user's rights may have changed). */
    public static boolean shouldReloadOnResume() {
        return reloadOnResume;
    }

    public static void setReloadOnResume(boolean reload) {
        reloadOnResume = reload;
    }

    private static boolean manualDestroy;
    private static boolean configKept;
    private static boolean configReleased;

    /** Whether the courseware player was closed by the app (rather than by the system). */
    public static boolean isManualDestroy() {
        return manualDestroy;
    }

    public static void setManualDestroy(boolean manual) {
        manualDestroy = manual;
    }

    /** Whether the player's settings are kept for the next item. */
    public static void setConfigKept(boolean kept) {
        configKept = kept;
    }

    /** Whether the player's settings were let go with its service. */
    public static void setConfigReleased(boolean released) {
        configReleased = released;
    }

    public static boolean isConfigReleased() {
        return configReleased;
    }

    private static boolean fullScreen;

    /** Whether the player fills the screen (landscape). */
    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
    }

    /** Where a courseware element goes in its page: its left, top, width and height in pixels. */
    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /** A tap on one of the player's buttons, recorded as the tracked event ocs_click. */
    public static void onViewClick(View view) {
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        EventTracker2.getInstance().event(view.getContext(), "ocs_click").put("view", name).send();
    }

    /** A design size (px at 1280 x 720) in the player's pixels. */
    public static int scale(float px) {
        return ScreenMetrics.getInstance().scale(px);
    }
}
