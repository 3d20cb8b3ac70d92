/*
 * Each method starts one named event on the shared tracker, adds its fields and sends it at once;
 * nothing is kept between calls.
 */
package common;

import android.content.Context;

import o.EventTracker2;

/**
 * The recommend page's events.
 */
public final class RecommendTracker {
    /**
     * Only static methods are offered, so no instance is made.
     */
    private RecommendTracker() {
    }

    public static void trackPageVisible(Context context) {
        EventTracker2.getInstance().start(context, "discover_recommend_show").send();
    }

    public static void trackListScroll(Context context) {
        EventTracker2.getInstance().start(context, "discover_recommend_scroll").send();
    }

    /** A tap on a program: its kind, its content, the list's page and the algorithm's trace. */
    public static void trackContentClick(Context context, String kind, String contentId, int page, String algoTrack) {
        EventTracker2.getInstance().start(context, "discover_recommend_content_click").put("kind", kind)
                .put("contentId", contentId).put("page", page).put("algoTrack", algoTrack).send();
    }

    /**
     * A card is reported by its own id with its kind and trace, but without a page.
     */
    public static void trackCardClick(Context context, String kind, String id, String algoTrack) {
        EventTracker2.getInstance().start(context, "discover_recommend_card_click").put("kind", kind)
                .put("id", id).put("algoTrack", algoTrack).send();
    }

    /**
     * A low-price tap carries the user's tag and the tag list in place of a kind or an algorithm
     * trace.
     */
    public static void trackLowPriceClick(Context context, String contentId, String userTag, String tagList, int page) {
        EventTracker2.getInstance().start(context, "discover_recommend_low_price_click").put("contentId", contentId)
                .put("userTag", userTag).put("tagList", tagList).put("page", page).send();
    }
}
