package o;

import android.content.Context;

import java.util.List;

/**
 * Shows images full screen, starting at one of them; offered through ServiceLocator2.
 */
public interface ImageBrowserService {
    void showImages(Context context, String current, List<String> urls);

    default void browseImages(Context context, String current, List<String> urls) {
        showImages(context, current, urls);
    }

    default void browseImage(Context context, String current, List<String> urls) {
        showImages(context, current, urls);
    }
}
