package o;

import java.io.File;

/**
 * File checks of the app's stores.
 */
public final class FileFactory {
    private FileFactory() {
    }

    /** The address a player plays a downloaded file from. */
    public static String getMediaPath(String path) {
        return path;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
