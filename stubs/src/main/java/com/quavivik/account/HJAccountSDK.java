/*
 * Stand-in for the sign-in SDK's account pages (account management, security settings, closing
 * the account), which can't be had here: each shows only a note that names the page.
 */
package com.quavivik.account;

import android.content.Context;
import android.widget.Toast;

public final class HJAccountSDK {
    private HJAccountSDK() {
    }

    public static void startMyAccount(Context context, MyAccountPageOption option) {
        show(context, "账号管理");
    }

    public static void startSecureSetting(Context context) {
        show(context, "账号与安全");
    }

    public static void startCloseAccount(Context context) {
        show(context, "注销账号");
    }

    private static void show(Context context, String page) {
        Toast.makeText(context.getApplicationContext(), page + "（登录SDK页面）", Toast.LENGTH_SHORT).show();
    }
}
