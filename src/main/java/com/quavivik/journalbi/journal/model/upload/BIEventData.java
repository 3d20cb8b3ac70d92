/*
 * An event log record that keeps the caller's parameter map as given, without copying it, and
 * returns that same map.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

import java.util.Map;

/**
 * A tracked event with its parameters.
 */
public class BIEventData extends BIJournalData {
    private final Map<String, String> params;

    public BIEventData(String eventID, Map<String, String> params) {
        super(BILogType.EVENT, eventID);
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
