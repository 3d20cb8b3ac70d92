package o;

/**
 * Told when a download's state changes (an OCSDownloadInfo), or several at once.
 */
public interface DownloadListener {
    void onStatusChanged(Object info);

    void onStatusesChanged(Object[] infos);
}
