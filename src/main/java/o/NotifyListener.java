package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * Hears the app's notice that a user signed in, through AccountListenerHub, in the order of its
 * priority.
 */
public abstract class NotifyListener {
    private final ListenerPriority priority;

    public NotifyListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public void onLogin() {
        onNotify();
    }

    /** Told of the sign-in, unless onLogin is overridden. */
    public void onNotify() {
    }

    /** The signed-in account changed (a login, a logout or another user). */
    public void onAccountChanged() {
    }
}
