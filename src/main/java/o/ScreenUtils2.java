/*
 * Converts dp to whole pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package o;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public final class ScreenUtils2 {
    private ScreenUtils2() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
