package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * An account listener (AccountListenerHub.addListener) told of each change of the sign-in state:
 * a sign-in or a sign-out.
 */
public abstract class LoginStateObserver extends LogoutListener {
    public LoginStateObserver(ListenerPriority priority) {
        super(priority);
    }

    public abstract void onLoginStateChanged();

    @Override
    public void onLogin() {
        onLoginStateChanged();
    }

    @Override
    public void onLogout() {
        onLoginStateChanged();
    }
}
