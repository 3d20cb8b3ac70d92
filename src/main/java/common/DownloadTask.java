/*
 * Downloads a URL on its own thread to the path from getApkFile. It writes to a .part file beside
 * that path and moves the file into place only after the whole body is read. getApkFile gives the
 * same path to whoever uses the finished file.
 */
package common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new apk on its own thread into {@link #getApkFile(Context)} and reports to the
 * handler: what 1 with arg1 the percent done, 2 when finished, -1 with data "error" on failure.
 */
public class DownloadTask extends Thread {
    public static final int MSG_FAILED = -1;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISHED = 2;
    private static final String APK_NAME = "upgrade.apk";
    /**
     * A single client serves every task, so its connection pool and threads are reused across
     * downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler handler;
    private final String url;

    public DownloadTask(Context context, Handler handler, String url) {
        // Keeps the application context, so a running download doesn't hold on to an Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.url = url;
    }

    /** Where the downloaded apk is kept: the app's external Download folder. */
    public static File getApkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
    }

    @Override
    public void run() {
        File target = getApkFile(context);
        // Writing to upgrade.apk.part keeps a half-written file away from the apk path.
        File part = new File(target.getPath() + ".part");
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx code or a missing body becomes an IOException such as "HTTP 404",
                // which the catch below reports.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // The Download folder may not exist yet. If mkdirs fails, the FileOutputStream
                // throws when it opens.
                target.getParentFile().mkdirs();
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The multiplication stays in long, so large files don't overflow. For
                        // example, 3 MB done of a 12 MB body gives 25. contentLength is -1 when no
                        // length is sent, and progress then stays at 0.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Sends a message only when the whole percent changes, so at most 101
                        // progress messages go out, not one per 8 KB read.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0));
                        }
                    }
                }
            }
            // An existing apk is deleted first because renameTo may not replace a file. If either
            // the delete or the rename fails, the download fails.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            handler.sendEmptyMessage(MSG_FINISHED);
        } catch (Exception e) {
            // Removes the partial file so the next run starts fresh. A complete apk already at the
            // target stays unless the failure came after it was deleted.
            part.delete();
            Message msg = handler.obtainMessage(MSG_FAILED);
            Bundle data = new Bundle();
            // String.valueOf turns a null message into the text "null", so the key always holds a
            // string.
            data.putString("error", String.valueOf(e.getMessage()));
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
