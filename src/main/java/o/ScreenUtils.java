/*
 * Converts dp values to pixels by handing off to DensityUtils, and reads the display's current
 * width and height in pixels from the resources' display metrics.
 */
package o;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen's size.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** Width and height in pixels. */
    public static int dpToPx(Context context, float dp) {
        // Gives the same result as dp2px, since both go through DensityUtils.
        return dp2px(context, dp);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
