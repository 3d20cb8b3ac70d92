package o;

import android.content.Context;

/**
 * Checks the user may pay.
 */
public final class PayPermissionChecker {
    private static final PayPermissionChecker INSTANCE = new PayPermissionChecker();

    public static PayPermissionChecker getInstance() {
        return INSTANCE;
    }

    /** Whether the signed-in user may pay for the kind of goods (the code); signed out, no. */
    public void check(Context context, String goodsType, ResultCallback<Boolean> callback) {
        callback.onSuccess(AccountSdk.getInstance().isLoggedIn());
    }
}
