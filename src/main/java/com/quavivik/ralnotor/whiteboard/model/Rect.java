/*
 * Pairs a final origin Point with a final Size, giving the box that GraphicContext clips to or
 * draws rectangles, ellipses and text in.
 */
package com.quavivik.ralnotor.whiteboard.model;

/**
 * A rectangle on the board.
 */
public final class Rect {
    final Point origin;
    final Size size;

    public Rect(Point origin, Size size) {
        this.origin = origin;
        this.size = size;
    }

    public Point getOrigin() {
        return origin;
    }

    public Size getSize() {
        return size;
    }
}
