package o;

/**
 * Told a program's download state, as the bottom bar's button shows it.
 */
public interface DownloadCallback {
    void onDownloadStatus(int downloadState);
}
