/*
 * A singleton list of EventLogger guards. isCameraBlocked asks each one in registration order and
 * returns true at the first that blocks, or false when none does or the list is empty.
 */
package o;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera guard of the live room.
 */
public final class LoggerRegistry {
    private static final LoggerRegistry INSTANCE = new LoggerRegistry();

    public static LoggerRegistry getInstance() {
        return INSTANCE;
    }

    private final List<EventLogger> loggers = new ArrayList<>();

    public synchronized void register(EventLogger logger) {
        loggers.add(logger);
    }

    public synchronized void unregister(EventLogger logger) {
        loggers.remove(logger);
    }

    /** Whether a registered guard keeps the camera from opening. */
    public boolean isCameraBlocked() {
        // Copies the list under the lock and asks the guards outside it, so a guard may register
        // or unregister during the check without a ConcurrentModificationException.
        List<EventLogger> copy;
        synchronized (this) {
            copy = new ArrayList<>(loggers);
        }
        for (EventLogger l : copy) {
            if (l.isCameraBlocked()) {
                return true;
            }
        }
        return false;
    }
}
