package o;

import android.content.Context;

/**
 * Downloads a series' programs together; order 0 newest first, 1 oldest first.
 */
public interface BatchCacheService {
    void startBatchCache(Context context, long seriesId, int order, boolean fromGroup);
}
