package o;

import android.content.Context;

/**
 * dp in pixels, unrounded, for drawing.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
