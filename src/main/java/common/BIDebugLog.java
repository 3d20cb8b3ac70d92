package common;

import o.Logger3;

/**
 * The BI journal's debug log.
 */
public final class BIDebugLog {
    private BIDebugLog() {
    }

    public static void log(String message) {
        Logger3.d("BIJournal", message);
    }
}
