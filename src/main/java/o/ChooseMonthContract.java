package o;

import com.haibin.calendarview.Calendar;

import java.util.Set;

/**
 * The timetable's month view, where a month is turned to and a day of it chosen.
 */
public interface ChooseMonthContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Turns to the day's month and shows the day as chosen (not chosen by a tap here). */
        void showSelected(Calendar day);

        /** The days (of month 1-12) that have courses. */
        void showCourseDays(int year, int month, Set<Integer> days);
    }

    interface Presenter {
        /** The user turned to the month (1-12). */
        void chooseMonth(int year, int month);

        /** The user tapped the day. */
        void chooseDay(Calendar day);

        /** The day was chosen elsewhere. */
        void selectDay(Calendar day);

        void showCourseDays(int year, int month, Set<Integer> days);
    }
}
