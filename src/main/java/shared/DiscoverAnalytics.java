/*
 * Sends weike-list tracking events through the shared tracker: one for a filter tap, one for a
 * category choice carrying its name.
 */
package shared;

import android.content.Context;

import o.EventTracker2;

/**
 * The weike list's events.
 */
public final class DiscoverAnalytics {
    private DiscoverAnalytics() {
    }

    public static void trackFilterClick(Context context) {
        EventTracker2.getInstance().start(context, "weike_filter_click").send();
    }

    public static void trackCategorySelect(Context context, String name) {
        EventTracker2.getInstance().start(context, "weike_category_select").put("name", name).send();
    }
}
