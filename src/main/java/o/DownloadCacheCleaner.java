package o;

import java.io.File;

/**
 * Removes what unfinished downloads left in the download folder (their partial files) once no
 * download is under way.
 */
public final class DownloadCacheCleaner {
    private DownloadCacheCleaner() {
    }

    public static void clean() {
        File[] files = DownloadDbHelper.folder().listFiles();
        if (files == null || DownloadManager.getInstance().isDownloading()) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".part")) {
                file.delete();
            }
        }
    }
}
