package com.quavivik.ralnotor.module.timetable.calendar;

/**
 * The part of the day, which picks the timetable's cover image.
 */
public enum TimeQuantum {
    MORNING,
    NOON,
    AFTERNOON,
    EVENING
}
