/*
 * Context-free conversions that read the metrics of Resources.getSystem(), rounded with
 * Math.round; dp, dip2px and dpToPx all call dp2px(float). Only the screen size reads the app
 * context that ContextHolder keeps.
 */
package o;

import android.content.Context;
import android.graphics.Point;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels, rounded to the nearest pixel, and tells the screen's size.
 */
public final class DensityUtils2 {
    private DensityUtils2() {
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(float dp) {
        // Math.round rounds a half up: 1.5dp at density 3 is 4.5, giving 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The screen's width and height in pixels. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = ContextHolder.getContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static float spToPx(float sp) {
        // Not rounded, unlike dp2px.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
