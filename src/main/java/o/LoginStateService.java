/*
 * Registers one lowest-priority AccountListener when constructed. A sign-in and a sign-out both
 * call notifyState, which reads AccountSdk's current state and passes it to a snapshot of the
 * callbacks.
 */
package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its callbacks whether a user is signed in, each time a user signs in or out.
 */
public final class LoginStateService {
    private final List<Callback<Boolean>> callbacks = new ArrayList<>();

    LoginStateService() {
        AccountListenerHub.getInstance().addAccountListener(new AccountListener(ListenerPriority.LOWEST) {
            @Override
            public void onLogin() {
                notifyState();
            }

            @Override
            public void onLogout() {
                notifyState();
            }
        });
    }

    public synchronized void registerCallback(Callback<Boolean> callback) {
        callbacks.add(callback);
    }

    /**
     * Drops every callback at once, because no single one can be removed.
     */
    public synchronized void unregisterCallbacks() {
        callbacks.clear();
    }

    private void notifyState() {
        List<Callback<Boolean>> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        // Read once per notice, so every callback of one notice gets the same value, even if the
        // state changes during dispatch.
        boolean loggedIn = AccountSdk.getInstance().isLoggedIn();
        for (Callback<Boolean> c : copy) {
            c.onResult(loggedIn);
        }
    }
}
