package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes images to files: into the pictures folder, where the gallery finds them, or as a temporary
 * file to hand to another app.
 */
public final class ImageHelper {
    private ImageHelper() {
    }

    /** Saves the bitmap as a PNG in the album folder of the pictures; its path, "" when it failed. */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String album) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), album);
        String path = write(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG, 100);
        if (!path.isEmpty()) {
            MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
        }
        return path;
    }

    /** Saves the bitmap as a JPEG of the quality in the cache; its path, "" when it failed. */
    public static String saveTempImage(Context context, Bitmap bitmap, int quality) {
        return write(bitmap, new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg"),
                Bitmap.CompressFormat.JPEG, quality);
    }

    private static String write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
            return "";
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file.getPath() : "";
        } catch (IOException e) {
            Logger3.e("ImageHelper", "save failed: " + e.getMessage());
            return "";
        }
    }
}
