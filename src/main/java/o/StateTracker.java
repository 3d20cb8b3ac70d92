package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's state, reset when it ends.
 */
public final class StateTracker {
    public static final StateTracker INSTANCE = new StateTracker();

    private final Map<String, Object> states = new HashMap<>();

    public synchronized void put(String key, Object value) {
        states.put(key, value);
    }

    /** The room's screen ended: its states go. */
    public synchronized void reset() {
        states.clear();
    }
}
