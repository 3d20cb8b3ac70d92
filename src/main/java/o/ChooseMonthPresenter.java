package o;

import com.haibin.calendarview.Calendar;

import java.util.Set;

/**
 * Passes the month view's turns and taps to the calendar's presenter, and the day chosen on the
 * calendar and the months' course days to the month view.
 */
public class ChooseMonthPresenter implements ChooseMonthContract.Presenter {
    private final ChooseMonthContract.View view;
    private CalendarContract.Presenter calendarPresenter;

    public ChooseMonthPresenter(ChooseMonthContract.View view) {
        this.view = view;
    }

    public void bindCalendarPresenter(CalendarContract.Presenter presenter) {
        calendarPresenter = presenter;
    }

    @Override
    public void chooseMonth(int year, int month) {
        if (calendarPresenter != null) {
            calendarPresenter.loadMonth(year, month);
        }
    }

    @Override
    public void chooseDay(Calendar day) {
        if (calendarPresenter != null) {
            calendarPresenter.onMonthDaySelected(day);
        }
    }

    @Override
    public void selectDay(Calendar day) {
        view.showSelected(day);
    }

    @Override
    public void showCourseDays(int year, int month, Set<Integer> days) {
        view.showCourseDays(year, month, days);
    }
}
