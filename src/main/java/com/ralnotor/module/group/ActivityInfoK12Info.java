/*
 * Immutable record of a class break: whether one is running, its start and length, and a picture
 * string. It has getters and a toString that prints every field.
 */
package com.ralnotor.module.group;

/** A class break: its start and length in seconds. */
public final class ActivityInfoK12Info {
    /**
     * True while a break is on.
     */
    final boolean havingRest;
    final long timerBegin;
    final long restTime;
    /**
     * Picture string for the break, kept as given.
     */
    final String restPic;

    public ActivityInfoK12Info(boolean havingRest, long timerBegin, long restTime, String restPic) {
        this.havingRest = havingRest;
        this.timerBegin = timerBegin;
        this.restTime = restTime;
        this.restPic = restPic;
    }

    public boolean getHavingRest() {
        return havingRest;
    }

    public long getTimerBegin() {
        return timerBegin;
    }

    public long getRestTime() {
        return restTime;
    }

    public String getRestPic() {
        return restPic;
    }

    @Override
    public String toString() {
        return "ActivityInfoK12Info{havingRest=" + havingRest + ",timerBegin=" + timerBegin + ",restTime=" + restTime + ",restPic=" + restPic + "}";
    }
}
