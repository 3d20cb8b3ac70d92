/*
 * Opens the home screen's timetable as a signed-in user against a server seeded from
 * timetable_seed.json, picks a day on the expanded month view and checks what the screen then
 * shows. Each test builds its own AppDriver through openTimetable and tearDown shuts it down, so
 * driver is only set once a test has called openTimetable.
 */
package com.quavivik.ralnotor.module.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.module.timetable.calendar.CCalendarView;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import o.AccountSdk;
import stub.server.StubServer;

/**
 * The home screen's timetable tab shows the signed-in user's seeded courses of the day chosen on its
 * month view.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTabTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void showsTheCoursesOfTheChosenDay() throws Exception {
        openTimetable();

        driver.click("tv_calendar_expand");
        Calendar now = Calendar.getInstance();
        // Months between now and a fixed month, each counted as year times twelve plus the
        // zero-based month; if now is three months after it, the difference is 3 and the loop taps
        // back three times, while a negative count taps not at all.
        int monthsBack = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2024 * 12 + 4);
        for (int i = 0; i < monthsBack; i++) {
            driver.click("iv_prev_month");
        }
        // The day is found by its text on the month now shown, and settle gives that day's courses
        // time to load.
        driver.click("14").settle(1000);

        List<String> texts = driver.visibleTexts();
        assertEquals("14", ((TextView) driver.find("tv_day")).getText().toString());
        assertFalse(driver.find("cc_calendar_view").findViewById(R.id.fl_calendar_overlay).isShown());
        assertTrue(texts.indexOf("五十音晨读") >= 0);
        // The first course must appear above the second in the screen's text order.
        assertTrue(texts.indexOf("五十音晨读") < texts.indexOf("口语晚课"));
        assertFalse(texts.contains("他人的课"));
        assertFalse(texts.contains("发音练习"));
    }

    @Test
    public void theWeekStaysSwipeableOnceTheChosenDayHasLoaded() throws Exception {
        openTimetable();

        driver.click("tv_calendar_expand");
        driver.click("15").settle(1000);

        assertEquals("15", ((TextView) driver.find("tv_day")).getText().toString());
        assertTrue(((CCalendarView) driver.find("cc_calendar_view")).isSwipeEnabled());
    }

    /** Lin (1001), signed in, on the home screen's timetable. */
    private void openTimetable() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/timetable_seed.json"));
        // Signing in before the home screen opens lets it load its courses for user 1001.
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "Lin", null, null), "token-1001");
        driver.open(MainActivity.class.getName(), null).settle(1000);
    }
}
