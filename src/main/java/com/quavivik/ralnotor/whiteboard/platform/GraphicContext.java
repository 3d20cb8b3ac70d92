/*
 * Declares, as abstract methods for a platform to supply, the surface the whiteboard painter draws
 * on. Pen state (font size, fill and stroke colour, clip rectangle, line width) has its own set
 * and get calls, and colours and clip also have a clear call. These are kept apart from the shape
 * calls, which take model Points and Rects.
 */
package com.quavivik.ralnotor.whiteboard.platform;

import com.quavivik.ralnotor.whiteboard.model.Color;
import com.quavivik.ralnotor.whiteboard.model.Point;
import com.quavivik.ralnotor.whiteboard.model.Rect;

import java.util.ArrayList;

/**
 * What the whiteboard painter draws on: its pen state and shapes. commitDraw ends a batch of
 * drawing, so the board can be shown again.
 */
public abstract class GraphicContext {
    public abstract void setFontSize(float size);

    public abstract float getFontSize();

    public abstract void setFillColor(Color color);

    public abstract Color getFillColor();

    public abstract void clearFillColor();

    public abstract void setStrokeColor(Color color);

    public abstract Color getStrokeColor();

    public abstract void clearStrokeColor();

    public abstract void setClipRect(Rect rect);

    public abstract Rect getClipRect();

    public abstract void clearClipRect();

    public abstract void setLineWidth(float width);

    public abstract float getLineWidth();

    public abstract void drawLine(Point from, Point to);

    /**
     * Takes the points as one list, unlike drawLine, which takes a single pair of points.
     */
    public abstract void drawLines(ArrayList<Point> points);

    public abstract void drawRect(Rect rect);

    public abstract void drawEllipse(Rect rect);

    public abstract void drawText(String text, Rect rect);

    public abstract void drawCircle(Point point, float radius);

    public abstract void drawCursor(Point point, float radius);

    public abstract void clearRect(Rect rect);

    public abstract void clear();

    public abstract void commitDraw();
}
