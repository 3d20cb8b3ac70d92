/*
 * Handles an incoming link. It reads the intent's URI, strips every slash from the parsed path,
 * and then opens a page, cold-starts the app through LoadingActivity, or asks before leaving an
 * active download. Whether the app is already running (isAppStart) decides between handing the URI
 * to ForegroundStarter and launching LoadingActivity with the URI. A missing URI only shows a
 * toast, and every path finishes this activity.
 */
package com.quavivik.ralnotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.AccountSdk;
import o.AppConfig;
import o.CallStateChecker;
import o.DownloadService;
import o.ForegroundStarter;
import o.LeaveDialog;
import o.Logger3;
import o.ProxyFactory;
import o.SchemeProvider;
import o.ServiceLocator2;
import o.StartupChecker;
import o.ToastUtils;

public class SchemeActivity extends AbstractActivity {

    private boolean isAppStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSchemeIntent();
    }

    private void handleSchemeIntent() {
        // Decided once at entry and used by every branch below to choose between a warm hand-off
        // and a cold start.
        if (StartupChecker.isAppStart(this)) {
            isAppStart = true;
        } else {
            isAppStart = false;
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            String path = SchemeProvider.parsePath(uri);
            if (!TextUtils.isEmpty(path)) {
                // Every slash is removed, not only the outer ones: a path of "/a/b/" becomes "ab".
                path = path.replace("/", "");
            }
            Logger3.d("SchemeActivity", "path = " + path);
            Logger3.d("SchemeActivity", "isAppStart = " + isAppStart);

            // Products other than RALNOTOR drop the link when no one is logged in, cold-starting the
            // app only if it is not running.
            if (AppConfig.instance.getProductType() != ProductType.RALNOTOR && !AccountSdk.getInstance().isLoggedIn()) {
                if (!isAppStart) {
                    Intent intent = new Intent(SchemeActivity.this, LoadingActivity.class);
                    startActivity(intent);
                }
                finish();
                return;
            }

            if (TextUtils.isEmpty(path)) {//首页
                // With an empty path and the app already running, nothing is launched and the
                // activity just finishes.
                if (!isAppStart) {
                    Intent intent = new Intent(SchemeActivity.this, LoadingActivity.class);
                    startActivity(intent);
                }
            } else {
                boolean isDlPlaying = false;
                DownloadService downloadService = ServiceLocator2.getInstance().getService(DownloadService.class);
                // If no download service is registered, the link is handled as if nothing were
                // downloading.
                if (downloadService != null) {
                    isDlPlaying = downloadService.isDownloading();
                }

                if (isDlPlaying) {
                    LeaveDialog leaveDialog = ServiceLocator2.getInstance().getService(LeaveDialog.class);
                    // If the dialog service is missing, the link is dropped. Otherwise only
                    // confirming opens the page, with tab -1.
                    if (leaveDialog != null) {
                        leaveDialog.show(this, getString(R.string.scheme_leave_player),
                                getString(R.string.Ensure), getString(R.string.cancel), new LeaveDialog.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();
                                        ForegroundStarter.goToPageWithUri(SchemeActivity.this, -1, null, uri, true);

                                    }

                                    @Override
                                    public void onCancel() {
                                        super.onCancel();
                                    }
                                });
                    }
                } else {
                    // During a call or playback, the state is reset first and the page opens with
                    // DELAY set to true.
                    if (CallStateChecker.getInstance().isInCall() || CallStateChecker.getInstance().isPlaying()) {
                        CallStateChecker.getInstance().resetState();
                        refreshBottomBar();

                        Bundle arguments = new Bundle();
                        arguments.putBoolean("DELAY", true);

                        ForegroundStarter.goToPageWithUri(SchemeActivity.this, -1, arguments, uri, true);
                    } else {
                        // A running app opens the page with tab 0. A cold start instead passes the
                        // URI to LoadingActivity with is_start_app false.
                        if (isAppStart) {
                            Logger3.d("SchemeActivity", "goIndexActivity");
                            ForegroundStarter.goToPageWithUri(SchemeActivity.this, 0, null, uri, true);
                        } else {
                            Logger3.i("SchemeActivity", " LoadingActivity hasStartedApp = false");
                            Intent intent = new Intent(SchemeActivity.this, LoadingActivity.class);
                            intent.putExtra("is_start_app", false);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }
            }
        } else {
            ToastUtils.makeText(this, getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT)
                    .show();
        }
        // Reached by every branch except the logged-out return, which finishes on its own.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Notifies bottom-bar observers with true only when CallStateChecker reports a pending update.
     */
    private void refreshBottomBar() {
        if (CallStateChecker.getInstance().hasPendingUpdate()) {
            ProxyFactory.getInstance().getBottomBarService().getStatusObservable().notifyObservers(true);
        }
    }
}
