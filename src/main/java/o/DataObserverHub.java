package o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands data that a web page's script gives the app (see JsBridge) to the screens registered for
 * its key, on the main thread; offered through ServiceLocator2.
 */
public final class DataObserverHub implements EventDispatchService {
    public static final String KEY_REWARD_DATA = "RewardData";

    private final Map<String, List<ThreadDetailContract>> observers = new HashMap<>();

    public synchronized void register(String key, ThreadDetailContract observer) {
        List<ThreadDetailContract> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        list.add(observer);
    }

    public synchronized void unregister(String key, ThreadDetailContract observer) {
        List<ThreadDetailContract> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    @Override
    public void addListener(String key, ThreadDetailContract listener) {
        register(key, listener);
    }

    @Override
    public void removeListener(String key, ThreadDetailContract listener) {
        unregister(key, listener);
    }

    /** Tells the reward data's observers of the page's new reward image. */
    public void notifyRewardData(final RewardChangeModel model) {
        final List<ThreadDetailContract> copy;
        synchronized (this) {
            List<ThreadDetailContract> list = observers.get(KEY_REWARD_DATA);
            copy = list == null ? new ArrayList<ThreadDetailContract>() : new ArrayList<>(list);
        }
        MainThreadDispatcher.post(() -> {
            for (ThreadDetailContract observer : copy) {
                observer.onRewardDataChanged(model);
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
