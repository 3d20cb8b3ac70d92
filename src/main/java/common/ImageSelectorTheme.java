package common;

import android.graphics.Color;

/**
 * The colours of the image screens' action bar: a dark bar with white icon and title.
 */
public final class ImageSelectorTheme {
    private static final ImageSelectorTheme INSTANCE = new ImageSelectorTheme();

    public static ImageSelectorTheme getInstance() {
        return INSTANCE;
    }

    public int getIconColor() {
        return Color.WHITE;
    }

    public int getActionBarColor() {
        return Color.BLACK;
    }

    public int getTitleColor() {
        return Color.WHITE;
    }
}
