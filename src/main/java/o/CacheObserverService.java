package o;

/**
 * Lets pages hear when the downloads changed; offered through ServiceLocator2 by the content module.
 */
public interface CacheObserverService {
    void addListener(CacheRefreshListener listener);

    void removeListener(CacheRefreshListener listener);
}
