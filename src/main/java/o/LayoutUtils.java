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
}
