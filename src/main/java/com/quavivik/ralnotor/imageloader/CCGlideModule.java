/*
 * Configures Glide for the app. The memory cache and bitmap pool are shrunk to three quarters of
 * the device-based defaults. The disk cache goes in a glide_pics folder under the app cache
 * directory with a 32 MiB limit. Network images are fetched through the shared OkHttp client.
 */
package com.quavivik.ralnotor.imageloader;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

import common.FileFactory;
import o.ApiFactory;
import o.StorageUtils;

/**
 * CCGlideModule
 */
@GlideModule
public class CCGlideModule extends AppGlideModule {

    public static final String CACHE_DIR_NAME = "glide_pics";
    /**
     * 33,554,432 bytes, which DiskLruCacheFactory uses as the upper bound of the disk cache.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 32; // 32M

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 获取与手机相关的默认缓存配置
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // 设置自定义内存缓存大小为默认大小的0.75
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.75);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.75);
        Log.d("CCGlideModule", "defaultMemoryCacheSize: " + defaultMemoryCacheSize + " customMemoryCacheSize: " + customMemoryCacheSize +
                " defaultBitmapPoolSize: " + defaultBitmapPoolSize + " customBitmapPoolSize: " + customBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        String cacheDir = StorageUtils.getCacheDirectory(context);
        // If the cache directory or the created file is null, no disk cache is set here and Glide
        // keeps its own default.
        if (cacheDir != null) {
            File cacheDirFile = FileFactory.createFile(cacheDir + File.separator + CACHE_DIR_NAME);
            if (cacheDirFile != null) {
                // 参数cacheDirFile为磁盘缓存目录，第二参数为磁盘缓存大小
                builder.setDiskCache(new DiskLruCacheFactory(cacheDirFile.getAbsolutePath(), DISK_CACHE_SIZE));
            }
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replaces, rather than adds to, the GlideUrl-to-InputStream loader, so URL loads go
        // through the client from ApiFactory.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ApiFactory.client()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for modules; this annotated
        // module supplies the configuration.
        return false;
    }
}
