/*
 * Holds two amounts of live time, the available and the remaining, set through the two-argument
 * constructor or the setters.
 */
package com.quavivik.ralnotor.model.business;

/**
 * The live time the user has left.
 */
public class GroupLiveUsableTimeVo {
    private long availableTime;
    private long remainingAvailableTime;

    public long getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }

    public void setRemainingAvailableTime(long remainingAvailableTime) {
        this.remainingAvailableTime = remainingAvailableTime;
    }

    /**
     * Leaves both times at zero until the setters run.
     */
    public GroupLiveUsableTimeVo() {
    }

    /**
     * Takes the available time first and the remaining time second.
     */
    public GroupLiveUsableTimeVo(long availableTime, long remainingAvailableTime) {
        this.availableTime = availableTime;
        this.remainingAvailableTime = remainingAvailableTime;
    }
}
