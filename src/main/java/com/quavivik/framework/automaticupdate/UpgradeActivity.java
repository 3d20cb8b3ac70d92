/*
 * Drives an update prompt from a VersionInfo passed in the launching intent. A forced upgrade
 * shows a non-cancelable dialog whose confirmation either downloads the given url in-process
 * through DownloadTask or, when the intent asks for it, first refetches version info with
 * FetchVersionTask. Download failure, progress and completion come back as messages on the
 * handler. An optional upgrade either closes at once if VersionService is already running, hands
 * the url to VersionService, or records the version as ignored. Failures show a retry/exit dialog,
 * and exiting reports failure through UpgradeNotifier and a broadcast.
 */
package com.quavivik.framework.automaticupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

import java.util.List;

import common.AppContextHolder;
import common.AppInfoUtils;
import common.DownloadTask;
import common.JsonHelper;
import common.ParamEncoder;
import common.RequestSender;
import common.UpgradeNotifier;
import o.ToastUtils;

/**
 * Shows the upgrade UI, ranging from upgrade dialog though loading dialog
 * to the result of update request.
 */
public class UpgradeActivity extends FragmentActivity {

    // extra data
    public static final String VERSION_KEY = "version";
    public static final String APP_ALIAS_KEY = "app_alias";
    /**
     * Boolean extra; when true, confirming a forced upgrade refetches version info by app alias
     * instead of using the url already carried in the VERSION_KEY extra.
     */
    public static final String UPDATE_URL_KEY = "is_update_url";

    /**
     * Stores the declined version of an optional upgrade and the raw JSON of each refetch that
     * parsed with non-null data.
     */
    private CheckVersionPreference preference;
    /**
     * Holds whichever prompt is current, forced or optional; the listeners dismiss it through this
     * field, and onDestroy checks it.
     */
    private HJDialog upgradeDialog;
    /**
     * Created lazily by updateProgress and reused for every later progress update.
     */
    private LoadingDialog loadingDialog;
    private HJDialog errorDialog;

    /**
     * Copied from the launching intent in onCreate; appAlias is the argument given to every
     * FetchVersionTask.
     */
    private boolean fromUpdateUrl;
    private VersionInfo versionInfo;
    private String appAlias;


    /**
     * Created while the activity is constructed on the main thread, so messages run there and may
     * touch dialogs. Code -1 shows the retry/exit dialog, 1 sets progress from arg1, 2 starts the
     * intent from VersionService.createIntent and closes this activity; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {

                switch (msg.what) {
                    // download failed
                    case -1:
                        msg.getData().getString("error");
                        showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                        break;

                    // download progress
                    case 1:
                        updateProgress(msg.arg1);
                        break;

                    // download finished
                    case 2:
                        Intent intent = VersionService.createIntent(UpgradeActivity.this);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        break;

                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Chooses the flow from versionInfo.data.isForceUpgrade; for an optional upgrade, a
     * VersionService that is already running makes the activity close without showing any dialog.
     */
    public void onCreate(Bundle savedInstanceState) {
        // portrait lock is skipped on API 26 and 27
        if (Build.VERSION.SDK_INT >= 28 || Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade_activity);
        preference = new CheckVersionPreference(this);

        fromUpdateUrl = getIntent().getBooleanExtra(UPDATE_URL_KEY, false);
        // Callers must supply VERSION_KEY with a VersionInfo whose data is set, because
        // versionInfo.data is read next without a null check.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra(VERSION_KEY);

        appAlias = getIntent().getStringExtra(APP_ALIAS_KEY);

        if (versionInfo.data.isForceUpgrade){
            showForceUpgradeDialog(versionInfo, fromUpdateUrl);
        } else {
            boolean isServiceRunning = isServiceRunning(UpgradeActivity.this, VersionService.class.getName());
            if (isServiceRunning) {
                finish();
            } else {
                showOptionalUpgradeDialog(versionInfo);
            }
        }


    }

    /**
     * Result 2457 retries by refetching version info for appAlias; while offline only a toast
     * appears and the dialog stays up. Result -1 dismisses and exits through exitUpgrade, and
     * other results are ignored. Retry always refetches, even when the failure came from the
     * storage check or the download.
     */
    private void showErrorDialog(String errorMsg) {
        errorDialog = new HJDialog(this,
                2, new HJDialog.ResultListener() {
            @Override
            public void onResult(int result) {
                if (2457 == result) {
                    if (!isNetworkAvailable(UpgradeActivity.this)) {
                        ToastUtils.show(UpgradeActivity.this, getString(R.string.upgrade_network_unavailable));
                    } else {
                        FetchVersionTask task = new FetchVersionTask();
                        task.execute(appAlias);
                        errorDialog.dismiss();
                    }
                } else if (-1 == result) {
                    errorDialog.dismiss();
                    exitUpgrade();
                }
            }
        },"提示", errorMsg, "重试","退出");

        errorDialog.setNonCancelable(true);

        errorDialog.show();
    }

    /**
     * finish() only schedules teardown, so the notifier state of -999 and the failure broadcast on
     * the action from AppInfoUtils.getUpgradeAction are still sent afterwards.
     */
    private void exitUpgrade() {
        finish();
        UpgradeNotifier.getInstance().setState(-999);
        sendFailureBroadcast(AppInfoUtils.getUpgradeAction(this));
    }

    /**
     * Receivers find the failure text under the "message" extra.
     */
    private void sendFailureBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("message", "Mandatory upgrade failed");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * Each dialog may be null or already hidden; dismissing those still showing keeps them from
     * outliving the activity window.
     */
    private void dismissDialogs() {
        if (null != upgradeDialog && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != errorDialog && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * The listener ignores the result value, so every result takes the same path. Offline, a toast
     * appears and the dialog remains; online, the dialog is dismissed and updateProgress(0) opens
     * the loading dialog at zero before the refetch or download starts.
     */
    private void showForceUpgradeDialog(final VersionInfo info, final boolean fromUpdateUrl) {

        upgradeDialog = new HJDialog(this, 1,
                new HJDialog.ResultListener() {

                    @Override
                    public void onResult(int result) {
                        if (!isNetworkAvailable(UpgradeActivity.this)) {
                            ToastUtils.show(UpgradeActivity.this, getString(R.string.upgrade_network_unavailable));
                        } else {
                            upgradeDialog.dismiss();
                            updateProgress(0);
                            if (fromUpdateUrl){
                                FetchVersionTask task = new FetchVersionTask();
                                task.execute(appAlias);
                            } else {
                                startDownload(info.data.url);
                            }

                        }
                    }
                }, info.data.title,
                info.data.desc, info.data.txtConfirm, info.data.txtCancel);

        upgradeDialog.setNonCancelable(true);

        upgradeDialog.show();

    }


    /**
     * Result 2457 passes the url to VersionService and closes the activity, using
     * startForegroundService on API 26 and later, where background starts of plain services are
     * restricted. Result -1 closes and saves data.ver as the ignored version; other results do
     * nothing.
     */
    private void showOptionalUpgradeDialog(final VersionInfo versionInfo) {

        upgradeDialog = new HJDialog(this,
                2, new HJDialog.ResultListener() {
            @Override
            public void onResult(int result) {
                if (2457 == result) {
                    if (!isNetworkAvailable(UpgradeActivity.this)) {
                        Toast.makeText(UpgradeActivity.this,
                                getResources().getString(R.string.upgrade_network_unavailable), Toast.LENGTH_SHORT).show();
                    } else {
                        upgradeDialog.dismiss();

                        // start download service
                        Intent intent = new Intent(UpgradeActivity.this, VersionService.class);
                        intent.putExtra(VersionService.URL_KEY, versionInfo.data.url);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }

                        finish();
                    }

                } else if (-1 == result) {
                    upgradeDialog.dismiss();
                    finish();
                    preference.saveIgnoredVersion(versionInfo.data.ver);
                }

            }
        }, versionInfo.data.title,
                versionInfo.data.desc, versionInfo.data.txtConfirm, versionInfo.data.txtCancel);

        upgradeDialog.setNonCancelable(true);
        upgradeDialog.show();

    }


    /**
     * check if a service is running.
     *
     * @param mContext
     * @param className
     *             of the service class
     * @return true if a running service has the given class name
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList
                =  activityManager.getRunningServices(100);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)==true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    /**
     * Needs external storage; without it the retry/exit dialog shows the sdcard message.
     * DownloadTask is given handler, whose codes -1, 1 and 2 cover failure, progress and
     * completion.
     */
    private void startDownload(String url) {
        if (AppInfoUtils.isSdcardAvailable()) {
            DownloadTask task = new DownloadTask(this, handler, url);
            task.start();
        } else {
            showErrorDialog(getString(R.string.upgrade_error_sdcard));
        }
    }


    /**
     * Creates the loading dialog on first use and reshows it when hidden, so a call such as
     * updateProgress(0) both opens it and sets it to 0.
     */
    private void updateProgress(int progress) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setProgress(progress);
    }

    /**
     * True only when an active network exists, reports isConnected and is in state CONNECTED; a
     * missing ConnectivityManager or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Inner task holding the activity, so it can use preference and the dialogs; the request runs
     * in doInBackground and the result is handled on the main thread in onPostExecute.
     */
    public class FetchVersionTask extends AsyncTask<String, Integer, VersionInfo> {

        @Override
        protected VersionInfo doInBackground(String... strings) {
            VersionInfo info = fetchVersionInfo(strings);
            return info;
        }

        @Override
        protected void onPostExecute(VersionInfo versionInfo) {
            handleVersionResult(versionInfo);
        }

        /**
         * Only strings[0] is used, as the app alias; with no arguments null is returned, which
         * handleVersionResult turns into the error dialog. Version code and SDK version go through
         * ParamEncoder, while channel and user agent are sent unchanged, and action keeps its
         * default.
         */
        protected VersionInfo fetchVersionInfo(String... strings) {
            VersionInfo fetchInfo = null;
            if (strings.length == 0){
                return fetchInfo;
            }

            CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder()
                    .withAppAlias(strings[0])
                    .withVersionCode(ParamEncoder.encode(AppInfoUtils.getVersionCode(UpgradeActivity.this)))
                    .withChannel(AppInfoUtils.getChannel())
                    .withSdkVersion(ParamEncoder.encode(AppInfoUtils.getSdkVersion()))
                    .withUserAgent(AppContextHolder.getInstance().getUserAgent())
                    .build();
            String retstr = RequestSender.send(getApplicationContext(), param.toString());
            // A parse exception leaves fetchInfo null; the raw response is saved only when it
            // parsed with non-null data.
            try {
                fetchInfo = JsonHelper.fromJson(retstr, VersionInfo.class);
                if (null != fetchInfo && null != fetchInfo.data) {
                    preference.saveVersionInfo(retstr);
                }
            } catch (Exception e) {
            }
            return fetchInfo;
        }

        /**
         * A null result or null data both show the unknown-error dialog, whose retry fetches
         * again; otherwise the url from the fresh response, not the one from the intent, is
         * downloaded in-process.
         */
        protected void handleVersionResult(VersionInfo versionInfo) {

            if (null == versionInfo) {
                showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                return;
            }

            if (null == versionInfo.data) {
                showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                return;
            }

            startDownload(versionInfo.data.url);
        }
    }


}
