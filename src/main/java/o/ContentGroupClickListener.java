package o;

/**
 * A tap on the content list's error row.
 */
public interface ContentGroupClickListener {
    void onRetryClicked();
}
