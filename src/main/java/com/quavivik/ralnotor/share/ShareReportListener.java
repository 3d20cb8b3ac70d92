/*
 * Reports shares made through the two share callbacks it implements. onResult shows the given
 * message as a toast and sends a "share_result" event with the platform. onShared sends a "share"
 * event with the channel and URL, plus every entry of the extra params map. A cancel does nothing.
 * setExtraParams and setReportParams both replace that map.
 */
package com.quavivik.ralnotor.share;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import o.EventTracker2;
import o.ShareDialog;
import o.ShareHelper;
import o.ToastUtils;

/**
 * Tells the user how a share went and records each share the user makes.
 */
public class ShareReportListener implements ShareHelper.Callback, ShareDialog.ShareListener {
    private final Context context;
    /**
     * Starts empty, so onShared sends only channel and url until a map is set. The map is kept by
     * reference, so later changes to the caller's map show up in later events.
     */
    private Map<String, Object> params = new HashMap<>();

    public ShareReportListener(Context context) {
        this.context = context;
    }

    /** What the share events also report, e.g. the content shared. */
    public void setExtraParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Another name for setExtraParams.
     */
    public void setReportParams(Map<String, Object> params) {
        setExtraParams(params);
    }

    @Override
    public void onResult(String platform, String message) {
        ToastUtils.show(context, message);
        EventTracker2.getInstance().event(context, "share_result").put("platform", platform).send();
    }

    /**
     * A cancel neither shows a toast nor sends an event.
     */
    @Override
    public void onCancel(String platform) {
    }

    @Override
    public void onShared(String channel, String shareUrl) {
        EventTracker2.Event event = EventTracker2.getInstance().event(context, "share").put("channel", channel).put("url", shareUrl);
        // Each extra param is put after channel and url, in the map's own iteration order.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            event.put(e.getKey(), e.getValue());
        }
        event.send();
    }
}
