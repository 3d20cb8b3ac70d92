package com.quavivik.journalbi.journal.model.upload;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

/**
 * The app and device the records come from.
 */
public class BIClientData extends BIJournalData {
    public BIClientData(String eventID) {
        super(BILogType.CLIENT, eventID);
    }
}
