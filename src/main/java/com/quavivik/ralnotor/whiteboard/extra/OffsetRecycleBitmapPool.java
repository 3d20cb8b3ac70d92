package com.quavivik.ralnotor.whiteboard.extra;

/**
 * A recycling pool that keeps at most the given number of bitmaps; the oldest goes past that.
 */
public class OffsetRecycleBitmapPool extends RecycleBitmapPool {
    private final int maxKept;

    public OffsetRecycleBitmapPool(int maxKept) {
        this.maxKept = maxKept;
    }

    @Override
    public synchronized void releaseBitmap(BitmapWrapper bitmap) {
        super.releaseBitmap(bitmap);
        while (free.size() > maxKept) {
            free.remove(0).bitmap.recycle();
        }
    }
}
