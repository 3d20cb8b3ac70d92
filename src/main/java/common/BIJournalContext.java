package common;

import android.content.Context;

import o.ContextHolder;

/**
 * The application context that the BI journal works in, set by BIJournalService.init.
 */
public final class BIJournalContext {
    private Context context;

    public static BIJournalContext getInstance() {
        return ContextHolder.scoped(BIJournalContext.class, BIJournalContext::new);
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
