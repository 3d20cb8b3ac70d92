/*
 * A record of the error log type, tagged with the caller's event id.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

/**
 * An error the app met.
 */
public class BIErrorLogData extends BIJournalData {
    public BIErrorLogData(String eventID) {
        super(BILogType.ERROR, eventID);
    }
}
