package common;

import java.util.Locale;

/**
 * Formats a duration.
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    /** Seconds as H:mm:ss, or mm:ss under an hour. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
