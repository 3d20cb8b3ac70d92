/*
 * Scrolls its first child in both directions by dragging. Each move shifts the scroll position by
 * how far the finger has travelled since the last event, clamped between 0 and how far the child
 * overhangs the frame. While it has a child it consumes every touch; with no child it consumes
 * none.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that scrolls its content both ways when it is larger than the frame.
 */
public class DoubleScrollView extends FrameLayout {
    /**
     * The last touch point in view coordinates, updated on the down and on each move.
     */
    private float lastX;
    private float lastY;

    public DoubleScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Consuming the down is what makes the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                View child = getChildAt(0);
                int maxX = Math.max(0, child.getWidth() - getWidth());
                int maxY = Math.max(0, child.getHeight() - getHeight());
                // Dragging left scrolls the content left. In a 300-wide frame with a 500-wide
                // child, maxX is 200; with scrollX at 150 and a move from x 100 to 40, the new
                // value is 150 + 60 = 210, which is clamped to 200.
                int x = (int) Math.max(0, Math.min(maxX, getScrollX() + lastX - event.getX()));
                int y = (int) Math.max(0, Math.min(maxY, getScrollY() + lastY - event.getY()));
                scrollTo(x, y);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
