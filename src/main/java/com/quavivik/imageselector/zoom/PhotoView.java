/*
 * The image is fitted to the view, and a pinch scales the whole view with both axes kept equal and
 * the scale held between 1 and MAX_SCALE.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the screen and zooms with a pinch, from its fitted size up to four times.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The gesture's factor multiplies the current scale, then the result is clamped:
                // at 3.5 a factor of 1.2 gives 4.2, kept at 4; at 1 a factor of 0.8 gives 0.8,
                // kept at 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The touch is claimed while a pinch runs, when the image handles it, or on the first
        // down, so the later moves of the gesture keep arriving here.
        return detector.isInProgress() || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
