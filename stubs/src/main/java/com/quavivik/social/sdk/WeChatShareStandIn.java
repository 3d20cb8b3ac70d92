/*
 * Stand-in for the WeChat share service, which needs WeChat: nothing opens and no subscription
 * succeeds.
 */
package com.quavivik.social.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import o.BooleanCallback;
import o.WeChatShareService;

public class WeChatShareStandIn implements WeChatShareService {
    private BooleanCallback subscribeCallback;

    @Override
    public void openMiniProgram(Context context, String userName, String path) {
        Log.d("WeChatShare", "WeChat isn't installed: mini program " + userName + " " + path);
    }

    @Override
    public void setSubscribeCallback(BooleanCallback callback) {
        subscribeCallback = callback;
    }

    @Override
    public void subscribe(Activity activity, Class<?> page, String contentId, String source, String template) {
        if (subscribeCallback != null) {
            subscribeCallback.onResult(false);
        }
    }
}
