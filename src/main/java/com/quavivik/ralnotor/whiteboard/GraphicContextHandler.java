package com.quavivik.ralnotor.whiteboard;

import android.graphics.Canvas;

/**
 * A graphic context as its view sees it: sized to the view, drawn on the view's canvas.
 */
public interface GraphicContextHandler {
    void setSize(int width, int height);

    void draw(Canvas canvas);
}
