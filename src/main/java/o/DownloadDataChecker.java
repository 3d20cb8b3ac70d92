package o;

import android.content.Context;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import java.io.File;

/**
 * Whether the download store knows every video in the download folder; videos downloaded before
 * the store kept records (a program's file named by its id) need completing first.
 */
public final class DownloadDataChecker {
    private DownloadDataChecker() {
    }

    public static boolean isDataReady(Context context) {
        return unrecorded().length == 0;
    }

    /** The folder's program videos the store has no record of. */
    public static File[] unrecorded() {
        File[] files = DownloadDbHelper.folder().listFiles((dir, name) -> name.matches("\\d+\\.mp4"));
        if (files == null) {
            return new File[0];
        }
        java.util.List<File> out = new java.util.ArrayList<>();
        for (File file : files) {
            String id = file.getName().substring(0, file.getName().indexOf('.'));
            OCSDownloadExtraVo vo = DownloadDbHelper.getInstance().find(AccountSdk.getInstance().getUserId(), id, 0);
            if (vo == null) {
                out.add(file);
            }
        }
        return out.toArray(new File[0]);
    }
}
