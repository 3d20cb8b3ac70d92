/*
 * Sends a "live_banner_show" tracking event through EventTracker2, with the group id and whether
 * the room is in landscape.
 */
package o;

import android.content.Context;

/**
 * Reports the live room's sign-course banner being shown.
 */
public final class BannerHelper {
    public static final BannerHelper INSTANCE = new BannerHelper();

    public void onBannerShown(Context context, long groupId, boolean landscape) {
        EventTracker2.getInstance().event(context, "live_banner_show").put("groupId", groupId)
                .put("landscape", landscape).send();
    }
}
