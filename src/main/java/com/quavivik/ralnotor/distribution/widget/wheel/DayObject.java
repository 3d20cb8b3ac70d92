/*
 * Holds a year, a 1-based month and a day taken from a Calendar, and exposes one of them as a
 * wheel picker label through getElementStr once formatLabel has chosen which.
 */
package com.quavivik.ralnotor.distribution.widget.wheel;

import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import java.util.Calendar;

public class DayObject implements WheelPicker.WheelDataElement {

    public enum DayType {
        YEAR,
        MONTH,
        DAY
    }

    private int mYear;
    private int mMonth;
    private int mDay;

    private String label;

    public DayObject(Calendar calendar) {

        if (calendar != null) {
            mYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added to store January as 1. With a null
            // calendar all three fields stay 0.
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DATE);
        }
    }

    /**
     * The year is written as plain digits, and month and day are zero-padded to two digits, so
     * month 3 gives "03". The label stays null until the first call, and the setters do not
     * refresh it, so call this again after them.
     */
    public void formatLabel(DayType type) {
        if (type == DayType.YEAR) {
            label = String.format(mYear + "");
        }
        else if (type == DayType.MONTH) {
            label = String.format("%02d", mMonth);
        }
        else if (type == DayType.DAY) {
            label = String.format("%02d", mDay);
        }
    }

    @Override
    public String getElementStr() {
        return label;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

}
