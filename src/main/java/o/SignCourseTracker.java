/*
 * Sends one tracked event per stage of the sign-course banner (click, load, show), each under its
 * own fixed event name; all three public calls funnel into the private track helper.
 */
package o;

import android.content.Context;

/**
 * Reports the sign-course banner.
 */
public final class SignCourseTracker {
    /**
     * The class has no fields, so this one shared instance serves every caller.
     */
    public static final SignCourseTracker INSTANCE = new SignCourseTracker();

    public void onSignClick(Context context, long groupId, boolean landscape) {
        track(context, "live_sign_course_click", groupId, landscape);
    }

    public void onBannerLoaded(Context context, long groupId, boolean landscape) {
        track(context, "live_sign_course_load", groupId, landscape);
    }

    public void onBannerShown(Context context, long groupId, boolean landscape) {
        track(context, "live_sign_course_show", groupId, landscape);
    }

    /**
     * Each event carries groupId and landscape as properties, so renaming a key here changes all
     * three events at once.
     */
    private static void track(Context context, String name, long groupId, boolean landscape) {
        EventTracker2.getInstance().event(context, name).put("groupId", groupId).put("landscape", landscape).send();
    }
}
