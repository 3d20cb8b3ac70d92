package util;

import android.os.SystemClock;

/**
 * Tells a second tap that comes too soon after the last one.
 */
public final class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    private ClickUtils() {
    }

    /** True when the last tap was less than 500 ms ago; a tap that passes is remembered. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastClick;
        if (lastClick != 0 && since >= 0 && since < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
