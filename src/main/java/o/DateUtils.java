package o;

/**
 * Date and time rules.
 */
public final class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /** Whether at least a day has passed from the earlier time to now (both in ms). */
    public static boolean isIntervalElapsed(long now, long earlier) {
        return now - earlier >= DAY_MILLIS;
    }
}
