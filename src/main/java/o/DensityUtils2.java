package o;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels, rounded to the nearest pixel.
 */
public final class DensityUtils2 {
    private DensityUtils2() {
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
