/*
 * A start count lives in the app's private preferences. init adds one to it, and getStartCount
 * reads it, giving 0 before the first init.
 */
package com.quavivik.journalbi.journal.helper;

import android.content.Context;

/**
 * Counts the app's starts, which each BI upload carries.
 */
public final class BICountHelper {
    private static final String PREFS = "bi_journal";
    private static final String KEY_STARTS = "start_count";

    private BICountHelper() {
    }

    public static void init(Context context) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // read right after init sees the new count.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_STARTS, getStartCount(context) + 1).apply();
    }

    public static int getStartCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STARTS, 0);
    }
}
