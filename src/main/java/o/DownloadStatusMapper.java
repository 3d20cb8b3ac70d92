/*
 * Maps a download status to the code of the bottom bar's download button, for DownloadHelper and
 * DownloadManager's callbacks.
 */
package o;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.content.constant.ContentBottomState;

/**
 * Turns a download's state into the state of the bottom bar's download button.
 */
public final class DownloadStatusMapper {
    private DownloadStatusMapper() {
    }

    public static int toBottomState(int status) {
        switch (status) {
            case OCSDownloadInfo.STATUS_DOWNLOADING:
                return ContentBottomState.DOWNLOAD_BTN_STATE_DOWNLOADING.getCode();
            case OCSDownloadInfo.STATUS_DONE:
                return ContentBottomState.DOWNLOAD_BTN_STATE_DONE.getCode();
            // Any other status, STATUS_NONE or an unknown value, shows the initial button, so a
            // download can be started.
            default:
                return ContentBottomState.DOWNLOAD_BTN_STATE_INITIAL.getCode();
        }
    }
}
