package o;

/**
 * A tap on the retry of the list's status row.
 */
public interface ContentActionListener {
    void onLoadMoreRetry();
}
