package com.quavivik.ralnotor.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One shape of the board, drawn with the context's paint.
 */
public interface GNode {
    void draw(Canvas canvas, Paint paint);
}
