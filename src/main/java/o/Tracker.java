package o;

import android.content.Context;

/**
 * The discover lists' click tracking.
 */
public final class Tracker {
    public static final Reporter reporter = new Reporter();

    private Tracker() {
    }

    /** A banner picture shown on the discover home: its place, address and main colour. */
    public static void track(String index, String picUrl, int color) {
        EventTracker2.getInstance().start(ContextHolder.getContext(), "discover_banner_show").put("index", index)
                .put("picUrl", picUrl).put("color", color).send();
    }

    public static final class Reporter {
        /** A tap on a row: its title and content id, its place from 1, and the list's type. */
        public void reportClick(Context context, String title, String contentId, int position, int type) {
            EventTracker2.getInstance().start(context, "discover_rank_click").put("title", title)
                    .put("contentId", contentId).put("position", position).put("type", type).send();
        }
    }
}
