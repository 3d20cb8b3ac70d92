package o;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: its storage (the app's external files, else its internal files), the images
 * it saves and its cache.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getImagePath(Context context) {
        File dir = new File(getStorageDir(context), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
