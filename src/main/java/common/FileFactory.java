package common;

import java.io.File;

/**
 * Folders that the app needs.
 */
public final class FileFactory {
    private FileFactory() {
    }

    /** The folder at path, made if missing; null when it can't be made. */
    public static File createFile(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
