package o;

/**
 * Reloads the signed-in user's account info from the server.
 */
public final class AccountHelper {
    private AccountHelper() {
    }

    public static void refresh() {
        AccountListenerHub.getInstance().notifyAccountChanged();
    }
}
