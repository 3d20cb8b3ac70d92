package com.quavivik.journalbi.journal.db;

/**
 * One stored BI record: its row id, its log type's number and its JSON.
 */
public class BIJournalDBData {
    private final long id;
    private final int actionType;
    private final String content;

    public BIJournalDBData(long id, int actionType, String content) {
        this.id = id;
        this.actionType = actionType;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public int getActionType() {
        return actionType;
    }

    public String getContent() {
        return content;
    }
}
