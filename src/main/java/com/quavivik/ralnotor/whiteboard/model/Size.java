/*
 * Holds an immutable width and height in floats, the extent a Rect measures out from its origin.
 */
package com.quavivik.ralnotor.whiteboard.model;

/**
 * A size on the board.
 */
public final class Size {
    final float width;
    final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
