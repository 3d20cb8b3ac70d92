package o;

/**
 * The content page's address for sharing, and the sort toggle of its count row.
 */
public interface ShareUrlProvider {
    String getShareUrl();

    void onRecentToggleClicked();
}
