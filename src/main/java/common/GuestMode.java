package common;

import o.AccountSdk;

/**
 * Whether the app is used as a guest (no one signed in).
 */
public final class GuestMode {
    public static final GuestMode INSTANCE = new GuestMode();

    private GuestMode() {
    }

    public boolean isGuest() {
        return !AccountSdk.getInstance().isLogin();
    }
}
