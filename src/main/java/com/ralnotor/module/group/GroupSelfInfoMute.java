/*
 * Immutable pair of mute times. Both longs are stored unchecked and returned by the getters, and
 * no end time is computed here.
 */
package com.ralnotor.module.group;

/** The user's mute in a group, in seconds. */
public final class GroupSelfInfoMute {
    final long startTime;
    /**
     * Nothing here relates it to startTime or to the clock.
     */
    final long forbidTime;

    public GroupSelfInfoMute(long startTime, long forbidTime) {
        this.startTime = startTime;
        this.forbidTime = forbidTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    @Override
    public String toString() {
        return "GroupSelfInfoMute{startTime=" + startTime + ",forbidTime=" + forbidTime + "}";
    }
}
