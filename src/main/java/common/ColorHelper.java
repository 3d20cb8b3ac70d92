/*
 * Resolves a colour resource to its ARGB value through ContextCompat, which works across Android
 * versions.
 */
package common;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * A colour resource's value.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
