/*
 * Stand-in for the WeChat bind service, which needs WeChat's servers: the user has no WeChat
 * bound, so no entrance shows, notices aren't subscribed and no subscribe configuration is found.
 */
package com.quavivik.social.sdk;

import android.content.Context;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import o.WeChatBindService;

public class WeChatBindStandIn implements WeChatBindService {
    @Override
    public void queryCustomStatus(Context context, long groupId, boolean fromGroup, int scene,
                                  Function1<WXCustomStatusModel, Unit> onResult, Function0<Unit> onFailure) {
        onFailure.invoke();
    }

    @Override
    public void querySubscribeStatus(Context context, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onFailure) {
        onResult.invoke(true, false);
    }

    @Override
    public void queryBindConfig(Context context, int scene, Function1<WXBindConfigModel, Unit> onResult, Function0<Unit> onFailure) {
        onFailure.invoke();
    }
}
