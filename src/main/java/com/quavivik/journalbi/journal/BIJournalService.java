/*
 * Runs the analytics journal as a service. Its static helpers wrap each request (init, session
 * update, event capture, user id, login type) in an Intent with an action and an extra, then
 * deliver it through startService or, in compat mode, through BIServiceCompat. Bound clients can
 * also send Messages whose obj is an Intent, and these go down the same onStart path. Event
 * Intents are picked out by the action and extra key the service reports to its base class.
 * createJournalCenter chains journal, store and upload centers, and onHandleOtherIntent applies
 * the remaining actions to user-info and session state.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;

import common.BIJournalCenter;
import common.BIServiceCompat;
import common.BIStoreCenter;
import common.BISessionManager;
import common.BILifecycleMonitor;
import common.BIUploadCenter;
import common.BIUserInfo;
import common.BIDebugLog;
import common.BIJournalContext;
import common.JournalCenter;
import common.JournalConfig;
import o.Logger3;
import o.ProcessUtils;

/**
 * Bi相关的Service
 *
 */
public class BIJournalService extends BaseJournalService<BIJournalData> {

    private static final String TAG = "BIJournalService";

    /**
     * 初始化Bi Journal
     */
    public static final String ACTION_INIT = "action_init";

    /**
     * 数据捕获
     */
    public static final String ACTION_CAPTURE_DATA = "com.quavivik.bi.journal.capture_data";

    public static final String ACTION_SESSION = "action_session";
    public static final String EXTRA_SESSION_ID = "extra_key_session_id";

    /**
     * 绑定用户信息
     */
    public static final String ACTION_BIND_USER_ID = "action_bind_user_id";
    public static final String EXTRA_USER_ID = "extra_key_user_id";

    /**
     * 绑定用户类型信息
     */
    public static final String ACTION_BIND_LOGIN_TYPE = "action_bind_login_type";
    public static final String EXTRA_LOGIN_TYPE = "extra_key_login_type";

    public static final String EXTRA_EVENT_INFO = "extra_bi_journal_event_info";

    /**
     * Its binder is returned from onBind, so messages from bound clients reach ServiceHandler.
     */
    private Messenger messenger = new Messenger(new ServiceHandler());

    public static void init(Context context){
        if (context != null) {
            Logger3.i(TAG, "bi sdk init, context: " + context.getPackageName());


            // Everything below uses the application context, not the caller's context.
            Context appContext = context.getApplicationContext();
            BIJournalContext.getInstance().init(appContext);

            // The main process starts the lifecycle monitor and count helper, while other
            // processes that need it start the compat bridge; every process then sends
            // ACTION_INIT.
            if (ProcessUtils.isMainProcess(appContext)) {
                BILifecycleMonitor.start();

                BICountHelper.init(appContext.getApplicationContext());
            } else if (ProcessUtils.needsServiceCompat(appContext)) {
                BIDebugLog.log("init service compat. process=" + ProcessUtils.getCurrentProcessName(appContext));
                BIServiceCompat.getInstance().start();
            }
             startServiceSafely(appContext, new Intent(appContext, BIJournalService.class).setAction(ACTION_INIT));

        }
    }

    /**
     * 更新session
     */
    public static void updateSession(Context context,
                                      String session) {
        // A null or empty session id is ignored, and the log line is written only after dispatch.
        if (context != null && !TextUtils.isEmpty(session)) {
            startServiceSafely(context,
                            new Intent(context, BIJournalService.class)
                                    .setAction(ACTION_SESSION)
                                      .putExtra(EXTRA_SESSION_ID, session));
            BIDebugLog.log("updateSession:" + session);
        }
    }

    /**
     * 捕获数据
     */
    public static void captureData(Context context, BIJournalData event){
        // Null events are dropped; the log records the event ID only.
        if (context != null && event != null){
                startServiceSafely(context,new Intent(context, BIJournalService.class)
                        .setAction(ACTION_CAPTURE_DATA).putExtra(EXTRA_EVENT_INFO,event));
                BIDebugLog.log("capture:" + event.getEventID());

        }

    }


    /**
     * 启动服务；兼容模式下或启动失败时改用兼容方式投递Intent
     */
    private static  void startServiceSafely(Context appContext,final Intent service) {
        // A null context is ignored. In compat mode the Intent goes through BIServiceCompat
        // instead of startService.
        if (appContext != null) {
            try {
                if (BIServiceCompat.getInstance().isCompatMode()) {
                    Logger3.e("startServiceSafely compat...........");
                    BIServiceCompat.getInstance().sendIntent(service);
                } else {

                    Logger3.e("startServiceSafely start...........");
                    appContext.startService(service);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger3.e("startServiceSafely error...........");

                // 启动失败，标记一下
                BIServiceCompat.getInstance().setCompatMode(true);
                BIServiceCompat.getInstance().sendIntent(service);
            }
        }

    }

    /**
     * 绑定用户id
     */
    public static void bindUserId(Context context, String userId){
        // Only null is rejected here, so an empty user id is still sent, unlike the session check
        // in updateSession.
        if (context != null && userId != null){
            startServiceSafely(context,new Intent(context,BIJournalService.class)
                    .setAction(ACTION_BIND_USER_ID).putExtra(EXTRA_USER_ID,userId));

        }
    }

    /**
     * 绑定用户类型
     */
    public static void bindLoginType(Context context, String loginType){
        if (context != null && loginType != null){
            startServiceSafely(context,new Intent(context,BIJournalService.class)
                    .setAction(ACTION_BIND_LOGIN_TYPE).putExtra(EXTRA_LOGIN_TYPE,loginType));
        }
    }

    @Override
    public String getCaptureAction() {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    public String getEventExtraKey() {
        return EXTRA_EVENT_INFO;
    }

    @Override
    public void onCreated() {
        Logger3.i(TAG, "onCreated. obj="+this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger3.i(TAG, "onBind. obj="+this);
        return messenger.getBinder();
    }

    public class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            // Only Intent payloads are handled; -1 stands in for the start id, since these arrive
            // without a startService call.
            if (obj instanceof Intent) {
                onStart((Intent)obj, -1);
            }
        }
    }

    @Override
    public JournalCenter<BIJournalData> createJournalCenter(JournalConfig config) {
        // Built in this order because each center takes the previous one: the upload center
        // (30-second policy, null last argument) feeds the store center, which feeds the journal
        // center.
        BIUploadCenter uploadCenter = new BIUploadCenter(getApplicationContext(), config, BIUploadPolicy.PER_30_SECONDS, null);
        BIStoreCenter storeCenter = new BIStoreCenter(getApplicationContext(), config, BIStorePolicy.DEFAULT, uploadCenter);

        JournalCenter<BIJournalData> journalCenter = new BIJournalCenter(config, storeCenter);
        return journalCenter;
    }

    @Override
    public void onHandleOtherIntent(Intent intent, int startId) {
        // A null or unknown action matches no branch and is only logged.
        String action = intent.getAction();
        Logger3.i(TAG, "onHandleOtherIntent, action: " + action);
        if (ACTION_BIND_USER_ID.equals(action)){
            BIUserInfo.setUserId(intent.getStringExtra(EXTRA_USER_ID));
        } else if (ACTION_BIND_LOGIN_TYPE.equals(action)){
            BIUserInfo.setLoginType(intent.getStringExtra(EXTRA_LOGIN_TYPE));
        } else if (ACTION_INIT.equals(action)){
        } else if (ACTION_SESSION.equals(action)){
            // The new session id goes to the process-wide BISessionManager singleton.
            final BISessionManager sessionManager = BISessionManager.getInstance();
            sessionManager.setSessionId(intent.getStringExtra(EXTRA_SESSION_ID));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e(TAG,"service destroy.");
    }
}
