package com.quavivik.ralnotor.whiteboard.model;

/**
 * How much the board is scaled on each axis.
 */
public final class Ratio {
    final float x;
    final float y;

    public Ratio(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
