package o;

import android.content.Context;

import com.quavivik.ralnotor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
     * How long ago the time was, as a list shows it: just now, minutes or hours ago, else the day
     * (with the year when it isn't this year's); "" without a time.
     */
    public static String formatTime(long now, Long time) {
        if (time == null) {
            return "";
        }
        Context context = ContextHolder.getContext();
        long ago = now - time;
        if (ago < 60 * 1000L) {
            return context.getString(R.string.date_just_now);
        }
        if (ago < 60 * 60 * 1000L) {
            return context.getString(R.string.date_minutes_ago, ago / (60 * 1000L));
        }
        if (ago < DAY_MILLIS) {
            return context.getString(R.string.date_hours_ago, ago / (60 * 60 * 1000L));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The time of a "yyyy-MM-dd HH:mm:ss" text, or null when it doesn't read. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The start (00:00) of the day of a yyyy-MM-dd HH:mm:ss time, 0 when it can't be read. */
    public static long getDayStart(String text) {
        Date date = parseDate(text);
        if (date == null) {
            return 0L;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Whether the time (ms) is before the yyyy-MM-dd HH:mm:ss deadline; false when it can't be read. */
    public static boolean isValidUntil(long now, String deadline) {
        Date date = parseDate(deadline);
        return date != null && now < date.getTime();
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

    /** A coming program's forecast day and times, "12月16日 19:00-20:00". */
    public static String formatRange(String start, String end) {
        return formatForecastRange(System.currentTimeMillis(), start, end);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The time (ms) as yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** A duration in seconds as hours and minutes (whole hours without the minutes). */
    public static String formatDuration(Context context, long seconds) {
        long minutes = seconds / 60;
        return minutes % 60 == 0
                ? context.getString(com.quavivik.ralnotor.live.R.string.live_finsh_hour_time, minutes / 60)
                : context.getString(com.quavivik.ralnotor.live.R.string.live_finsh_minute_time, minutes / 60, minutes % 60);
    }
}
