package o;

import android.content.Context;

/**
 * The analytics events the editors send, through the app's event tracker.
 */
public final class AnalyticsAgent {
    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public EventTracker2.Event onEvent(Context context, String name) {
        return EventTracker2.getInstance().event(context, name);
    }
}
