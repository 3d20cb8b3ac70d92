package o;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;

/**
 * What a courseware page is built with: the bitmaps its drawings share.
 */
public class PageConfig {
    public RecycleBitmapPool bitmapPool;
}
