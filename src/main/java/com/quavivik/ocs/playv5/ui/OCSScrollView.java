/*
 * A ScrollView that gives up gestures which are mainly horizontal, so only vertical drags scroll
 * it. A press records its start point and pointer. Each move compares the distance from the stored
 * point on both axes, and once the horizontal part passes the paging touch slop and beats the
 * vertical part, the event is not passed to ScrollView. Up and cancel still reach ScrollView so it
 * can end its own gesture, but they report false.
 */
package com.quavivik.ocs.playv5.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 处理横向滑动和竖向滑动的ScrollView
 */

public class OCSScrollView extends ScrollView {

    private static final int INVALID_POINTER = -1;

    private float lastMotionX;
    private float lastMotionY;
    /**
     * The paging touch slop in pixels, read once at construction.
     */
    private int touchSlop;
    private float initialMotionX;
    private int activePointerId = INVALID_POINTER;

    public OCSScrollView(Context context) {
        this(context, null);
    }

    public OCSScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float x;
        float y;
        float dx;

        // Masking removes the pointer index, so the action matches the plain constants when a
        // second finger is down.
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float downX = ev.getX();

                lastMotionX = downX;
                initialMotionX = lastMotionX;
                lastMotionY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored until a press has set a pointer id. The id is not cleared on
                // up or cancel.
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                x = lastMotionX;
                y = lastMotionY;

                // If the pointer lookup fails, the stored point is kept, so both differences come
                // out as zero and the event goes to ScrollView.
                try {
                    x = MotionEventCompat.getX(ev, pointerIndex);
                    y = MotionEventCompat.getY(ev, pointerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                // lastMotionY changes only on a press, so vertical travel is always measured from
                // the press point.
                final float yDiff = Math.abs(y - lastMotionY);

                if (xDiff > touchSlop && xDiff > yDiff) {
                    if (dx > 0) {
                        // Moves the reference to exactly one slop past the start. For example,
                        // with slop 16, a press at x=100 and a move to x=130, the reference
                        // becomes 116, and later moves are measured from there.
                        lastMotionX = initialMotionX + touchSlop;
                    } else {
                        lastMotionX = initialMotionX - touchSlop;
                    }
                    // The horizontal move is consumed here and never reaches ScrollView, so the
                    // view does not scroll.
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                super.onTouchEvent(ev);
                // ScrollView still sees the end of the gesture so it can finish a fling or reset,
                // but false is reported to the caller.
                return false;

            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                return false;
        }
        return super.onTouchEvent(ev);
    }

}
