package com.quavivik.ralnotor.share;

import android.content.Context;

import o.EventTracker2;
import o.ShareDialog;

/**
 * Reports each share the user makes.
 */
public class ShareReportListener implements ShareDialog.ShareListener {
    private final Context context;

    public ShareReportListener(Context context) {
        this.context = context;
    }

    @Override
    public void onShared(String channel, String shareUrl) {
        EventTracker2.getInstance().event(context, "share").put("channel", channel).put("url", shareUrl).send();
    }
}
