package o;

import android.content.Context;

import java.util.Map;

/**
 * Analytics events of the settings pages, sent through EventTracker2.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(Context context, String name, Map<String, ?> params) {
        EventTracker2.Event event = EventTracker2.getInstance().event(context, name);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                event.put(e.getKey(), e.getValue());
            }
        }
        event.send();
    }

    public static void onEvent(Context context, String name, Map<String, ?> params) {
        trackEvent(context, name, params);
    }

    /** An event whose label is the string resource's text. */
    public static void trackEventWithResId(Context context, String name, int labelResId) {
        EventTracker2.getInstance().event(context, name).put("label", context.getString(labelResId)).send();
    }

    /** An event with its params, under the category when there is one. */
    public static void trackEventWithParams(Context context, String category, String name, Map<String, ?> params) {
        trackEvent(context, category == null ? name : category + "_" + name, params);
    }
}
