package o;

import android.content.Context;

/**
 * The app's view of the signed-in account, kept by the sign-in SDK (AccountSdk).
 */
public final class CCAccountSDK {
    private static final CCAccountSDK INSTANCE = new CCAccountSDK();

    public static CCAccountSDK getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return AccountSdk.getInstance().isLoggedIn();
    }

    /** 0 when no one is signed in. */
    public long getUserId() {
        return AccountSdk.getInstance().getUserId();
    }

    public void login(Context context, boolean force, LoginCallbackHolder.LoginCallback callback) {
        AccountSdk.getInstance().login(context, force, callback);
    }
}
