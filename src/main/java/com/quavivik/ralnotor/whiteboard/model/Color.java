package com.quavivik.ralnotor.whiteboard.model;

/**
 * A colour of the board, one byte a channel.
 */
public final class Color {
    final int r;
    final int g;
    final int b;

    public Color(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }
}
