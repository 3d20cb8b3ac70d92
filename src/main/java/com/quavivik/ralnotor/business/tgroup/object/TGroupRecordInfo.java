package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The live's recording info.
 */
public class TGroupRecordInfo {
    private UsableTime usableTime;
    private Setting setting;

    public UsableTime getUsableTime() {
        return usableTime;
    }

    public Setting getSetting() {
        return setting;
    }

    /** When the recording started and how long it may and did run, in seconds. */
    public static class UsableTime {
        private long startTime;
        private long usedTime;
        private long avaliableTime;

        public long getStartTime() {
            return startTime;
        }

        public long getUsedTime() {
            return usedTime;
        }

        public long getAvaliableTime() {
            return avaliableTime;
        }
    }

    /** The shortest and longest recording kept, in seconds. */
    public static class Setting {
        private long minTime;
        private long maxTime;

        public long getMinTime() {
            return minTime;
        }

        public long getMaxTime() {
            return maxTime;
        }
    }
}
