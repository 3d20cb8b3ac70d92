package com.quavivik.browser.manager;

/**
 * Hands the signed-in account to the app's web pages before they load.
 */
public class BaseHJAccountHelper {
    /** Told when the account has been handed over. */
    public interface SimpleCallback {
        void onSyncFinished();
    }
}
