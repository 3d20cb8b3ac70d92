package com.quavivik.ralnotor.share;

import android.content.Context;

import o.EventTracker2;
import o.ShareDialog;
import o.ShareHelper;
import o.ToastUtils;

/**
 * Tells the user how a share went and records each share the user makes.
 */
public class ShareReportListener implements ShareHelper.Callback, ShareDialog.ShareListener {
    private final Context context;

    public ShareReportListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String platform, String message) {
        ToastUtils.show(context, message);
        EventTracker2.getInstance().event(context, "share_result").put("platform", platform).send();
    }

    @Override
    public void onCancel(String platform) {
    }

    @Override
    public void onShared(String channel, String shareUrl) {
        EventTracker2.getInstance().event(context, "share").put("channel", channel).put("url", shareUrl).send();
    }
}
