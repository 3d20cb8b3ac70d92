/*
 * Holds the user id and sign-in type behind static accessors on one scoped instance; the upload
 * center reads both into each batch.
 */
package common;

import o.ContextHolder;

/**
 * The user and sign-in type that records are sent for.
 */
public final class BIUserInfo {
    /**
     * Volatile so values set on one thread are seen by reads on others.
     */
    private volatile String userId;
    private volatile String loginType;

    private static BIUserInfo get() {
        return ContextHolder.scoped(BIUserInfo.class, BIUserInfo::new);
    }

    public static void setUserId(String userId) {
        get().userId = userId;
    }

    public static String getUserId() {
        return get().userId;
    }

    public static void setLoginType(String loginType) {
        get().loginType = loginType;
    }

    public static String getLoginType() {
        return get().loginType;
    }
}
