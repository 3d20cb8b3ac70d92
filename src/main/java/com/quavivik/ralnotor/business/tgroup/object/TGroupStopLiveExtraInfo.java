/*
 * Holds the figures a stopped live reports, through getters only. With no setters here, each field
 * stays 0 unless something outside these methods fills it.
 */
package com.quavivik.ralnotor.business.tgroup.object;

/**
 * What a stopped live reports.
 */
public class TGroupStopLiveExtraInfo {
    private int liveFlower;
    private int liveNum;
    private int liveTime;
    private int liveTimeMonthly;
    private int liveTimeMonthlyUsed;
    /**
     * Left and total come as separate values; nothing here works one out from the other.
     */
    private int liveTimePackageLeft;
    private int liveTimePackageTotal;

    public int getLiveFlower() {
        return liveFlower;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public int getLiveTimeMonthly() {
        return liveTimeMonthly;
    }

    public int getLiveTimeMonthlyUsed() {
        return liveTimeMonthlyUsed;
    }

    public int getLiveTimePackageLeft() {
        return liveTimePackageLeft;
    }

    public int getLiveTimePackageTotal() {
        return liveTimePackageTotal;
    }
}
