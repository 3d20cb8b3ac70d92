/*
 * Shows one month as a six-by-seven grid of day cells under a title, with buttons to step a month
 * back or on. It holds the shown month, the chosen day and each month's course days, and every
 * change redraws the whole grid through bindDays. A tapped day goes to both the listener (backTap
 * true) and the presenter. Month turns go to the presenter only. The presenter's showSelected and
 * showCourseDays come back in and redraw. bindDayCell is also used by the week strip of the
 * calendar view.
 */
package com.quavivik.ralnotor.module.timetable.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import o.ChooseMonthContract;
import o.TimeTableUtils;

/**
 * The month view laid over the timetable's calendar when it opens out: turns months back and forth
 * and shows a month's days, the chosen one and those with courses marked. Tapping a day chooses it;
 * the listener hears every chosen day, backTap telling that it was tapped here.
 */
public class CCalendarChooseMonthView extends LinearLayout implements ChooseMonthContract.View {

    public interface OnDataSelectListener {
        void onDataSelect(Calendar month, boolean backTap);
    }

    /**
     * With week indices 0 to 6, the worst case is a 31-day month whose first day is in column 6;
     * it ends at cell 36 of 42, so six rows hold any month.
     */
    private static final int ROWS = 6;

    private final TextView monthTitle;
    private final LinearLayout grid;
    /**
     * The key is year * 100 + month, so month 3 of year y is y * 100 + 3. Months 1 to 12 take two
     * digits, so two months never share a key. Each value holds day-of-month numbers.
     */
    private final Map<Integer, Set<Integer>> courseDays = new HashMap<>();
    private ChooseMonthContract.Presenter presenter;
    private OnDataSelectListener listener;
    private Calendar selected;
    private int shownYear;
    private int shownMonth;

    public CCalendarChooseMonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        LayoutInflater.from(context).inflate(R.layout.view_calendar_choose_month, this, true);
        monthTitle = findViewById(R.id.tv_choose_month);
        grid = findViewById(R.id.ll_month_days);
        findViewById(R.id.iv_prev_month).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnMonth(-1);
            }
        });
        findViewById(R.id.iv_next_month).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnMonth(1);
            }
        });
        // The cells are created once here and only rebound after that. bindDays finds each cell by
        // row i / 7 and column i % 7, so it relies on this order of rows and cells.
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(getResources().getDimensionPixelSize(R.dimen.timetable_day_cell_height));
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            grid.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar today = TimeTableUtils.today();
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        bindDays();
    }

    public void setOnDataSelectListener(OnDataSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPresenter(ChooseMonthContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Jumps the grid to the day's month and reports the day with backTap false. Unlike chooseDay,
     * it does not call the presenter back.
     */
    @Override
    public void showSelected(Calendar day) {
        selected = day;
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        bindDays();
        if (listener != null) {
            listener.onDataSelect(day, false);
        }
    }

    @Override
    public void showCourseDays(int year, int month, Set<Integer> days) {
        // The set is copied, so later changes to the caller's set do not reach the view. Only a
        // set for the shown month redraws at once; the others wait until their month is shown.
        courseDays.put(year * 100 + month, new HashSet<>(days));
        if (year == shownYear && month == shownMonth) {
            bindDays();
        }
    }

    /**
     * After this, taps and month turns still redraw the grid but tell no one.
     */
    public void release() {
        listener = null;
        presenter = null;
    }

    private void turnMonth(int step) {
        // Months are counted from zero so a turn carries across years. For month 1 and step -1 the
        // index is year * 12 - 1, which gives year - 1 and month 12. For month 12 and step 1 it is
        // year * 12 + 12, which gives year + 1 and month 1.
        int index = shownYear * 12 + shownMonth - 1 + step;
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        bindDays();
        if (presenter != null) {
            presenter.chooseMonth(shownYear, shownMonth);
        }
    }

    private void chooseDay(Calendar day) {
        selected = day;
        bindDays();
        if (listener != null) {
            listener.onDataSelect(day, true);
        }
        if (presenter != null) {
            presenter.chooseDay(day);
        }
    }

    private void bindDays() {
        monthTitle.setText(getContext().getString(R.string.timetable_month_year,
                String.format("%02d", shownMonth), String.valueOf(shownYear)));
        Set<Integer> marked = courseDays.get(shownYear * 100 + shownMonth);
        // offset is the column of day 1. With offset 3, cells 0 to 2 stay blank and cell 3 shows
        // 1. marked above is null when no course days have come in for this month.
        int offset = TimeTableUtils.dayOf(shownYear, shownMonth, 1).getWeek();
        int count = TimeTableUtils.daysInMonth(shownYear, shownMonth);
        for (int i = 0; i < ROWS * 7; i++) {
            TextView cell = (TextView) ((LinearLayout) grid.getChildAt(i / 7)).getChildAt(i % 7);
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > count) {
                // Cells outside the month are fully cleared, listener and clickability included,
                // because the same cells may hold days of a month shown earlier.
                cell.setText(null);
                cell.setBackground(null);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            final Calendar day = TimeTableUtils.dayOf(shownYear, shownMonth, dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            bindDayCell(cell, day, day.equals(selected), marked != null && marked.contains(dayOfMonth));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDay(day);
                }
            });
        }
    }

    /** Chosen days sit on a disc; days with courses are bold in the accent colour; today is blue. */
    static void bindDayCell(TextView cell, Calendar day, boolean chosen, boolean hasCourse) {
        Context context = cell.getContext();
        // White text on the disc wins over the course and today colours, but a course day is still
        // bold.
        if (chosen) {
            cell.setBackgroundResource(R.drawable.bg_timetable_day_selected);
            cell.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            cell.setBackground(null);
            // A course day takes the accent colour even when it is today.
            int color = hasCourse ? R.color.colorAccent : day.isCurrentDay() ? R.color.colorPrimary : R.color.text_main;
            cell.setTextColor(context.getResources().getColor(color));
        }
        cell.setTypeface(null, hasCourse ? Typeface.BOLD : Typeface.NORMAL);
    }
}
