package o;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavivik.imagerequest.HJImageLoader;

/**
 * Shows images through Universal Image Loader (HJImageLoader) with a placeholder.
 */
public final class ImageLoaderProvider {
    private static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    public static ImageLoaderProvider getInstance() {
        return INSTANCE;
    }

    /** Options that show the image resource while loading, on failure and without an address. */
    public DisplayImageOptions optionsFor(int placeholderResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId).showImageOnFail(placeholderResId)
                .showImageForEmptyUri(placeholderResId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Options that show the images while loading, on failure and without an address. */
    public DisplayImageOptions createOptions(int failResId, int loadingResId, int emptyResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingResId).showImageOnFail(failResId)
                .showImageForEmptyUri(emptyResId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options,
                             com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        HJImageLoader.displayImage(uri, view, options, listener);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        HJImageLoader.displayImage(uri, view, options);
    }
}
