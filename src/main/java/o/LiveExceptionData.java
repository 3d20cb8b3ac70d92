/*
 * Holds one live exception as a value. Both fields are final and set only through the
 * constructors, and the one-argument form delegates to the two-argument one without checking
 * either argument for null.
 */
package o;

import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionPriority;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionType;

/**
 * One live exception: its type and priority (normal unless given).
 */
public class LiveExceptionData {
    private final LiveExceptionType type;
    private final LiveExceptionPriority priority;

    public LiveExceptionData(LiveExceptionType type) {
        this(type, LiveExceptionPriority.NORMAL);
    }

    public LiveExceptionData(LiveExceptionType type, LiveExceptionPriority priority) {
        this.type = type;
        this.priority = priority;
    }

    public LiveExceptionType getType() {
        return type;
    }

    public LiveExceptionPriority getPriority() {
        return priority;
    }
}
