/*
 * Loads the days of a month that have courses for the signed-in user and sends them to the
 * calendar view and, once one is bound, to the month view, keeping both views on one chosen day.
 * loadedYear and loadedMonth hold the month last asked for, so picking another day in that month
 * sends no new request. A failed load clears them so that the next pick in that month asks again.
 * Requests are held in one CompositeDisposable, which release disposes.
 */
package o;

import com.haibin.calendarview.Calendar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Loads which days of a month have courses for the signed-in user and shows them on the calendar
 * and the month view; keeps both on the same chosen day. Binding the month view hands it the
 * calendar's day and loads that day's month.
 */
public class CalendarPresenter implements CalendarContract.Presenter {
    private final CalendarContract.View view;
    private final CompositeDisposable requests = new CompositeDisposable();
    private ChooseMonthContract.Presenter chooseMonthPresenter;
    private TimetableApi api;
    private int loadedYear;
    private int loadedMonth;

    public CalendarPresenter(CalendarContract.View view) {
        this.view = view;
    }

    /**
     * The field is set before loading so the month's days reach the month view too. The month view
     * starts on the calendar's chosen day.
     */
    public void bindChooseMonthPresenter(ChooseMonthContract.Presenter presenter) {
        chooseMonthPresenter = presenter;
        Calendar day = view.getSelectedCalendar();
        presenter.selectDay(day);
        loadMonth(day.getYear(), day.getMonth());
    }

    @Override
    public void loadMonth(final int year, final int month) {
        // Recorded before the request goes out, so a day picked in this month while the request
        // runs doesn't start another one.
        loadedYear = year;
        loadedMonth = month;
        // Signed out, both views get an empty set at once and no request is made.
        if (!AccountSdk.getInstance().isLoggedIn()) {
            showCourseDays(year, month, new HashSet<Integer>());
            return;
        }
        // The API is created on the first signed-in load and reused after that.
        if (api == null) {
            api = ApiFactory.create(TimetableApi.class);
        }
        requests.add(RequestTransformer.wrap(api.getCourseDays(AccountSdk.getInstance().getUserId(), year, month))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> dates) {
                        Set<Integer> days = new HashSet<>();
                        // Each date is yyyy-MM-dd, so substring(8, 10) is the day of the month.
                        // For example, a date ending in "-07" adds 7.
                        for (String date : dates) {
                            // yyyy-MM-dd
                            days.add(Integer.parseInt(date.substring(8, 10)));
                        }
                        showCourseDays(year, month, days);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.e("CalendarPresenter", "course days failed: " + throwable);
                        // Cleared only if no later month was asked for meanwhile. Zero matches no
                        // day's month, so choosing a day in the failed month loads it again.
                        if (loadedYear == year && loadedMonth == month) {
                            loadedYear = 0;
                            loadedMonth = 0;
                        }
                    }
                }));
    }

    private void showCourseDays(int year, int month, Set<Integer> days) {
        view.showCourseDays(year, month, days);
        if (chooseMonthPresenter != null) {
            chooseMonthPresenter.showCourseDays(year, month, days);
        }
    }

    @Override
    public void onDaySelected(Calendar day) {
        if (chooseMonthPresenter != null) {
            chooseMonthPresenter.selectDay(day);
        }
        // Only a day in another month loads. Moving within the loaded month sends no request.
        if (day.getYear() != loadedYear || day.getMonth() != loadedMonth) {
            loadMonth(day.getYear(), day.getMonth());
        }
    }

    @Override
    public void onMonthDaySelected(Calendar day) {
        // Moves the calendar to the month view's day. By the view contract this doesn't call
        // onDaySelected back, so the two don't loop.
        view.showSelected(day);
    }

    /**
     * Disposes pending course-day requests so no result reaches the views afterwards. A disposed
     * CompositeDisposable also disposes any request added to it later.
     */
    public void release() {
        requests.dispose();
    }
}
