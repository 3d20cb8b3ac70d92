package o;

import java.text.ParseException;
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

    /** The time as yyyy-MM-dd HH:mm:ss. */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * How long until a start time (yyyy-MM-dd HH:mm:ss): "N天", "N小时" or "N分钟", at least 1 minute.
     */
    public static String formatUpdateTime(long now, String startTime) {
        long start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        long minutes = Math.max(1, (start - now) / 60000);
        if (minutes >= 24 * 60) {
            return minutes / (24 * 60) + "天";
        }
        return minutes >= 60 ? minutes / 60 + "小时" : minutes + "分钟";
    }
}
