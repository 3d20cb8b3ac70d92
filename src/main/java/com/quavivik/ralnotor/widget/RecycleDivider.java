/*
 * Reserves space after each item (to the right in horizontal mode, below otherwise) and paints the
 * divider drawable into that space in onDraw. getItemOffsets and onDraw share hasDivider and
 * thickness, so the gap reserved and the area painted are the same size.
 */
package com.quavivik.ralnotor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a drawable between a list's items, inset by margins; optionally after the last one too.
 * Its thickness is the drawable's own, or the width set (a colour has none of its own).
 */
public class RecycleDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final boolean drawLast;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * -1 means unset, so thickness uses the drawable's intrinsic size; any value of 0 or more
     * overrides it.
     */
    private int width = -1;

    public RecycleDivider(Drawable divider, int orientation, boolean drawLast) {
        this.divider = divider;
        this.orientation = orientation;
        this.drawLast = drawLast;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private int thickness() {
        if (width >= 0) {
            return width;
        }
        // Orientation is compared with LinearLayout.HORIZONTAL, and any other value is treated as
        // vertical.
        return orientation == LinearLayout.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With drawLast false, the last adapter item gets no divider: with 5 items, positions 0 to
        // 3 get one and position 4 does not.
        return drawLast || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, thickness(), 0);
        } else {
            outRect.set(0, 0, 0, thickness());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == LinearLayout.HORIZONTAL) {
                int x = child.getRight();
                // Starts at the child's right edge, inside the gap that getItemOffsets reserved,
                // and is inset top and bottom by the margins; the left and right margins are not
                // used in this mode.
                divider.setBounds(x, child.getTop() + top, x + thickness(), child.getBottom() - bottom);
            } else {
                int y = child.getBottom();
                // Sits below the child, inset by the left and right margins; the top and bottom
                // margins are unused in this mode.
                divider.setBounds(child.getLeft() + left, y, child.getRight() - right, y + thickness());
            }
            divider.draw(canvas);
        }
    }
}
