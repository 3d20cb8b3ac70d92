package common;

import android.graphics.Color;

/**
 * The courseware's colours, given as "#RRGGBB" or "#AARRGGBB".
 */
public final class ColorUtils2 {
    private ColorUtils2() {
    }

    /** Whether no colour is given. */
    public static boolean isEmpty(String color) {
        return color == null || color.trim().isEmpty();
    }

    /** The colour, or the fallback when none or an unreadable one is given. */
    public static int parse(String color, int fallback) {
        try {
            return isEmpty(color) ? fallback : Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
