/*
 * Stand-in for the WeChat share service, which needs WeChat: shares go to the share SDK's
 * stand-in (which keeps them) and count as sent, mini programs are kept by SocialSDK's stand-in,
 * and no notice subscription succeeds.
 */
package com.quavivik.social.sdk;

import android.app.Activity;
import android.content.Context;

import com.quavivik.share.model.ShareModel;

import o.AppSchemeConfig;
import o.BooleanCallback;
import o.ShareManager;
import o.WeChatShareService;

public class WeChatShareStandIn implements WeChatShareService {
    private BooleanCallback subscribeCallback;
    private BooleanCallback shareCallback;

    @Override
    public void openMiniProgram(Context context, String userName, String path) {
        SocialSDK.getWXAPI(context).launchMiniProgram(userName, path);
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

    @Override
    public void setShareCallback(BooleanCallback callback) {
        shareCallback = callback;
    }

    @Override
    public void share(Activity activity, Class<?> page, String contentId, String source, String sourceId) {
        ShareModel model = new ShareModel();
        model.shareTitle = activity.getTitle() == null ? null : activity.getTitle().toString();
        model.link = AppSchemeConfig.schemePrefix + "app/content?contentId=" + contentId
                + "&source=" + source + "&sourceId=" + sourceId + "&page=" + page.getSimpleName();
        ShareManager.getInstance(activity).shareToWechat(activity, model);
        if (shareCallback != null) {
            shareCallback.onResult(true);
        }
    }
}
