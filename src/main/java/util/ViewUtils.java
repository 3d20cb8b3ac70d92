/*
 * Gives a view's bounds in screen coordinates.
 */
package util;

import android.graphics.Rect;
import android.view.View;

/**
 * Where views are on the screen.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A 100×50 view at screen point (10, 20) gives (10, 20, 110, 70).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
