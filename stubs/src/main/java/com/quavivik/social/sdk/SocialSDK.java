/*
 * Stand-in for the social SDK's WeChat entry (opening the WeChat app or one of its mini
 * programs), which can't be had here: it keeps what the app asked WeChat to open, in order, for a
 * run or test to see.
 */
package com.quavivik.social.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SocialSDK {
    private static final WXAPI API = new WXAPI();

    private SocialSDK() {
    }

    public static WXAPI getWXAPI(Context context) {
        return API;
    }

    public static final class WXAPI {
        private final List<String> opened = new ArrayList<>();

        public synchronized boolean openWXApp() {
            opened.add("app");
            return true;
        }

        /** Opens a page of a mini program of an account. */
        public synchronized boolean launchMiniProgram(String account, String path) {
            opened.add(account + ":" + path);
            return true;
        }

        /** What WeChat was asked to open: "app", or "account:path" of a mini program. */
        public synchronized List<String> getOpened() {
            return new ArrayList<>(opened);
        }
    }
}
