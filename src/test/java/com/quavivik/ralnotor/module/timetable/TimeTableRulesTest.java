/*
 * Checks the timetable against a stub server seeded with courses. A TimeTablePresenter is run with
 * a recording view, for one day or for no day. A CalendarPresenter reports which days of a month
 * carry courses. Both answer asynchronously, so each check polls the driver until its recorder is
 * filled or a time cap runs out. Signed out, MainActivity must show the login prompt and an empty
 * list, and signing in through the prompt's button with a queued login must hide the prompt again.
 */
package com.quavivik.ralnotor.module.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import o.AccountSdk;
import o.ApiFactory;
import o.CalendarContract;
import o.CalendarPresenter;
import o.TimeTableContract;
import o.TimeTablePresenter;
import o.TimeTableUtils;
import o.TimetableApi;
import stub.server.StubServer;

/**
 * What the timetable shows for a chosen day, for all days and for the month's marks, and what it
 * shows signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableRulesTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/timetable_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Records what the presenter shows. */
    private static class ShownCourses implements TimeTableContract.ContractView {
        /**
         * Stays null until the presenter answers, which is what coursesOf polls on. A failed load
         * stores the single title failed, so it shows up as an unequal list and not as a timeout.
         */
        List<String> titles;

        @Override
        public void setPresenter(TimeTableContract.Presenter presenter) {
        }

        @Override
        public void showLoading(Calendar day) {
        }

        @Override
        public void showCourses(List<CourseInfoVO.CourseItem> courses, RefreshStatus status, boolean hasMore) {
            // Builds a fresh list of titles in the order the presenter gives them.
            titles = new ArrayList<>();
            for (CourseInfoVO.CourseItem c : courses) {
                titles.add(c.getTitle());
            }
        }

        @Override
        public void showLoadFailed(RefreshStatus status) {
            titles = Arrays.asList("failed");
        }
    }

    private List<String> coursesOf(Calendar day) {
        // A throwaway FragmentActivity gives the presenter its activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShownCourses view = new ShownCourses();
        new TimeTablePresenter(view).refresh(activity, day, RefreshStatus.INIT, ApiFactory.create(TimetableApi.class));
        // Waits at most 250 x 20 ms = 5 s of settling, then returns what was shown, or null if
        // nothing was.
        for (int i = 0; i < 250 && view.titles == null; i++) {
            driver.settle(20);
        }
        return view.titles;
    }

    @Test
    public void aChosenDayShowsTheUsersCoursesOfThatDayInStartOrder() {
        // Signing in as 1001 makes the seeded courses that user's.
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "Lin", null, null), "token-1001");

        assertEquals(Arrays.asList("五十音晨读", "口语晚课"), coursesOf(TimeTableUtils.dayOf(2024, 5, 14)));
        assertEquals(Arrays.asList("发音练习"), coursesOf(TimeTableUtils.dayOf(2024, 5, 16)));
        // A day without courses gives an empty list, not a failure.
        assertEquals(new ArrayList<String>(), coursesOf(TimeTableUtils.dayOf(2024, 5, 15)));
        // No day chosen: the list view's courses of every day.
        assertEquals(Arrays.asList("五十音晨读", "口语晚课", "发音练习", "六月语法课"), coursesOf(null));

        // A TreeSet makes the comparison ignore the order and repeats across callbacks.
        final Set<Integer> marked = new TreeSet<>();
        CalendarPresenter calendar = new CalendarPresenter(new CalendarContract.View() {
            @Override
            public void setPresenter(CalendarContract.Presenter presenter) {
            }

            @Override
            public Calendar getSelectedCalendar() {
                // No day is selected in this view.
                return null;
            }

            @Override
            public void showSelected(Calendar day) {
            }

            @Override
            public void showCourseDays(int year, int month, Set<Integer> days) {
                marked.addAll(days);
            }
        });
        // Same month numbering as dayOf above: the marks expected are the 14th and 16th, the two
        // days that returned courses.
        calendar.loadMonth(2024, 5);
        // Polling stops at the first callback that marks any day.
        for (int i = 0; i < 250 && marked.isEmpty(); i++) {
            driver.settle(20);
        }
        assertEquals(new TreeSet<>(Arrays.asList(14, 16)), marked);
    }

    @Test
    public void signedOutShowsTheLoginPromptAndNoCourses() {
        AccountSdk.getInstance().logout(null, null);
        // Signed out, the presenter still answers, with an empty list; null would mean no answer
        // came within the cap.
        assertEquals(new ArrayList<String>(), coursesOf(TimeTableUtils.dayOf(2024, 5, 14)));

        driver.open(MainActivity.class.getName(), null).settle(1000);
        assertTrue(driver.find("ll_anonymity_container").isShown());
        // Signed out, the switch to the course list is gone and the list holds no items.
        assertEquals(View.GONE, driver.current().findViewById(R.id.iv_switch_to_courselist).getVisibility());
        assertEquals(0, ((RecyclerView) driver.current().findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // Signing in on the prompt hides it.
        driver.queueLogin(1001, "Lin", null).click("btn_anonymity_login");
        // The prompt must be hidden and the course-list switch visible once the queued login has
        // gone through.
        assertFalse(driver.current().findViewById(R.id.ll_anonymity_container).isShown());
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.iv_switch_to_courselist).getVisibility());
    }
}
