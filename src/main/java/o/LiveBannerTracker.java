/*
 * Records each banner click as the tracked event live_banner_click with the group id and
 * orientation.
 */
package o;

import android.content.Context;

/**
 * Reports clicks on the live room's banner.
 */
public final class LiveBannerTracker {
    public static final LiveBannerTracker INSTANCE = new LiveBannerTracker();

    public void trackClick(Context context, long groupId, boolean landscape) {
        EventTracker2.getInstance().event(context, "live_banner_click").put("groupId", groupId)
                .put("landscape", landscape).send();
    }
}
