package o;

import com.quavivik.ocs.download.OCSDownloadInfo;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded videos of the download store (DownloadDbHelper), whose files lie in the app's
 * replay_download folder. Queries run off the main thread.
 */
public final class ReplayDownloadManager {
    static final String DIR = "replay_download";
    private static final ReplayDownloadManager INSTANCE = new ReplayDownloadManager();

    public static ReplayDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The callback hears status 0 and the signed-in user's finished downloads of the store, or -1. */
    public void queryDownloadList(final DownloadApi.QueryCallback<OCSDownloadInfo> callback) {
        IoScheduler.executor().execute(new Runnable() {
            @Override
            public void run() {
                List<OCSDownloadInfo> list = new ArrayList<>();
                try {
                    for (OCSDownloadExtraVo vo : DownloadDbHelper.getInstance().query(AccountSdk.getInstance().getUserId(), -1)) {
                        if (vo.getStatus() == DownloadDbHelper.STATUS_DONE) {
                            list.add(new OCSDownloadInfo(vo.getContentId(), vo.getFilePath()));
                        }
                    }
                } catch (RuntimeException e) {
                    callback.onResult(-1, null);
                    return;
                }
                callback.onResult(0, list.toArray(new OCSDownloadInfo[0]));
            }
        });
    }
}
