package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * Hears account changes (a sign-in or a sign-out), in the order its priority gives.
 */
public abstract class LogoutListener {
    private final ListenerPriority priority;

    public LogoutListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public void onAccountChanged() {
    }

    public void onLogout() {
    }

    /** A user signed in. */
    public void onLogin() {
    }
}
