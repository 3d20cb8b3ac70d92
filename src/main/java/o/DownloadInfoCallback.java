package o;

import com.quavivik.ocs.download.OCSDownloadInfo;

/**
 * Told a program's download, null when it has none.
 */
public interface DownloadInfoCallback {
    void onDownloadInfo(OCSDownloadInfo info);
}
