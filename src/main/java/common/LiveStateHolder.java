package common;

import java.util.HashMap;
import java.util.Map;

/**
 * The live's state kept across the room.
 */
public final class LiveStateHolder {
    public static final LiveStateHolder INSTANCE = new LiveStateHolder();

    private final Map<String, Object> state = new HashMap<>();

    public synchronized void put(String key, Object value) {
        state.put(key, value);
    }

    public synchronized Object get(String key) {
        return state.get(key);
    }

    /** The room closed: nothing is kept. */
    public synchronized void clear() {
        state.clear();
    }
}
