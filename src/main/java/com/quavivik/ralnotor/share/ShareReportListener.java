package com.quavivik.ralnotor.share;

import android.content.Context;

import o.EventTracker2;
import o.ShareHelper;
import o.ToastUtils;

/**
 * Tells the user how a share went and records it.
 */
public class ShareReportListener implements ShareHelper.Callback {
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
}
