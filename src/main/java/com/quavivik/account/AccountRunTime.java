package com.quavivik.account;

import com.quavivik.framework.env.HJEnvironment;

import o.ContextHolder;

/**
 * What the account library runs as: the app it serves (its source) and the server environment.
 */
public final class AccountRunTime {
    private static final AccountRunTime INSTANCE = new AccountRunTime();

    private final HJEnvironment environment = HJEnvironment.ENV_RELEASE;

    public static AccountRunTime instance() {
        return INSTANCE;
    }

    public String getAppSource() {
        return ContextHolder.getContext().getPackageName();
    }

    public HJEnvironment getEnvironment() {
        return environment;
    }
}
