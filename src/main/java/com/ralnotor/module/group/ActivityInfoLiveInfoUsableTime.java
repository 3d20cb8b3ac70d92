/*
 * Immutable pair of a limited live's total usable time and what remains of it, in seconds. It has
 * getters and a toString that prints both.
 */
package com.ralnotor.module.group;

/** Time a limited live may still use, in seconds. */
public final class ActivityInfoLiveInfoUsableTime {
    final long availableTime;
    /**
     * Kept as given; not derived from availableTime here.
     */
    final long remainingAvailableTime;

    public ActivityInfoLiveInfoUsableTime(long availableTime, long remainingAvailableTime) {
        this.availableTime = availableTime;
        this.remainingAvailableTime = remainingAvailableTime;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }

    @Override
    public String toString() {
        return "ActivityInfoLiveInfoUsableTime{availableTime=" + availableTime + ",remainingAvailableTime=" + remainingAvailableTime + "}";
    }
}
