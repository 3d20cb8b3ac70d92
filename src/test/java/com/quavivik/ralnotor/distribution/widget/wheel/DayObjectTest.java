/*
 * The test checks the labels a DayObject gives for each wheel type, for one date and for a null
 * calendar. A null type keeps the previous label, and a null calendar still yields a two-digit
 * month label.
 */
package com.quavivik.ralnotor.distribution.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;

/** The end-date wheel's labels: a year in full, a month and a day in two digits. */
public class DayObjectTest {
    @Test
    public void labelsByTheWheelsType() {
        Calendar calendar = Calendar.getInstance();
        // Only the year, month and day are set; the time of day stays at the current time, which
        // the labels do not use.
        calendar.set(2026, Calendar.JANUARY, 5);
        DayObject day = new DayObject(calendar);
        assertNull("not formatted yet", day.getElementStr());
        day.formatLabel(DayObject.DayType.YEAR);
        assertEquals("2026", day.getElementStr());
        day.formatLabel(DayObject.DayType.MONTH);
        // The month is given as Calendar.JANUARY, which is 0, yet the label reads 01, so the month
        // label is one-based.
        assertEquals("01", day.getElementStr());
        day.formatLabel(DayObject.DayType.DAY);
        assertEquals("05", day.getElementStr());
        day.formatLabel(null);
        assertEquals("no type keeps the label", "05", day.getElementStr());
        DayObject none = new DayObject(null);
        none.formatLabel(DayObject.DayType.MONTH);
        assertEquals("00", none.getElementStr());
    }
}
