/*
 * Splash screen that opens the app and picks where the user goes next. onCreate first asks for
 * privacy consent when it is missing, and only after consent starts the startup work: a
 * push-permission report, a countdown and an optional launch image. When the countdown in
 * countDownTimer ends, handleFirstLaunch may log the user out on the first run of a new version,
 * then gotoMainPage opens home or the login route. The timer is paused in onPause and resumed in
 * onResume, so navigation waits while the screen is hidden.
 */
package com.quavivik.ralnotor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavivik.ralnotor.model.personal.LaunchImgVo;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.privacypolicy.process.LaunchType;

import kotlin.jvm.functions.Function0;

import o.AppConfig;
import o.AppExitHelper;
import o.AppInitializer;
import o.AppVersionStore;
import o.AccountSdk;
import o.ApiFactory;
import o.AutoDisposeHelper;
import o.BridgeHelper;
import o.CallStateChecker;
import io.reactivex.functions.Consumer;
import o.EventTracker2;
import o.ForegroundStarter;
import o.ImageLoader;
import o.LaunchCallback;
import o.LaunchImgService;
import o.LaunchRouter;
import o.LoginCallbackHolder;
import o.Logger3;
import o.LogoutCallback;
import o.MainThreadDispatcher;
import o.PrivacyDialogHelper;
import o.PrivacyMaintenanceStore;
import o.PrivacyPolicyChecker;
import o.ProxyFactory;
import o.RequestTransformer;
import o.RxSchedulers;
import o.SchemeProvider;
import o.SettingsReader;
import o.StatusBarUtils;
import kotlin.Unit;

/**
 * Entry activity. It turns off the base class's status bar and layout-mode handling and controls
 * the status bar itself in onCreate.
 */
public class LoadingActivity extends AbstractActivity {

    private static final String TAG = LoadingActivity.class.getSimpleName();

    /**
     * Created in refreshBottomBar; stays null until privacy is agreed, which is why onPause and
     * onResume check for null.
     */
    private BridgeHelper countDownTimer;
    /**
     * Static and built with the no-argument constructor, so posted tasks run on the looper of the
     * thread that first loaded this class.
     */
    static Handler handler = new Handler();

    /**
     * Intent extras and data URI are captured in onCreate and passed on to the home screen, so
     * deep-link data survives the splash.
     */
    private Bundle extras;
    private Uri dataUri;
    private LaunchImgService launchImgService;

    @Override
    public boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    public boolean shouldApplyLayoutMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.d("useTime", "----------------LoadingActivity onCreate start----------------");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // When the app already has a task and the launcher sends MAIN/LAUNCHER again, this extra
        // instance closes so the existing task is shown instead of a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setStatusBarMode(this, false);
        }

        // Measures setContentView in milliseconds for the useTime log.
        long setContentViewStarTimestamp = System.currentTimeMillis();
        setContentView(R.layout.welcome);
        Logger3.d("useTime", String.format("LoadingActivity onCreate setContentView use time:[%d]", System.currentTimeMillis() - setContentViewStarTimestamp));

        long jnInfIsEngineLoadedStartTimestamp = System.currentTimeMillis();
        Logger3.d("useTime", String.format("LoadingActivity onCreate JNInf.IsEngineLoaded() use time:[%d]", System.currentTimeMillis() - jnInfIsEngineLoadedStartTimestamp));

        dataUri = getIntent().getData();
        extras = getIntent().getExtras();
        CallStateChecker.getInstance().setCallState(false, 0);

        // Without consent, all startup work waits for the dialog. Agreeing saves the flag and
        // posts the work to the handler. Refusing closes the splash, so no timer or navigation
        // ever starts.
        if (!PrivacyPolicyChecker.getInstance().isAgreed()) {
            Logger3.e(TAG, "showPrivacyDialog -> ");
            PrivacyDialogHelper.show(this, LaunchType.CALL_LOGIN,
                    new PrivacyDialogHelper.Callback() {
                        @Override
                        public void onAgree() {
                            ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reportNotificationState();
                                    refreshBottomBar();
                                    loadLaunchImage();
                                    Environment.getExternalStorageDirectory();
                                }
                            });
                        }

                        @Override
                        public void onRefuse() {
                            finish();
                        }
                    });
        } else {
            // Consent was already given, so the countdown, launch image and push report start at
            // once.
            refreshBottomBar();
            loadLaunchImage();
            reportNotificationState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Environment.getExternalStorageDirectory();
                }
            });
        }
        Logger3.d("useTime", "----------------LoadingActivity onCreate end----------------");
    }

    /**
     * Reports whether notifications are enabled as the app_push_permission event, with state 1 for
     * enabled and 0 for disabled.
     */
    void reportNotificationState() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean isNotificationsEnabled = manager.areNotificationsEnabled();
        Logger3.d(TAG, "isNotificationsEnabled = " + isNotificationsEnabled);
        EventTracker2.getInstance().event(getApplicationContext(), "app_push_permission")
                .put("state", isNotificationsEnabled ? 1 : 0)
                .send();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only a timer that onPause paused. The first onResume after onCreate finds a
        // running timer and does nothing.
        if (countDownTimer != null && countDownTimer.isPaused()) {
            Logger3.e(TAG, "CCTimer restartTimer");
            countDownTimer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps onFinish from navigating while the activity is in the background.
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    @Override
    public boolean shouldReportUseTime() {
        // Usage time is reported only after privacy consent, which matches the gate in onCreate.
        return PrivacyPolicyChecker.getInstance().isAgreed();
    }

    /**
     * 启动闪屏倒计时，结束后处理启动逻辑
     */
    void refreshBottomBar() {
        // Replaces any earlier timer with a new 4200 ms countdown. Only onFinish acts; onTick just
        // logs the remaining time.
        countDownTimer = new BridgeHelper(4200, BridgeHelper.TICK_INTERVAL);
        countDownTimer.setCallback(new BridgeHelper.TimerCallback() {

            @Override
            public void onFinish() {
                handleFirstLaunch();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Logger3.d(TAG, "millisUntilFinished = " + millisUntilFinished);
            }
        });

        countDownTimer.start();
    }

    /**
     * 处理首次启动app的逻辑
     */
    private void handleFirstLaunch() {
        // The launched flag is set before the logout starts, so later launches of the same version
        // skip this branch even if logout never finishes.
        if (!AppVersionStore.Companion.hasLaunchedCurrentVersion(this)) {
            Logger3.i(TAG, "1首次进入新版本app");
            AppVersionStore.Companion.setLaunchedCurrentVersion(this, true);

            if (AccountSdk.getInstance().isLoggedIn()) {
                Logger3.i(TAG, "1首次进入新版本app，用户是登陆状态，退出登陆");
                // On this path, navigation happens only inside onSuccess. Other logout outcomes do
                // not call gotoMainPage from here.
                AccountSdk.getInstance().logout(this, new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        Logger3.i(TAG, "1首次进入新版本app，用户是登陆状态，退出登陆成功，进入指定页面");
                        gotoMainPage();
                    }
                });
            } else {
                Logger3.i(TAG, "1首次进入新版本app，用户不是登陆状态，进入指定页面");
                gotoMainPage();
            }
        } else {
            Logger3.i(TAG, "1不是首次进入新版本app");
            gotoMainPage();
        }

    }

    private void gotoMainPage() {
        // For the channel named by the DIRECT_GOTO_INDEX_CHANNEL setting, home opens whether or
        // not the user is logged in. getChannel() must not be null, since equals is called on it.
        if (AppInitializer.getInstance().getChannel().equals(SettingsReader.getValue(this, "DIRECT_GOTO_INDEX_CHANNEL"))) {
            AppExitHelper.openHome(this, extras, dataUri);
            finish();
            return;
        }

        // A logged-in user goes straight to home with the saved extras and data URI.
        if (AccountSdk.getInstance().isLoggedIn()) {
            Logger3.d(TAG, "timerFinish 登录用户进首页");
            AppExitHelper.openHome(this, extras, dataUri);
            finish();
        } else {
            // A logged-out user goes through LaunchRouter. onLogin starts the login flow, and
            // onCancel closes the splash.
            LaunchRouter.getInstance().start(this, false, new LaunchCallback.Listener() {
                @Override
                public void onLogin(Context context) {
                    AccountSdk.getInstance().login(context, false, new LoginCallbackHolder.LoginCallback() {
                        @Override
                        public void onResult(LoginCallbackHolder.LoginResult result) {
                            super.onResult(result);
                            // After login succeeds, and only when maintenance is off, a data URI
                            // with a non-empty scheme target opens home so the link is handled.
                            // Otherwise ForegroundStarter starts with 0.
                            if (AccountSdk.getInstance().isLoggedIn() && !PrivacyMaintenanceStore.getInstance().isUnderMaintenance()) {
                                if (dataUri != null && !TextUtils.isEmpty(SchemeProvider.getTarget(dataUri))) {
                                    AppExitHelper.openHome(LoadingActivity.this, extras, dataUri);
                                } else {
                                    ForegroundStarter.start(LoadingActivity.this, 0);
                                }
                                // complete() is called on both branches, so the login result is
                                // always finished whether or not navigation happened.
                                result.complete();
                            } else {
                                result.complete();
                            }
                        }
                    });
                    // The splash closes 200 ms after login begins, on every login outcome, because
                    // this runs right after the login call rather than in its callback.
                    MainThreadDispatcher.Companion.postDelayed(200, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            finish();
                            return null;
                        }
                    });
                }

                @Override
                public void onCancel(Context context) {
                    finish();
                }
            });
        }
    }

    void loadLaunchImage() {
        // A launch image is loaded only for a logged-in user of the COMPANY product type who has
        // user info, since the request needs that user's seller code.
        if (!AccountSdk.getInstance().isLoggedIn()
                || AppConfig.Companion.getProductType() != ProductType.COMPANY
                || AccountSdk.getInstance().getUserInfo() == null) {
            return;
        }

        // ApiFactory.create can throw IllegalArgumentException. The finally block then returns
        // while the service is still null, so no request is made.
        try {
            launchImgService = ApiFactory.create(LaunchImgService.class);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (null == launchImgService) {
                Logger3.d(TAG, "init fail");
                return;
            }
        }

        // Asks for the launch image with the seller code and access token. Results arrive on the
        // main thread, and the subscription is bound to this activity's lifetime through
        // AutoDisposeHelper.
        AutoDisposeHelper.bind(RequestTransformer.wrap(
                launchImgService.getLaunchImage(AccountSdk.getInstance().getUserInfo().getSellerCode(), AccountSdk.getInstance().getAccessToken()))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<LaunchImgVo>() {
                    @Override
                    public void accept(LaunchImgVo launchImgVo) throws Exception {
                        // A missing response or an empty image URL leaves the default splash
                        // layout unchanged.
                        if (null == launchImgVo
                                || TextUtils.isEmpty(launchImgVo.getLaunchImg())) {
                            Logger3.e(TAG, "invalid params");
                            return;
                        }
                        ImageLoader.Companion.getInstance().with(getApplicationContext())
                                .load(launchImgVo.getLaunchImg())
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                                        // The image can arrive after the countdown has already
                                        // closed the activity. Skipping it then avoids changing a
                                        // finishing activity's views.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // The image is added as the last child of rl_splash_layout
                                        // at full size with CENTER_CROP, so it draws over the
                                        // existing splash content and fills the screen.
                                        ImageView imageView = new ImageView(LoadingActivity.this);
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageDrawable(resource);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                        RelativeLayout layout = findViewById(R.id.rl_splash_layout);
                                        layout.addView(imageView, params);
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged. The countdown and navigation go on
                        // without the image.
                        Logger3.e(TAG, throwable.getMessage());
                    }
                }), this);
    }
}
