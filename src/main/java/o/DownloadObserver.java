package o;

import com.quavivik.ralnotor.download.vo.DownloadVo;

/**
 * Hears the downloads of DownloadController, on the main thread.
 */
public interface DownloadObserver {
    void onProgress(DownloadVo fileInfo);

    void onStatusChanged(DownloadVo fileInfo);
}
