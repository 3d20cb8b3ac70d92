package o;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Frees the image memory cache when the system runs low, and counts foreground returns.
 */
public final class AppResourceManager {
    private static final AppResourceManager INSTANCE = new AppResourceManager();
    private int foregroundCount;

    public static AppResourceManager getInstance() {
        return INSTANCE;
    }

    public void onAppForeground(Context context) {
        foregroundCount++;
        Logger3.d("AppResourceManager", "foreground " + foregroundCount);
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Glide.get(ContextHolder.getContext()).clearMemory();
        }
    }

    /** After the user entered another organization: drops the images kept of the one before. */
    public void refresh(Context context) {
        Glide.get(context).clearMemory();
    }
}
