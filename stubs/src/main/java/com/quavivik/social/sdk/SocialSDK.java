/*
 * Stand-in for the social SDK (WeChat and other share channels), which isn't rebuilt: WeChat
 * isn't installed, so nothing opens.
 */
package com.quavivik.social.sdk;

import android.content.Context;
import android.util.Log;

public final class SocialSDK {
    private SocialSDK() {
    }

    public static WXAPI getWXAPI(Context context) {
        return new WXAPI();
    }

    public static final class WXAPI {
        /** Opens WeChat; false, as it isn't installed. */
        public boolean openWXApp() {
            Log.d("SocialSDK", "WeChat isn't installed");
            return false;
        }
    }
}
