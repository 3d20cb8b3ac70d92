package o;

import android.os.StatFs;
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

    /** The free and total bytes of the storage the downloads go to (the user's, as one phone has one). */
    public static SdInfo getSdInfo(Context context, int userId) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return new SdInfo(stat.getAvailableBytes(), stat.getTotalBytes());
    }

    public static final class SdInfo {
        private final long freeSize;
        private final long totalSize;

        public SdInfo(long freeSize, long totalSize) {
            this.freeSize = freeSize;
            this.totalSize = totalSize;
        }

        public long getFreeSize() {
            return freeSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    public static String getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
