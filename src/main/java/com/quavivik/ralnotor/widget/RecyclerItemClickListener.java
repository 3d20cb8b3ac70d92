/*
 * Detects taps on RecyclerView rows by feeding intercepted events to a GestureDetector whose
 * onSingleTapUp returns true. On a tap it calls onItemClick with the row under the touch and its
 * adapter position.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a tap on a RecyclerView's row (its view and adapter position).
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // The detector only sees events that land over a row. It returns true on the up of a
        // single tap, so drags give no click.
        if (child != null && detector.onTouchEvent(event)) {
            onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Always false, so the list keeps handling scrolling and the rows still get their touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
