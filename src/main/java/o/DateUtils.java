package o;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /**
     * When a coming live runs, from its start and end (ms): "今天 19:00-20:00" on the day of now,
     * else "12月05日 19:00-20:00"; empty without a start.
     */
    public static String formatForecastRange(long now, String start, String end) {
        long from;
        try {
            from = Long.parseLong(start);
        } catch (NumberFormatException e) {
            return "";
        }
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String text = (day.format(new Date(from)).equals(day.format(new Date(now))) ? "今天" : day.format(new Date(from)))
                + " " + time.format(new Date(from));
        try {
            return text + "-" + time.format(new Date(Long.parseLong(end)));
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
