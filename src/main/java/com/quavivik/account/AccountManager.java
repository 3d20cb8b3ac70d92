package com.quavivik.account;

import o.AccountSdk;

/**
 * The account library's view of the signed-in user, as the sign-in SDK keeps it.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager instance() {
        return INSTANCE;
    }

    public long getUserId() {
        return AccountSdk.getInstance().getUserId();
    }

    public String getUserToken() {
        return AccountSdk.getInstance().getAccessToken();
    }
}
