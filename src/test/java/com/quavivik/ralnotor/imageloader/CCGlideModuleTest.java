/*
 * Checks that Glide, once built for the Robolectric application, sizes its bitmap pool and its
 * memory cache at three quarters of what a default MemorySizeCalculator computes for the same
 * context. Glide is a process-wide singleton, so tearDown resets it after each test.
 */
package com.quavivik.ralnotor.imageloader;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Glide runs with the app's module: memory cache and bitmap pool at three quarters of the default. */
@RunWith(RobolectricTestRunner.class)
public class CCGlideModuleTest {

    @After
    public void tearDown() {
        // Glide.get keeps one instance for the process, so tearing it down keeps the next test
        // from reusing these sizes.
        Glide.tearDown();
    }

    @Test
    public void glideKeepsThreeQuartersOfTheDefaultCacheSizes() throws Exception {
        MemorySizeCalculator defaults = new MemorySizeCalculator.Builder(RuntimeEnvironment.getApplication()).build();
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());

        // The cast truncates, so a default pool of 1001 bytes is expected at 750, not 750.75.
        assertEquals((int) (defaults.getBitmapPoolSize() * 0.75), glide.getBitmapPool().getMaxSize());
        // The memory cache is read from a private field by reflection; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field memoryCache = Glide.class.getDeclaredField("memoryCache");
        memoryCache.setAccessible(true);
        assertEquals((int) (defaults.getMemoryCacheSize() * 0.75), ((MemoryCache) memoryCache.get(glide)).getMaxSize());
    }
}
