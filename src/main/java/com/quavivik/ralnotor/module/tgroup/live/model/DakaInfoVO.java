/*
 * Wraps a DakaInfo two levels deep. Callers reach it through getDataPack().getDakaInfo(), and
 * either step may return null.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * The server's answer for a group's daka.
 */
public class DakaInfoVO {
    private DataPack dataPack;

    public DataPack getDataPack() {
        return dataPack;
    }

    public static class DataPack {
        private DakaInfo dakaInfo;

        public DakaInfo getDakaInfo() {
            return dakaInfo;
        }
    }
}
