package com.quavivik.ralnotor.whiteboard.extra;

/**
 * Lends whiteboard bitmaps of at least the size asked, and takes them back for reuse.
 */
public interface BitmapPool {
    BitmapWrapper createBitmap(int width, int height);

    void releaseBitmap(BitmapWrapper bitmap);
}
