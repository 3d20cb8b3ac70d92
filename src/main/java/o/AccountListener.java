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
}
