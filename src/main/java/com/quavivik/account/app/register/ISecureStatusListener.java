package com.quavivik.account.app.register;

/**
 * Hears the changes of the user's security flags (see SecureManager).
 */
public interface ISecureStatusListener {
    void onPasswordChanged(boolean changed);

    void onPayPasswordChanged(boolean set);

    void onRealNameAuthChanged(boolean auth);
}
