package o;

import com.bumptech.glide.Glide;

/**
 * The pictures the courseware's pages loaded into memory (Glide's memory cache), let go with the
 * courseware.
 */
public final class ResourceCache {
    private static final ResourceCache INSTANCE = new ResourceCache();

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        Glide.get(ContextHolder.getContext()).clearMemory();
    }
}
