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
}
