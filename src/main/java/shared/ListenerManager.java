package shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners of type L and tells each of them of an action, through onActionNotified, with
 * the user info U and data D that the action carries.
 */
public abstract class ListenerManager<L, U, D> {
    private final List<L> listeners = new ArrayList<>();

    public synchronized void addListener(L listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(L listener) {
        listeners.remove(listener);
    }

    /** Tells every listener of the action, which carries no user info or data. */
    public void notifyAllListener(int actionKey) {
        List<L> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (L listener : copy) {
            onActionNotified(listener, actionKey, null, null);
        }
    }

    protected abstract void onActionNotified(L listener, int actionKey, U userInfo, D notifyData, Object... parameters);
}
