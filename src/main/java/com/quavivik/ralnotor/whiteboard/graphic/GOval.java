/*
 * Draws an ellipse fitted inside the rectangle given at construction. The RectF is built once, so
 * every draw reuses it.
 */
package com.quavivik.ralnotor.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An ellipse inside its edges.
 */
public class GOval implements GNode {
    final RectF bounds;

    public GOval(float left, float top, float right, float bottom) {
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawOval(bounds, paint);
    }
}
