package o;

/**
 * The video download module, found through ServiceLocator2.
 */
public interface DownloadService {
    boolean isDownloading();
}
