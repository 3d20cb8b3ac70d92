/*
 * Lends bitmaps on a first-fit basis. createBitmap scans the free list in release order and hands
 * out the first bitmap at least as wide and tall as asked, cleared. If none fits, it makes a new
 * ARGB_8888 bitmap. A lent bitmap may therefore be larger than asked. Every method is synchronized
 * on the pool.
 */
package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bitmap pool that keeps the bitmaps given back and lends one again when it is large enough.
 */
public class RecycleBitmapPool implements BitmapPool {
    /**
     * Protected so subclasses can trim the list. Index 0 holds the bitmap released longest ago.
     */
    protected final List<BitmapWrapper> free = new ArrayList<>();

    @Override
    public synchronized BitmapWrapper createBitmap(int width, int height) {
        // First fit, not best fit. Asking 100x100 with 300x300 and then 120x120 kept returns the
        // 300x300.
        Iterator<BitmapWrapper> it = free.iterator();
        while (it.hasNext()) {
            BitmapWrapper wrapper = it.next();
            if (wrapper.bitmap.getWidth() >= width && wrapper.bitmap.getHeight() >= height) {
                it.remove();
                // Erased to color 0, fully transparent, so a reused bitmap carries nothing from
                // its last use.
                wrapper.bitmap.eraseColor(0);
                return wrapper;
            }
        }
        // Sizes of 0 or less become 1, since a bitmap needs positive sides.
        return new BitmapWrapper(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    @Override
    public synchronized void releaseBitmap(BitmapWrapper bitmap) {
        // Null, empty or recycled wrappers are dropped rather than kept.
        if (bitmap != null && bitmap.bitmap != null && !bitmap.bitmap.isRecycled()) {
            free.add(bitmap);
        }
    }

    /** Recycles every bitmap kept. */
    public synchronized void clear() {
        for (BitmapWrapper wrapper : free) {
            wrapper.bitmap.recycle();
        }
        free.clear();
    }
}
