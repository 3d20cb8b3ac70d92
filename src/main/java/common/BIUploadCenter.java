/*
 * Decides, from the network and an UploadPolicy, when to send stored BI records, then posts up to
 * 100 of them as one JSON batch with user, session, app and device details to bi/journal/batch.
 * Rows are deleted only after a successful response; a failure leaves them for a later try. The
 * scheduled and uploading flags allow one delayed post and one request at a time.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quavivik.journal.center.UploadPolicy;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.model.upload.BIBatchUploadData;

import java.io.IOException;
import java.util.List;

import o.ApiFactory;
import o.AppInitializer;
import o.Logger3;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the stored BI records in batches to the server, when its policy says: at once, after a
 * 30-second step, only on Wi-Fi, or at the service's next start. Nothing goes without a network;
 * what is held goes with a later record.
 */
public class BIUploadCenter {
    static final long STEP_MILLIS = 30_000;
    private static final int BATCH_SIZE = 100;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface UploadListener {
        void onUploaded(int count);
    }

    private final Context context;
    private final UploadPolicy policy;
    private final UploadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BIStoreCenter store;
    /**
     * True while a delayed upload is posted, so records stored meanwhile add no further posts.
     */
    private boolean scheduled;
    /**
     * True from loading a batch until its response is handled, so no second request sends the same
     * rows.
     */
    private boolean uploading;

    /** @param policy the number of an UploadPolicy */
    public BIUploadCenter(Context context, JournalConfig config, IntValue policy, UploadListener listener) {
        this.context = context;
        this.policy = UploadPolicy.valueOf(policy.getValue());
        this.listener = listener;
    }

    /** The store to upload from; what it holds from earlier runs goes by the policy. */
    void attach(BIStoreCenter store) {
        this.store = store;
        // NEXT_START holds every new record, so rows left from earlier runs go now, when the store
        // attaches.
        if (policy == UploadPolicy.NEXT_START) {
            upload();
        } else {
            onStored();
        }
    }

    void onStored() {
        long delay = delay();
        if (delay == 0) {
            upload();
        } else if (delay > 0 && !scheduled) {
            scheduled = true;
            handler.postDelayed(() -> {
                scheduled = false;
                upload();
            }, delay);
        }
    }

    /** 0 to upload now, a wait in milliseconds, or -1 to hold. */
    private long delay() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connected network means hold under every policy.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        // LTE or NR on a mobile network counts as fast for the default policy.
        boolean fast = info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR;
        switch (policy) {
            case REAL_TIME:
                return 0;
            case STEP_30_S:
                return STEP_MILLIS;
            case WIFI_ONLY:
                return wifi ? 0 : -1;
            case NEXT_START:
                return -1;
            case WIFI_REAL_TIME_CELLULAR_30S:
                return wifi ? 0 : STEP_MILLIS;
            default:
                // Any other policy: now on Wi-Fi or a fast mobile network, else after one
                // 30-second step.
                return wifi || fast ? 0 : STEP_MILLIS;
        }
    }

    private void upload() {
        if (uploading || store == null) {
            return;
        }
        final List<BIJournalDBData> rows = store.load(BATCH_SIZE);
        if (rows.isEmpty()) {
            return;
        }
        uploading = true;
        BIBatchUploadData batch = new BIBatchUploadData();
        for (BIJournalDBData row : rows) {
            batch.addLog(row);
        }
        batch.userId = BIUserInfo.getUserId();
        batch.loginType = BIUserInfo.getLoginType();
        batch.sessionId = BISessionManager.getInstance().getSessionId();
        batch.appVersion = appVersion();
        batch.channel = AppInitializer.getInstance().getChannel();
        batch.deviceModel = Build.MODEL;
        batch.osVersion = Build.VERSION.RELEASE;
        batch.startCount = BICountHelper.getStartCount(context);
        Request request = new Request.Builder().url(ApiFactory.getBaseUrl() + "bi/journal/batch")
                .post(RequestBody.create(JSON, JsonHelper.toJson(batch))).build();
        ApiFactory.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger3.w("BIUploadCenter", "upload: " + e);
                // OkHttp calls back on its own thread; the flag is reset through the main-looper
                // handler.
                handler.post(() -> uploading = false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                // Only success matters, so the body is closed at once; a failed status hands back
                // null and the rows stay.
                response.close();
                handler.post(() -> uploaded(ok ? rows : null));
            }
        });
    }

    private void uploaded(List<BIJournalDBData> rows) {
        uploading = false;
        if (rows == null) {
            return;
        }
        store.delete(rows);
        BIDebugLog.log("uploaded " + rows.size());
        if (listener != null) {
            listener.onUploaded(rows.size());
        }
        // A full batch means more rows may wait; NEXT_START uploads directly since its delay would
        // hold them, other policies go through onStored.
        if (rows.size() == BATCH_SIZE) {
            if (policy == UploadPolicy.NEXT_START) {
                upload();
            } else {
                onStored();
            }
        }
    }

    private String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null leaves the batch's app version unset.
            return null;
        }
    }
}
