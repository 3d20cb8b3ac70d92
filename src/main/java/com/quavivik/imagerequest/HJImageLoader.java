package com.quavivik.imagerequest;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import o.ContextHolder;

/**
 * Shows images by their address (http(s), file://) through Universal Image Loader, kept in memory
 * and on disk.
 */
public final class HJImageLoader {
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private static Context initedFor;

    private HJImageLoader() {
    }

    /** The loader, set up for the running application. */
    private static synchronized ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (initedFor != ContextHolder.getContext()) {
            if (loader.isInited()) {
                loader.destroy();
            }
            initedFor = ContextHolder.getContext();
            loader.init(ImageLoaderConfiguration.createDefault(initedFor));
        }
        return loader;
    }

    public static void displayImage(String uri, ImageView view) {
        loader().displayImage(uri, view, OPTIONS);
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options,
                                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        loader().displayImage(uri, view, options, listener);
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        loader().displayImage(uri, view, options);
    }

    /** The image's file in the disk cache, or null when it isn't there. */
    public static File getCacheFile(String uri) {
        return DiskCacheUtils.findInCache(uri, loader().getDiskCache());
    }
}
