package com.quavivik.browser.manager;

import android.content.Context;

/**
 * The account handed to the browser core's pages: the user's token as a cookie (HJAccountHelper),
 * then the callback.
 */
public final class X5HJAccountHelper extends BaseHJAccountHelper {
    private X5HJAccountHelper() {
    }

    public static void syncAccount(Context context, SimpleCallback callback) {
        HJAccountHelper.handleWebAccountInfoCookie(context, null);
        if (callback != null) {
            callback.onSyncFinished();
        }
    }
}
