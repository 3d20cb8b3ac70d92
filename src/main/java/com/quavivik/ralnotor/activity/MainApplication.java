/*
 * Bootstraps the app process in two phases, gated on privacy-policy agreement. attachBaseContext
 * installs MultiDex and calls AppBootstrap. onCreate then sets the context holder, the config
 * provider and the ccschool scheme, runs AppInitializer.init and pre-initialises the privacy page.
 * If the policy is already agreed, launchApplication runs at once; otherwise a callback on the
 * notify proxy calls it when agreement arrives. launchApplication runs AppInitializer.launch in
 * every process. In the main process only, it also sets up SDKs, registers listeners and adds
 * lifecycle callbacks that handle foreground relaunch, call audio routing and clipboard links.
 */
package com.quavivik.ralnotor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.common.preference.PreferenceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.atomic.AtomicBoolean;

import o.ActivityLifecycleHelper;
import o.AccountSession;
import o.AppBootstrap;
import o.AppConfig;
import o.AppConfig3;
import o.AppInitializer;
import o.AppResourceManager;
import o.AppSchemeConfig;
import o.CallStateChecker;
import o.Callback;
import o.ClipboardReader;
import o.ContextHolder;
import o.ForegroundStarter;
import o.Logger3;
import o.NetworkStatusListener;
import o.PrivacyMaintenanceStore;
import o.PrivacyPolicyChecker;
import o.ProcessUtils;
import o.ProxyFactory;
import o.SchemeProvider;
import o.SdkInitializer;
import o.StartupConfigProvider;
import o.SyncManager;
import o.WebPrivacyPage;
import o.AccountListenerHub;

public class MainApplication extends Application {

    /**
     * Tag used for log lines that trace the privacy-gated init order.
     */
    public static final String INIT_OPT_TAG = "INIT_OPT";

    /**
     * Set on the first preInitPrivacy call so later calls only log.
     */
    private final AtomicBoolean privacyPreInitDone = new AtomicBoolean(false);
    /**
     * Set on the first registerPrivacyCallback call so the agree listener is registered once for
     * sequential calls.
     */
    private final AtomicBoolean privacyCallbackRegistered = new AtomicBoolean(false);

    /**
     * Shows the maintenance screen only when maintenance turns on. For example, stored false and
     * result true shows it; stored true and result true does not show it again. The result is
     * stored afterwards either way.
     */
    private Callback<Boolean> appMaintainingListener = new Callback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            final boolean lastIsAppMaintaining = PrivacyMaintenanceStore.getInstance().isAppMaintaining();
            Logger3.d("AppMaintaining", "lastAppMaintaining = " + lastIsAppMaintaining);
            Logger3.d("AppMaintaining", "result = " + result);
            if (result && !lastIsAppMaintaining) {
                ForegroundStarter.showMaintaining(MainApplication.this);
            }
            PrivacyMaintenanceStore.getInstance().setAppMaintaining(result);
        }
    };

    /**
     * Registered at lowest priority. Only a change to mobile or wifi refreshes the network proxy;
     * null and other statuses are ignored.
     */
    private NetworkStatusListener networkListener = new NetworkStatusListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus newStatus) {
            if (newStatus == null) {
                return;
            }
            switch (newStatus) {
                case mobile:
                case wifi: {
                    // Falls through into default's break, so it ends the same as the other
                    // statuses.
                    ProxyFactory.getInstance().getNetworkProxy().refresh();
                }
                default:
                    break;
            }
        }
    };

    /**
     * Raw Callback: the value arrives as Object and is cast to Boolean; only true starts the
     * launch, while false and null are ignored.
     */
    private Callback privacyAgreeListener = new Callback() {
        @Override
        public void onResult(@Nullable Object self) {
            handlePrivacyAgreed((Boolean) self);
        }

        public void handlePrivacyAgreed(@Nullable Boolean privacyAgreed) {
            if (privacyAgreed != null && privacyAgreed) {
                Logger3.e(INIT_OPT_TAG, "receive userPrivacyAgreeNotify");
                launchApplication();
            }
        }
    };

    @Override
    public void onCreate() {
        Logger3.d("useTime", "----------------application onCreate start----------------");

        // The framework Application setup comes first, before any of the app's own init.
        super.onCreate();

        ContextHolder.init(this);
        AppConfig.INSTANCE.setConfigProvider(new StartupConfigProvider());
        // Overrides the scheme fields early in onCreate, before any launch step or clipboard check
        // runs.
        applyCcschoolFlavor();

        emptyInit();

        AppInitializer.getInstance()
                .init(getApplicationContext());

        // Runs before the agreement check, so the privacy page is set up whether launch happens
        // now or later.
        preInitPrivacy();

        // Agreed users launch now; others wait for privacyAgreeListener to call launchApplication.
        if (PrivacyPolicyChecker.getInstance().isAgreed()) {
            launchApplication();
        } else {
            registerPrivacyCallback();
        }
    }

    private void emptyInit() {
    }

    public void launchApplication() {
        Logger3.e(INIT_OPT_TAG, "real launchApplication");
        // Runs in every process, unlike the main-process block below.
        AppInitializer.getInstance()
                .launch();

        // 重置从后台启动的标记
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and up, clears the background-start flag at each launch, so a value left
            // from an earlier run cannot trigger the relaunch in onForeground.
            PreferenceHelper.getInstance(getApplicationContext())
                    .putBoolean("start_from_background_v29", false);
        }

        // Secondary processes skip SDK init, Umeng, log upload, listeners and lifecycle callbacks.
        if (ProcessUtils.isMainProcess(this)) {
            Logger3.e(INIT_OPT_TAG, "real launchApplication inMainProcess");
            initSdk();
            initUmeng();
            uploadAliLog();

            // Calling run() directly executes the body synchronously on the current thread; no new
            // thread is started.
            new Runnable() {
                public void run() {
                    Logger3.d("useTime", "----------------application onCreate Runnable start----------------");
                    // Start time for the two elapsed-time log lines below.
                    long useTime = System.currentTimeMillis();

                    registerListeners();

                    /*
                     * init base app
                     * */
                    AppInitializer.getInstance()
                            .initContext();

                    Logger3.d("useTime", "SystemContext.getInstance().initContext() use time:[" + (System.currentTimeMillis() - useTime) + "]");

                    // Runs after initContext, following the base context setup.
                    WebPrivacyPage.launch();

                    // Registered last, so foreground, background and clipboard handling exist only
                    // in the main process.
                    registerAppLifecycleCallbacks();
                    registerWindowPostCallback();

                    Logger3.d("useTime", "----------------application onCreate Runnable end use time:[" + (System.currentTimeMillis() - useTime) + "]----------------");
                }
            }.run();
        }
    }


    private void uploadAliLog() {
        // Upload failures are logged and swallowed, so the rest of the launch continues.
        try {
            AliRtcEngine.uploadLog();
        } catch (Exception e) {
            Logger3.e("MainApplication", "initALISDK " + "uploadLog error: " + e.getMessage());
        }

    }

    /**
     * The first call sets the flag, initialises the privacy page and sets its default local asset
     * page; later calls only log.
     */
    private void preInitPrivacy() {
        if (!privacyPreInitDone.get()) {
            Logger3.e(INIT_OPT_TAG, "privacyPreInit");
            // preProcess privacy init first
            privacyPreInitDone.compareAndSet(false, true);
            // init WebPrivacy
            WebPrivacyPage.init();

            // 初始化隐私服务的提示页面
            WebPrivacyPage.setDefaultPage("file:///android_asset/defaultPrivacy.html");
        } else {
            Logger3.e(INIT_OPT_TAG, "already privacyPreInit");
        }
    }

    private void registerPrivacyCallback() {
        // The first call registers privacyAgreeListener with the notify proxy; later calls do
        // nothing.
        if (!privacyCallbackRegistered.get()) {
            Logger3.e(INIT_OPT_TAG, "isNotAgreePolicy, registerPrivacyNotifyCallback");
            privacyCallbackRegistered.compareAndSet(false, true);
            // register privacy notify callback
            ProxyFactory.getInstance()
                    .getNotifyProxy()
                    .registerPrivacyAgreeCallback(privacyAgreeListener);
        }
    }

    @SuppressWarnings("all")
    private void initSdk() {
        // init sdk with the application context
        SdkInitializer.getInstance().init(getApplicationContext());
    }

    // init umeng sdk
    private void initUmeng() {
        // Start time for the pre-init duration log.
        long t = System.currentTimeMillis();
        String umengKey;
        // The key is chosen by flavor in order: private first, then oversea, then the default, so
        // private wins if both checks are true.
        if (AppConfig3.INSTANCE.isPrivateFlavor()) {
            umengKey = "YOUR_UMENG_APP_KEY_PRIVATE";
        } else if (AppConfig3.INSTANCE.isOverseaFlavor()) {
            umengKey = "YOUR_UMENG_APP_KEY_OVERSEA";
        } else {
            umengKey = "YOUR_UMENG_APP_KEY";
        }

        // Umeng logging is turned off, and only preInit runs, with the channel taken from
        // AppInitializer.
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(getApplicationContext(), umengKey, AppInitializer.getInstance()
                .getChannel());
        Logger3.i("UMLog", "UM pre  init " + "time= " + (System.currentTimeMillis() - t));
    }

    @Deprecated
    private void logProcessInfo() {
        Logger3.d("useTime", "onCreate getPackageName() =" + getPackageName());
        Logger3.d(INIT_OPT_TAG, "onCreate getPackageName() =" + getPackageName());

        String currentProcessName = ProcessUtils.getCurrentProcessName(this);

        Logger3.d("useTime", "onCreate getCurrentProcessName(this) =" + currentProcessName);
        Logger3.d(INIT_OPT_TAG, "onCreate getCurrentProcessName(this) =" + currentProcessName);
    }

    /**
     * Both listeners are registered from the main-process launch path only.
     */
    private void registerListeners() {
        // register network changed listener
        AccountListenerHub.getInstance()
                .addNetworkListener(networkListener);

        // register app maintaining listener
        ProxyFactory.getInstance()
                .getNotifyProxy()
                .registerAppMaintainingCallback(appMaintainingListener);
    }

    private void registerAppLifecycleCallbacks() {
        ActivityLifecycleHelper.getInstance(this)
                .addAppStateCallback(new ActivityLifecycleHelper.AppStateCallback() {
                    @Override
                    public void onForeground() {
                        final Context appContext = getApplicationContext();
                        // Reads the background-start flag with false as the default when it is
                        // unset.
                        boolean isStartByBackground = PreferenceHelper.getInstance(appContext)
                                .getBoolean("start_from_background_v29", false);

                        // Relaunches the main screen only on API 29 and up when the flag is set,
                        // using flags -1 for the RALNOTOR product. The flag is then cleared, so
                        // each set value causes one relaunch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isStartByBackground) {
                            if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
                                ForegroundStarter.startMainWithFlags(appContext, -1);
                            } else {
                                ForegroundStarter.startMain(appContext);
                            }
                            PreferenceHelper.getInstance(appContext)
                                    .putBoolean("start_from_background_v29", false);
                        }
                        // During a call, audio follows the headset: with a wired headset the
                        // speakerphone is turned off, without one it is turned on. Each setter
                        // runs only when the state differs.
                        if (CallStateChecker.getInstance()
                                .isInCall()
                                || CallStateChecker.getInstance()
                                .isCalling()
                        ) {
                            AudioManager audioManager = null;
                            audioManager = (AudioManager) MainApplication.this.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                // 处于耳机插入状态
                                if (audioManager.isWiredHeadsetOn()) {
                                    if (audioManager.isSpeakerphoneOn()) {
                                        audioManager.setSpeakerphoneOn(false);
                                    }
                                } else {
                                    // 处于耳机拔出状态
                                    if (!audioManager.isSpeakerphoneOn()) {
                                        audioManager.setSpeakerphoneOn(true);
                                    }
                                }
                            }
                        }

                        // On every return to the foreground: read the clipboard, sync, refresh the
                        // network proxy, then notify the resource manager.
                        captureClipboardText();
                        SyncManager.getInstance().sync();
                        ProxyFactory.getInstance()
                                .getNetworkProxy()
                                .refresh();

                        AppResourceManager.getInstance()
                                .onAppForeground(MainApplication.this.getApplicationContext());
                    }

                    @Override
                    public void onBackground() {
                        // Clears the pending link and the stored clipboard content each time the
                        // app goes to the background.
                        AccountSession.getInstance()
                                .setPendingLink("");
                        AccountSession.getInstance()
                                .setClipboardContent("");

                        ProxyFactory.getInstance()
                                .getNotifyProxy()
                                .onAppBackground();
                    }
                });
    }

    private void registerWindowPostCallback() {
        // Only on API 28 and up. On each resume, the clipboard read is posted to the decor view's
        // queue, so it runs after the resume pass rather than inside it. The null checks skip
        // activities without a window or decor view.
        if (Build.VERSION.SDK_INT > 27) {
            ActivityLifecycleHelper.getInstance(this)
                    .addActivityCallback(new ActivityLifecycleHelper.ActivityCallback() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            if (activity != null) {
                                if (activity.getWindow() != null) {
                                    if (activity.getWindow()
                                            .getDecorView() != null) {
                                        activity.getWindow()
                                                .getDecorView()
                                                .post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        captureClipboardText();
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void captureClipboardText() {
        String text = null;
        try {
            text = ClipboardReader.INSTANCE.getText(this);
        } catch (Exception e) {
            Logger3.e("MainApplication" + " captureClipBoardContent" + ": " + e.getMessage());
        }
        Logger3.e("clipboard", "text empty = " + TextUtils.isEmpty(text));
        if (!TextUtils.isEmpty(text)) {
            if (text.trim()
                    .startsWith(SchemeProvider.getSchemePrefix()
                    )) {
                AccountSession.getInstance()
                        .setClipboardContent(text);
                ProxyFactory.getInstance()
                        .getNotifyProxy()
                        .getClipboardObservable()
                        .notifyObservers(text);
            } else {
                ProxyFactory.getInstance()
                        .getClipboardProxy()
                        .handleOtherContent();
            }
        }
    }

    @Override
    public void                           onTerminate() {
        // Releases the app proxy, then terminates the audio engine.
        super.onTerminate();
        Logger3.d("MainApplication onTerminate");
        ProxyFactory.getInstance()
                .getAppProxy()
                .release();
        AudioEngineManager.INSTANCE.terminateAudio();
    }

    // 程序在内存清理的时候执行
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards memory pressure to Glide so it can release cached images.
        Glide.get(this)
                .onLowMemory();
    }

    // 程序在内存清理的时候执行
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this)
                .onTrimMemory(level);
        // Forwards the same trim level to Glide and to the app's resource manager.
        AppResourceManager.getInstance()
                .onTrimMemory(level);
    }

    private void applyCcschoolFlavor() {
        // 初始化ccschool对应的scheme
        if (AppConfig3.INSTANCE.isCcschool()) {
            // For the ccschool flavor, both the scheme and its prefix are replaced.
            AppSchemeConfig.scheme = "ccschool";
            AppSchemeConfig.schemePrefix = "ccschool://";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Logger3.d("useTime", "----------------application attachBaseContext MultiDex.install start----------------");
        long useTime = System.currentTimeMillis();
        // MultiDex is installed in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load; AppBootstrap.init runs after the install.
        MultiDex.install(this);
        Logger3.d("useTime", "SystemContext.getInstance().initContext() use time:[" + (System.currentTimeMillis() - useTime) + "]");
        Logger3.d("useTime", "----------------application attachBaseContext MultiDex.install end----------------");
        AppBootstrap.init();
    }
}
