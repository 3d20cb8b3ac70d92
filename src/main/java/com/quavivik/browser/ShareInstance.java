package com.quavivik.browser;

import android.app.Activity;

import com.quavivik.browser.model.ShareInfo;

import java.util.Map;
import java.util.WeakHashMap;

import o.ContextHolder;
import o.JSCallback;

/**
 * The share settings of each screen that shows a web page: the share callback of its options, the
 * page that runs the share's result script, and the share info the page gave for its address.
 */
public final class ShareInstance {
    private final Map<Activity, Entry> entries = new WeakHashMap<>();

    private static final class Entry {
        X5HJWebBrowserSDK.ResponseShareCallback callback;
        JSCallback jsCallback;
        String url;
        ShareInfo shareInfo;
    }

    public static ShareInstance getInstance() {
        return ContextHolder.scoped(ShareInstance.class, ShareInstance::new);
    }

    private Entry entry(Activity activity) {
        Entry e = entries.get(activity);
        if (e == null) {
            e = new Entry();
            entries.put(activity, e);
        }
        return e;
    }

    public synchronized void register(Activity activity, X5HJWebBrowserSDK.ResponseShareCallback callback, JSCallback jsCallback) {
        Entry e = entry(activity);
        e.callback = callback;
        e.jsCallback = jsCallback;
    }

    /** The page at url gives its own share info. */
    public synchronized void setShareInfo(Activity activity, String url, ShareInfo shareInfo) {
        Entry e = entry(activity);
        e.url = url;
        e.shareInfo = shareInfo;
    }

    /** The share info the page at url gave, or null. */
    public synchronized ShareInfo getShareInfo(Activity activity, String url) {
        Entry e = entries.get(activity);
        return e != null && url != null && url.equals(e.url) ? e.shareInfo : null;
    }

    public synchronized JSCallback getShareJsCallBack(Activity activity) {
        Entry e = entries.get(activity);
        return e == null ? null : e.jsCallback;
    }

    public synchronized X5HJWebBrowserSDK.ResponseShareCallback getShareCallback(Activity activity) {
        Entry e = entries.get(activity);
        return e == null ? null : e.callback;
    }
}
