/*
 * Downloads an upgrade apk as a foreground service and then opens the package installer on it.
 * onStartCommand posts a progress notification and hands the url to a DownloadTask. The task's
 * progress, finished and failed messages come back to handler on the main thread. The downloading
 * flag keeps a second start from beginning another download, and finishDownload clears it and
 * stops the service. createIntent is static and needs only a context.
 */
package com.quavivik.framework.automaticupdate.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.quavivik.framework.automaticupdate.R;

import java.io.File;

import common.DownloadTask;

/**
 * Downloads the apk at {@link #URL_KEY} in the foreground, showing the progress in a
 * notification, then opens the installer on it.
 */
public class VersionService extends Service {
    public static final String URL_KEY = "url";
    private static final String CHANNEL_ID = "upgrade";
    private static final int NOTIFICATION_ID = 0x5547;

    private NotificationCompat.Builder builder;
    /**
     * Set when a DownloadTask is started and cleared by finishDownload; onStartCommand and the
     * main-looper handler both run on the main thread.
     */
    private boolean downloading;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadTask.MSG_PROGRESS:
                    // arg1 is used as a percentage of a maximum of 100; for example, arg1 40 fills
                    // the bar to 40%.
                    builder.setProgress(100, msg.arg1, false);
                    notificationManager().notify(NOTIFICATION_ID, builder.build());
                    break;
                case DownloadTask.MSG_FINISHED:
                    // The installer is opened before the service stops and its progress
                    // notification is removed.
                    startActivity(createIntent(VersionService.this));
                    finishDownload();
                    break;
                case DownloadTask.MSG_FAILED:
                    finishDownload();
                    // finishDownload has already removed the foreground notification, so this
                    // error notice, posted under the same id, stays after the service stops.
                    builder = new NotificationCompat.Builder(VersionService.this, CHANNEL_ID)
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setContentTitle(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                    notificationManager().notify(NOTIFICATION_ID, builder.build());
                    break;
                default:
                    break;
            }
        }
    };

    /** The installer's intent for the downloaded apk. */
    public static Intent createIntent(Context context) {
        File apk = DownloadTask.getApkFile(context);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed when starting an activity from a service context, and the read grant
        // lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O; creating one with the same id again
        // just updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.upgrade_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.upgrade_downloading))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        // The service goes foreground before the url is checked, so a start without a url still
        // posts the notification and then takes it down in finishDownload.
        startForeground(NOTIFICATION_ID, builder.build());

        String url = intent == null ? null : intent.getStringExtra(URL_KEY);
        if (url == null) {
            finishDownload();
        } else if (!downloading) {
            // A second start while downloading keeps the running download.
            downloading = true;
            // The task is given the main-looper handler, whose messages drive the notification and
            // the end of the service.
            new DownloadTask(this, handler, url).start();
        }
        // If the process is killed, the system does not restart the service, so an unfinished
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void finishDownload() {
        downloading = false;
        stopForeground(true);
        stopSelf();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
