package common;

/**
 * The signed-in account under the name the article pages use, with the user id as an int; hands
 * on to the sign-in SDK's {@link o.AccountSdk}.
 */
public final class AccountSdk {
    private static final AccountSdk INSTANCE = new AccountSdk();

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return o.AccountSdk.getInstance().isLogin();
    }

    public int getUserId() {
        return (int) o.AccountSdk.getInstance().getUserId();
    }
}
