package com.quavivik.ralnotor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between a list's items: of the given width across a horizontal list (or height down a
 * vertical one), none after the last item.
 */
public class RecycleDivider extends RecyclerView.ItemDecoration {
    private final Drawable drawable;
    private final boolean horizontal;
    private int size;

    public RecycleDivider(Drawable drawable, int size, boolean horizontal) {
        this.drawable = drawable;
        this.size = size;
        this.horizontal = horizontal;
    }

    public void setWidth(int width) {
        this.size = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (horizontal) {
            outRect.right = size;
        } else {
            outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (horizontal) {
                drawable.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            } else {
                drawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            }
            drawable.draw(c);
        }
    }
}
