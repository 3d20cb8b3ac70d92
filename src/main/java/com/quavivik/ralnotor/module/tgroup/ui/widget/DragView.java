/*
 * Installs or removes a touch listener that moves a view by changing its translation, which leaves
 * its layout position untouched. Locking simply removes the listener, and each enabling installs a
 * fresh Dragger with its own last touch point.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a small window of the live room draggable: the window follows the finger until it is
 * let go; a locked window stays where it is.
 */
public final class DragView {
    private DragView() {
    }

    public static void setDragEnabled(ViewGroup view, boolean enabled) {
        view.setOnTouchListener(enabled ? new Dragger() : null);
    }

    public static void setLocked(ViewGroup view, boolean locked) {
        setDragEnabled(view, !locked);
    }

    private static final class Dragger implements View.OnTouchListener {
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the delta right while the view itself moves
                    // under the finger.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Returning true on down is needed to receive the move events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Adds the finger's movement since the last event: raw x going from 100 to 130
                    // shifts the view 30 pixels right.
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                // On up or cancel the view stays where the last move left it.
                default:
                    return false;
            }
        }
    }
}
