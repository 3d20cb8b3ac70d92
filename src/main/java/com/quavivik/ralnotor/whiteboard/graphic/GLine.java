/*
 * Draws a straight segment between the two endpoints given at construction. The endpoints are
 * final, and the caller's paint sets the stroke width and color.
 */
package com.quavivik.ralnotor.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A straight line.
 */
public class GLine implements GNode {
    final float startX, startY, stopX, stopY;

    public GLine(float startX, float startY, float stopX, float stopY) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
