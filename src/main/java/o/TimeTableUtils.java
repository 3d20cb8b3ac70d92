/*
 * Converts between java.util.Calendar and the calendar view's day objects, whose months run 1 to
 * 12 and weeks 0 to 6 from Sunday, and formats days for the server. Day arithmetic relies on
 * java.util.Calendar's lenient rollover.
 */
package o;

import android.content.Context;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.timetable.calendar.TimeQuantum;

import java.util.Locale;

/**
 * The timetable's day helpers: today as a calendar day, a day moved by some days, the date the
 * server takes, names of weekdays and the part of the day now.
 */
public final class TimeTableUtils {
    private TimeTableUtils() {
    }

    /** The weekday's name, week being 0 (Sunday) to 6 (Saturday). */
    public static String getWeekName(int week, Context context) {
        // A week outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.timetable_week_names)[week];
    }

    public static TimeQuantum getCurrentQuantum() {
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // Hours 5-10 are morning, 11-12 noon, 13-17 afternoon; the rest, midnight to 4 included,
        // fall to evening.
        if (hour >= 5 && hour < 11) {
            return TimeQuantum.MORNING;
        }
        if (hour >= 11 && hour < 13) {
            return TimeQuantum.NOON;
        }
        if (hour >= 13 && hour < 18) {
            return TimeQuantum.AFTERNOON;
        }
        return TimeQuantum.EVENING;
    }

    public static Calendar today() {
        return toCalendar(java.util.Calendar.getInstance());
    }

    /** The day of the given date, month 1-12. */
    public static Calendar dayOf(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() drops the current time so only the given date is set; the month is shifted
        // because java.util.Calendar counts months from 0.
        c.clear();
        c.set(year, month - 1, day);
        return toCalendar(c);
    }

    public static Calendar addDays(Calendar day, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // Days beyond the month roll over: day 31 of a 31-day month plus 1 becomes day 1 of the
        // next month, and negative counts go back the same way.
        c.set(day.getYear(), day.getMonth() - 1, day.getDay() + days);
        return toCalendar(c);
    }

    public static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // February of a leap year gives 29.
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM-dd, or null for no day. */
    public static String formatDate(Calendar day) {
        if (day == null) {
            return null;
        }
        // Locale.US keeps the digits ASCII; month 3 and day 5 come out as 03 and 05, the year
        // padded to four digits.
        return String.format(Locale.US, "%04d-%02d-%02d", day.getYear(), day.getMonth(), day.getDay());
    }

    private static Calendar toCalendar(java.util.Calendar c) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 for Sunday.
        day.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        // A day is the current one only when both its year and its day of year match now.
        day.setCurrentDay(c.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR));
        return day;
    }
}
