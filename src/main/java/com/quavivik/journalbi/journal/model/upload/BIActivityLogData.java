/*
 * A record of the activity log type, tagged with the event id the caller passes.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

/**
 * A screen the user visited.
 */
public class BIActivityLogData extends BIJournalData {
    public BIActivityLogData(String eventID) {
        super(BILogType.ACTIVITY, eventID);
    }
}
