package o;

/**
 * Tells the download pages that downloads changed (one finished or failed, some were deleted).
 */
public class DownloadChangeObservable extends LiveEvent2 {
    public DownloadChangeObservable() {
        super(TYPE_DOWNLOAD_STATE);
    }
}
