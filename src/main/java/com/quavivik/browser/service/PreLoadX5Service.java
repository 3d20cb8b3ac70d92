package com.quavivik.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Loads the X5 browser core ahead of its use, restarted when the core's reader can't read a type.
 * The core here is its stand-in on Android's own WebView, which needs no loading, so each start
 * ends at once.
 */
public class PreLoadX5Service extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
