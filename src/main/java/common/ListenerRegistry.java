package common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one kind of event, told in the order they were added.
 */
public class ListenerRegistry<T> {
    public interface Listener<T> {
        void onEvent(T event);
    }

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public void add(Listener<T> listener) {
        listeners.add(listener);
    }

    public void remove(Listener<T> listener) {
        listeners.remove(listener);
    }

    public void post(T event) {
        for (Listener<T> listener : listeners) {
            listener.onEvent(event);
        }
    }
}
