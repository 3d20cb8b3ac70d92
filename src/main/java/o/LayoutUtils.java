package o;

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

    /** A design size (px at 1280 x 720) in the player's pixels. */
    public static int scale(float px) {
        return ScreenMetrics.getInstance().scale(px);
    }
}
