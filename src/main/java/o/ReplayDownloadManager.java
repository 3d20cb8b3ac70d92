package o;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded replay videos: one file each in the app's replay_download folder, named by its
 * id. Queries run off the main thread.
 */
public final class ReplayDownloadManager {
    static final String DIR = "replay_download";
    private static final ReplayDownloadManager INSTANCE = new ReplayDownloadManager();

    public static ReplayDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The callback hears status 0 and the downloads (none when the folder is missing), or -1. */
    public void queryDownloadList(final DownloadApi.QueryCallback<OCSDownloadInfo> callback) {
        IoScheduler.executor().execute(new Runnable() {
            @Override
            public void run() {
                OCSDownloadInfo[] result;
                try {
                    File dir = new File(ContextHolder.getContext().getFilesDir(), DIR);
                    File[] files = dir.listFiles();
                    List<OCSDownloadInfo> list = new ArrayList<>();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile()) {
                                list.add(new OCSDownloadInfo(f.getName(), f.getAbsolutePath()));
                            }
                        }
                    }
                    result = list.toArray(new OCSDownloadInfo[0]);
                } catch (SecurityException e) {
                    callback.onResult(-1, null);
                    return;
                }
                callback.onResult(0, result);
            }
        });
    }
}
