package o;

/**
 * Listening for the events of a key (DataObserverHub, under the name the group files use).
 */
public interface EventDispatchService {
    void addListener(String key, ThreadDetailContract listener);

    void removeListener(String key, ThreadDetailContract listener);
}
