/*
 * Holds a ListenerPriority fixed at construction and exposed by getPriority(), and leaves
 * onKickoff() to its subclasses.
 */
package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * Hears the user being kicked off.
 */
public abstract class LogHelper {
    private final ListenerPriority priority;

    public LogHelper(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public abstract void onKickoff();


}
