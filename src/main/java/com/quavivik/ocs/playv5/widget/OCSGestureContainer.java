/*
 * Feeds every touch it receives to a GestureDetector and reports each confirmed single tap to the
 * current gesture listener, if one is set. release drops the listener, so later taps reach no one.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import o.GestureListener;

/**
 * A part of the player that tells its gesture listener of the user's taps.
 */
public class OCSGestureContainer extends RelativeLayout {
    private GestureListener gestureListener;
    /**
     * Built in a field initialiser, which runs after the RelativeLayout constructor has returned,
     * so getContext() already has the context.
     */
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down makes onTouchEvent return true, so the rest of the gesture is
            // delivered and taps can be recognised.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onSingleTap();
            }
            return true;
        }
    });

    public OCSGestureContainer(Context context) {
        super(context);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /** Lets go of the listener. */
    public void release() {
        gestureListener = null;
    }
}
