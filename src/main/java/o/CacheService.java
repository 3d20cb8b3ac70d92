package o;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads' cache service: refresh tells the listening pages that downloads changed.
 * Offered through ServiceLocator2 (also as the CacheObserverService) by the content module.
 */
public class CacheService implements CacheObserverService {
    private final List<CacheRefreshListener> listeners = new ArrayList<>();

    @Override
    public synchronized void addListener(CacheRefreshListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(CacheRefreshListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        List<CacheRefreshListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (CacheRefreshListener listener : copy) {
            listener.onRefresh();
        }
    }
}
