/*
 * Shows the chosen day's week as seven cells in a strip, above a content area the caller fills and
 * an overlay area the caller adds views to. Taps and horizontal flings on the strip both go
 * through select, which stores the day, redraws the strip and tells the presenter. showSelected
 * and showCourseDays come from the presenter and only redraw. Expanding hides the strip and shows
 * the overlay. dispatchTouchEvent feeds strip touches to a gesture detector before the cells see
 * them, and cancels the cells' tap when a fling has moved the week.
 */
package com.quavivik.ralnotor.module.timetable.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import o.CalendarContract;
import o.TimeTableUtils;

/**
 * The timetable's calendar: the week of the chosen day (today at first) over a content area. A tap
 * on a day chooses it and a swipe (while swiping is enabled) chooses the same weekday a week on or
 * back. Opened out (expanded), the views laid over it, the month view, take the week's place.
 */
public class CCalendarView extends LinearLayout implements CalendarContract.View {

    private final LinearLayout weekStrip;
    private final FrameLayout overlayContainer;
    private final TextView expandSwitch;
    private final FrameLayout contentContainer;
    private final GestureDetector gestureDetector;
    /**
     * Uses the same keys as the month view, year * 100 + month, each mapping to that month's
     * course day numbers.
     */
    private final Map<Integer, Set<Integer>> courseDays = new HashMap<>();
    private CalendarContract.Presenter presenter;
    private Calendar selected;
    /**
     * After clearSelection this is false, so no disc is drawn. selected still moves with swipes
     * and is still returned by getSelectedCalendar.
     */
    private boolean selectionShown = true;
    private boolean expanded;
    private boolean autoExpand;
    private boolean swipeEnabled = true;
    /**
     * Set by a fling in the current gesture and cleared on each ACTION_DOWN.
     */
    private boolean swiped;

    public CCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true);
        weekStrip = findViewById(R.id.ll_calendar_week);
        overlayContainer = findViewById(R.id.fl_calendar_overlay);
        expandSwitch = findViewById(R.id.tv_calendar_expand);
        contentContainer = findViewById(R.id.fl_calendar_content);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(getResources().getDimensionPixelSize(R.dimen.timetable_day_cell_height));
            weekStrip.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        expandSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only if it is more horizontal than vertical and travels at least
                // one cell width, which is the strip width divided by seven. e1 is checked first
                // because it can be null.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)
                        || Math.abs(e2.getX() - e1.getX()) < weekStrip.getWidth() / 7f) {
                    return false;
                }
                swiped = true;
                // A leftward fling (negative velocity) moves a week on and a rightward one a week
                // back; the weekday stays the same.
                select(TimeTableUtils.addDays(selected, velocityX < 0 ? 7 : -7));
                return true;
            }
        });
        selected = TimeTableUtils.today();
        bindWeek();
    }

    @Override
    public void setPresenter(CalendarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void addOverlayView(View view) {
        overlayContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void selectToday() {
        select(TimeTableUtils.today());
    }

    /** Shows no day as chosen until one is chosen again; the last chosen day is still the selected one. */
    public void clearSelection() {
        selectionShown = false;
        bindWeek();
    }

    /**
     * Unlike select, this does not call the presenter, so showing the presenter's own choice sends
     * nothing back.
     */
    @Override
    public void showSelected(Calendar day) {
        selected = day;
        selectionShown = true;
        bindWeek();
    }

    @Override
    public void showCourseDays(int year, int month, Set<Integer> days) {
        courseDays.put(year * 100 + month, new HashSet<>(days));
        // Always redraws, because the strip's week can span two months.
        bindWeek();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only swaps the visibility of the overlay and the strip and changes the switch text; the
     * content area stays shown either way.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        overlayContainer.setVisibility(expanded ? VISIBLE : GONE);
        weekStrip.setVisibility(expanded ? GONE : VISIBLE);
        expandSwitch.setText(expanded ? R.string.timetable_calendar_collapse : R.string.timetable_calendar_expand);
    }

    /** Whether the calendar opens out by itself when it is shown. */
    public boolean getAutoExpand() {
        return autoExpand;
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so with autoExpand set the calendar opens expanded each time
        // it is attached, even if it was collapsed before.
        if (autoExpand) {
            setExpanded(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach the detector only while collapsed with swiping on, and only above the
        // strip's bottom edge; all others pass straight to the children.
        if (swipeEnabled && !expanded && ev.getY() < weekStrip.getBottom()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Cleared for each new gesture, so one swipe does not cancel the next gesture.
                swiped = false;
            }
            gestureDetector.onTouchEvent(ev);
            if (swiped) {
                // The swipe chose the day; the day under the finger is not tapped.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void select(Calendar day) {
        selected = day;
        selectionShown = true;
        bindWeek();
        if (presenter != null) {
            presenter.onDaySelected(day);
        }
    }

    private void bindWeek() {
        // Steps back by the day's week index to reach column 0. For a selected day with index 3,
        // first is three days earlier and the cells show first to first + 6.
        Calendar first = TimeTableUtils.addDays(selected, -selected.getWeek());
        for (int i = 0; i < 7; i++) {
            final Calendar day = TimeTableUtils.addDays(first, i);
            TextView cell = (TextView) weekStrip.getChildAt(i);
            cell.setText(String.valueOf(day.getDay()));
            // The lookup is per day, so a week that crosses a month end marks each day from its
            // own month's set.
            Set<Integer> marked = courseDays.get(day.getYear() * 100 + day.getMonth());
            CCalendarChooseMonthView.bindDayCell(cell, day, selectionShown && day.equals(selected),
                    marked != null && marked.contains(day.getDay()));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                }
            });
        }
    }
}
