/*
 * Gives the BI journal a fresh random session id at once, then another each time the app returns
 * to the foreground, so records after a return are sent under a new session.
 */
package common;

import android.app.Application;
import android.content.Context;

import com.quavivik.journalbi.journal.BIJournalService;

import java.util.UUID;

import o.ActivityLifecycleHelper;

/**
 * Starts a BI session now and a new one each time the app comes to the foreground.
 */
public final class BILifecycleMonitor {
    private BILifecycleMonitor() {
    }

    public static void start() {
        final Context context = BIJournalContext.getInstance().getContext();
        BIJournalService.updateSession(context, UUID.randomUUID().toString());
        // Needs BIJournalContext to hold the Application first; the cast fails for any other
        // context.
        ActivityLifecycleHelper.getInstance((Application) context).addAppStateCallback(new ActivityLifecycleHelper.AppStateCallback() {
            @Override
            public void onForeground() {
                BIJournalService.updateSession(context, UUID.randomUUID().toString());
            }

            @Override
            public void onBackground() {
            }
        });
    }
}
