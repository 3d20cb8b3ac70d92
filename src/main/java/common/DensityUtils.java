package common;

import android.content.Context;

/**
 * dp to pixels on the screen's density, as o.DensityUtils counts it.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return o.DensityUtils.dpToPx(context, dp);
    }
}
