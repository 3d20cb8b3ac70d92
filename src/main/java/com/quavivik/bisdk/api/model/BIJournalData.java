package com.quavivik.bisdk.api.model;

import java.io.Serializable;

/**
 * A BI record: its kind, its event's id and when it happened.
 */
public class BIJournalData implements Serializable {
    private final BILogType logType;
    private final String eventID;
    private final long time = System.currentTimeMillis();

    public BIJournalData(BILogType logType, String eventID) {
        this.logType = logType;
        this.eventID = eventID;
    }

    public BILogType getLogType() {
        return logType;
    }

    public String getEventID() {
        return eventID;
    }

    public long getTime() {
        return time;
    }
}
