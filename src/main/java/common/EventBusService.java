/*
 * Maps each event type to its listeners, guarded by this object's lock. post copies the type's
 * listeners under the lock and runs them through a main-thread Handler, so delivery is always
 * asynchronous, even for a post made on the main thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The discover pages' event bus, found through ServiceLocator2: listeners register by event type;
 * a posted event reaches those of its type on the main thread.
 */
public final class EventBusService {
    private final Map<String, List<BusEventListener>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized void register(String type, BusEventListener listener) {
        List<BusEventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // A listener appears at most once per type, so it hears each event once; it may still
        // register under several types.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String type, BusEventListener listener) {
        List<BusEventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(final BusEvent event) {
        final List<BusEventListener> copy;
        synchronized (this) {
            List<BusEventListener> list = listeners.get(event.getType());
            // The copy is taken at post time: a listener registered afterwards misses this event,
            // and one unregistered before delivery still gets it. A type with no listeners gets an
            // empty copy, and the runnable does nothing.
            copy = list == null ? new ArrayList<BusEventListener>() : new ArrayList<>(list);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BusEventListener listener : copy) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
