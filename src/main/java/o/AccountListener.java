package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * Hears the account's changes through AccountListenerHub, in the order of its priority.
 */
public abstract class AccountListener {
    private final ListenerPriority priority;

    public AccountListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onAccountChanged() {
    }

    public void onLoginFailed() {
    }

    public void onLoginCancelled() {
    }

    /** The core's connection is up again after a sign-in. */
    public void onLoginSuccess() {
    }

    /** The core is connecting. */
    public void onConnecting() {
    }

    /** The core's connection broke. */
    public void onConnectBroken() {
    }
}
