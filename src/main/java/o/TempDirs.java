package o;

import android.content.Context;

import java.io.File;

/**
 * The folder for the app's temporary files.
 */
public final class TempDirs {
    private TempDirs() {
    }

    public static String getTempPath(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
