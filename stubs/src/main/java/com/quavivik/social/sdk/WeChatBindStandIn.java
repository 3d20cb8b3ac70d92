/*
 * Stand-in for the WeChat bind service, which needs WeChat's servers: the user has no WeChat
 * bound, so no entrance shows and notices aren't subscribed; where a scene's subscription leads
 * is the app server's answer.
 */
package com.quavivik.social.sdk;

import android.content.Context;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import o.ApiFactory;
import o.DiscoverApi;
import o.WeChatBindService;
import shared.ApiCallback;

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

    /** WeChat isn't installed: the binding can't start. */
    @Override
    public void bind(Context context, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onFailure) {
        onFailure.invoke();
    }

    @Override
    public void queryBindConfig(Context context, int scene, final Function1<WXBindConfigModel, Unit> onResult, final Function0<Unit> onFailure) {
        ApiCallback.call(ApiFactory.create(DiscoverApi.class).getWxBindConfig(scene),
                new ApiCallback<BaseResponseSingleData<WXBindConfigModel>>() {
                    @Override
                    public void onSuccess(BaseResponseSingleData<WXBindConfigModel> result, boolean isCache) {
                        if (result.isSuccess() && result.getData() != null) {
                            onResult.invoke(result.getData());
                        } else {
                            onFailure.invoke();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String msg) {
                        onFailure.invoke();
                    }
                });
    }
}
