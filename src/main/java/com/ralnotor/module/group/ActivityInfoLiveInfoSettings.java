/*
 * Immutable pair of pop-up timings: how long the box and the tips show, with getters and a
 * toString.
 */
package com.ralnotor.module.group;

/** Pop-up timings of a live course, in seconds. */
public final class ActivityInfoLiveInfoSettings {
    final int popBoxTime;
    final int popTipsTime;

    public ActivityInfoLiveInfoSettings(int popBoxTime, int popTipsTime) {
        this.popBoxTime = popBoxTime;
        this.popTipsTime = popTipsTime;
    }

    public int getPopBoxTime() {
        return popBoxTime;
    }

    public int getPopTipsTime() {
        return popTipsTime;
    }

    @Override
    public String toString() {
        return "ActivityInfoLiveInfoSettings{popBoxTime=" + popBoxTime + ",popTipsTime=" + popTipsTime + "}";
    }
}
