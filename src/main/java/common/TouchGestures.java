/*
 * Groups two touch-gesture callback interfaces under a holder that cannot be instantiated: one for
 * press, tap, scroll, fling and long-press events plus onUp for the finger lifting, and one for
 * confirmed single taps and double taps.
 */
package common;

import android.view.MotionEvent;

/**
 * The gestures a TouchGestureDetector tells of: Android's, and the finger's lifting.
 */
public final class TouchGestures {
    private TouchGestures() {
    }

    public interface GestureCallback {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Returns nothing, as onShowPress and onLongPress do, so it cannot report through a return
         * value whether it handled the event.
         */
        void onUp(MotionEvent e);
    }

    public interface DoubleTapCallback {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }
}
