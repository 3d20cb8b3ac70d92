package com.quavivik.ralnotor.widget.popwindow;

/**
 * An item of a ListPopWindow: an icon and a text.
 */
public class PopWindowIconItem {
    private final int iconResId;
    private final String text;

    public PopWindowIconItem(int iconResId, String text) {
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }
}
