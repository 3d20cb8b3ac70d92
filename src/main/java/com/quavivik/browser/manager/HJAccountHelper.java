package com.quavivik.browser.manager;

import android.content.Context;
import android.webkit.CookieManager;

import com.quavivik.ralnotor.account.optional.OptionalInfo;

import o.AccountSdk;
import o.ConfigStrings;

/**
 * Hands the signed-in account to web pages: its token as a cookie of the address given, or else
 * of the host of the user's organization.
 */
public final class HJAccountHelper {
    private HJAccountHelper() {
    }

    public static void handleWebAccountInfoCookie(Context context, String url) {
        OptionalInfo info = AccountSdk.getInstance().getOptionalInfo();
        String address = url != null ? url : info == null ? null : info.getHostUrl();
        if (address != null) {
            CookieManager.getInstance().setCookie(address, "access_token=" + ConfigStrings.getInstance().getAccessToken());
        }
    }
}
