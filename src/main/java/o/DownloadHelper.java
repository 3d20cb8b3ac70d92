package o;

import android.app.Activity;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;

/**
 * The course page's way to the download store: a program's download state, and downloading it.
 */
public class DownloadHelper {

    /** Starts downloading a program unless it is downloaded or downloading; only a signed-in user may. */
    public void startDownload(Activity activity, ProgramDetailVo detail, OCSDownloadInfo info, String userId, DownloadCallback callback) {
        if (!AccountSdk.getInstance().isLoggedIn()) {
            AccountSdk.getInstance().login(activity, false, null);
            return;
        }
        if (!detail.getEnableCache()) {
            ToastUtils.show(activity, com.quavivik.ralnotor.content.R.string.cc_content_download_disabled);
            return;
        }
        if (info != null && info.getStatus() != OCSDownloadInfo.STATUS_NONE) {
            callback.onDownloadStatus(DownloadStatusMapper.toBottomState(info.getStatus()));
            return;
        }
        DownloadManager.getInstance().start(detail, callback);
    }

    public void queryStatus(ProgramDetailVo detail, DownloadCallback callback, DownloadInfoCallback infoCallback) {
        OCSDownloadInfo info = DownloadManager.getInstance().getInfo(detail);
        infoCallback.onDownloadInfo(info);
        callback.onDownloadStatus(DownloadStatusMapper.toBottomState(info.getStatus()));
    }
}
