package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files: into the user's pictures (a folder of the app's pictures directory) or,
 * compressed, into the cache for sharing. Answers the file's path, or "" when it can't be written.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String folder) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        return write(bitmap, new File(dir, "poster_" + System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG, 100);
    }

    public static String compressAndSave(Context context, Bitmap bitmap, int quality) {
        return write(bitmap, new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg"), Bitmap.CompressFormat.JPEG, quality);
    }

    private static String write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            o.Logger3.e("BitmapUtils", "can't write: " + e.getMessage());
            return "";
        }
    }
}
