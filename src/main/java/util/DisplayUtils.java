/*
 * Converts dp to pixels and gives the screen width, both from the context's display metrics.
 */
package util;

import android.content.Context;

/**
 * Screen sizes and dp in pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
