package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Bitmap;

/**
 * A bitmap lent by a BitmapPool.
 */
public class BitmapWrapper {
    public Bitmap bitmap;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
