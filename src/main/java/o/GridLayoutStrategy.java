package o;

import android.widget.LinearLayout;

/**
 * How a grid of small items (images, icons) is laid out in rows: each item's layout params by its
 * position, and the items a row holds.
 */
public abstract class GridLayoutStrategy {

    public abstract LinearLayout.LayoutParams createLayoutParams(int spanType, int pos);

    public abstract int getColumnCount();

    protected LinearLayout.LayoutParams newParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
}
