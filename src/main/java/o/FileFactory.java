package o;

import java.io.File;

/**
 * File checks of the app's stores.
 */
public final class FileFactory {
    private FileFactory() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
