package o;

import com.haibin.calendarview.Calendar;

import java.util.Set;

/**
 * The timetable's calendar (a week of days, opened out to a month): the presenter loads which days
 * of a month have courses and keeps the calendar and the month view on the same chosen day.
 */
public interface CalendarContract {

    interface View {
        void setPresenter(Presenter presenter);

        Calendar getSelectedCalendar();

        /** Shows the day as chosen, without telling the presenter. */
        void showSelected(Calendar day);

        /** The days (of month 1-12) that have courses. */
        void showCourseDays(int year, int month, Set<Integer> days);
    }

    interface Presenter {
        void loadMonth(int year, int month);

        /** The user chose the day on the calendar. */
        void onDaySelected(Calendar day);

        /** The user chose the day on the month view. */
        void onMonthDaySelected(Calendar day);
    }
}
