package o;

/**
 * Told when the downloads changed.
 */
public interface CacheRefreshListener {
    void onRefresh();
}
