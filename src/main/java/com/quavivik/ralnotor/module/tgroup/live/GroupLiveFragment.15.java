/*
 * Runs the screen for a group live session: it reacts to whiteboard modes, draw-text input,
 * whiteboard permission changes, headset prompts and the evaluation page, and it tears the session
 * down. Callbacks from presenters, helpers and child fragments land on this one object and update
 * shared state. That state includes the mode, the active count, whether the board is open and
 * whether the whiteboard is authorized, and it decides what the bottom bar, the hand/mic view and
 * the input panel show. destroyBody runs once, after which child fragment references are null and
 * the listeners are detached. Whiteboard permission comes from a query in loadWbAuthorization or
 * from pushed grant and revoke events, and both paths end in enableWhiteboard or exitWbMode.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import o.AccountSdk;
import o.Analytics;
import o.AppEnvironment;
import o.AppForegroundMonitor;
import o.AppResourceManager;
import o.BoxModule;
import o.CallStateChecker;
import o.Callback;
import o.ChatCallback;
import o.ChatEventHelper;
import o.ChatListener;
import o.ConfigManager;
import o.ConfigStrings;
import o.ConfirmDialogCallback;
import o.CoursewareListener;
import o.DensityUtils;
import o.DialogUtils;
import o.EventEmitter;
import o.EventHelper;
import o.FlowManager;
import o.GiftListener;
import o.GlobalObserver;
import o.GroupCacheManager;
import o.GroupCountDownTimer;
import o.GroupEnterState;
import o.InviteListener;
import o.LifecycleHelper;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveObserver;
import o.LiveRoomHelper;
import o.LiveStateListener;
import o.LiveToolController;
import o.LogUtils;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.NoticeHelper;
import o.ObserverRegistry;
import o.ProxyFactory;
import o.ResourceReleaser;
import o.ResultCallback;
import o.RoomEventHelper;
import o.RoomObserver;
import o.ScoreListener;
import o.ServiceLocator2;
import o.ToastUtils;
import o.ToolListener;
import o.UiCallbackWrapper;
import o.UserEventListener;
import o.WareHandler;
import o.WareListener;
import o.WidgetListener;

/**
 * Implements every listener interface it is registered for, so the same instance is passed to many
 * helpers; destroyBody must remove it from each one it was added to, or those helpers keep a
 * reference to the fragment after destruction.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback,
        LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener,
        UserEventListener, Observer, RoomObserver, View.OnClickListener,
        LiveStateListener, LiveActionListener, ChatEventHelper.ChatEventListener,
        CoursewareListener, LiveMessageHelper.LiveMessageListener, ToolListener,
        ScoreListener, MicEventListener, MicAndHandUpFragment.Listener, InviteListener,
        WidgetFragment.Listener, WidgetListener, WareListener, CoursewareFragment.Listener,
        ChatFragment.Listener, GiftListener, ChatListener {

    private TextView titleText;
    private LinearLayout bottomBar;
    LivePreviewView livePreviewView;
    private WXCustomStatusModel wxStatusModel;
    private OrientationEventListener orientationListener;
    private VoiceDialog voiceDialog;
    private LinearLayout bottomBarLayout;
    private View bottomView;
    /**
     * Listener source detached in destroyBody alongside presenter2, contentManager and
     * contentEventHelper.
     */
    private ModelCallback presenter;
    private WidgetFragment widgetFragment;
    private View bottomBarView;
    private RelayVideoFragment relayVideoFragment;
    private RelativeLayout inputPanelLayout;
    LiveToolController toolController;
    private DrawTextEditView drawTextEditView;
    private String contentId;
    private ViewGroup contentContainer;
    /**
     * Attached to drawTextEditView only between onInputShown and onInputHidden/onInputCleared, so
     * edits made while the panel is closed are not observed.
     */
    private TextWatcher inputWatcher;
    /**
     * Set when the user chose to start despite the headset prompt; also passed to
     * micAndHandUpFragment so both agree.
     */
    private boolean startedByMyself;
    private View placeholderView2;
    private MicAndHandUpListFragment micListFragment;
    private String groupName;
    private EventEmitter<Object> emitter;
    private View contentView;
    /**
     * Text shown by the control fragment when updateUIByLiveStatus receives true.
     */
    private String currentStatus;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;
    private TextView discussNumText;
    private View handOrMicView;
    private TextView dakaText;
    private AnswerFragment answerFragment;
    private RelativeLayout discussContainer;
    private LiveToolPanelView toolPanelView;
    private LiveExceptionView exceptionView;
    private LinearLayout bottomLayout;
    private Dialog confirmDialog;
    private EventHelper contentEventHelper;
    long groupId;
    private VoiceDialog micDialog;
    private TextView restTextView;
    /**
     * Whether the user is activated in this group; updateUIByActivateStatus switches views and
     * input lock on this state.
     */
    private boolean activated;
    private NoticeVO noticeVo;
    private NoticeHelper contentManager;
    private DakaInfo dakaInfo;
    private TextView subtitleText;
    private RoomEventHelper groupStateManager;
    private SendMsgViewV2 sendMsgView;
    private LivePresenter presenter2;
    private FrameLayout frameContainer;
    private FrameLayout playerContainer;
    private MicAndHandUpFragment micAndHandUpFragment;
    private LiveRoomHelper liveRoomHelper;
    private TGroupRecordInfo recordInfo;
    private GroupAnnouncementDialog announcementDialog;
    private View loadingView = null;
    private final String liveKey;
    /**
     * Makes destroyBody run at most once; every later call returns immediately.
     */
    private boolean destroyed;
    private boolean canStart;
    /**
     * Cleared, not nulled, in clearReferences, so later lookups see an empty map.
     */
    private Map<String, WareFragment> wareFragments;
    private String activityTitle;
    /**
     * Despite its name, holds the last mode received in onModeChanged and is reused when only the
     * active count changes.
     */
    private int cachedMicCount;
    /**
     * Last count from onActiveCountChanged; it selects the paint colour resource.
     */
    private int activeCount;
    private boolean isAutoPlay;
    /**
     * When false, the hand/mic view is always hidden and onBoardToggled ignores toggles.
     */
    private boolean boardOpen;
    private ResourceReleaser disposable;
    /**
     * Whether this fragment created the group flow; releaseGroupFlow only resets or destroys a
     * flow when this is true.
     */
    private boolean groupFlowCreated;
    private GroupCountDownTimer timer;
    private LifecycleHelper lifecycleHelper;
    private boolean isLandscape;
    boolean isFullScreen;
    /**
     * Posted on bottomBarLayout elsewhere; removed in destroyBody so it cannot run after teardown.
     */
    private Runnable delayedTask;
    private boolean entranceVisible;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    /**
     * Guards goToEvaluate so the evaluation page opens once; it is set only after the page has
     * been opened without an exception.
     */
    private boolean dialogShowing;
    private boolean canSpeak;
    private GlobalObserver eventLogger;

    private void showHeadsetConfirmDialog() {
        // Closes any previous dialog first so confirmDialog tracks a single dialog at a time.
        dismissDialog();
        confirmDialog = DialogUtils.showConfirmDialog(getActivity(),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_headset_for_mic_confirm),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mic_continue),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_negative_cancel),
                new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                // Confirming bypasses the headset warning and starts the live session flagged as
                // self-started, then records the click.
                GroupLiveFragment.this.startLiveByMyself();
                GroupLiveFragment.this.trackEvent("click_mictestalert_continue", (Object[][]) null);
            }

            @Override
            public void onCancel() {
                GroupLiveFragment.this.dismissDialog();
            }
        });
        // Logged when the alert is shown, whatever the user then picks.
        trackEvent("mictest_alert_showup", (Object[][]) null);
    }

    private void startLiveByMyself() {
        LogUtils.d("GroupLiveFragment", "startLiveByMyself");
        // The flag is set before startLive so any code that startLive reaches already sees the
        // self-started state.
        startedByMyself = true;
        if (micAndHandUpFragment != null) {
            micAndHandUpFragment.setStartedByMyself(true);
        }
        startLive();
    }

    private void updateUIByActivateStatus(boolean activated) {
        LogUtils.d("GroupLiveFragment", "updateUIByActivateStatus:" + activated);
        if (activated) {
            // Activation order is: views first, then chat, then unlock input, then apply the speak
            // permission, so the permission check runs on visible, unlocked input.
            showActivatedViews();
            if (chatFragment != null) {
                chatFragment.setActivated(activated);
            }
            setInputLocked(false);
            updateSpeakPermission(isSpeakAllowed());
        } else {
            hideActivatedViews();
            // Deactivation also resets activation state and locks input, so a user who loses
            // activation cannot keep typing.
            resetActivateState();
            if (chatFragment != null) {
                chatFragment.setActivated(activated);
            }
            setInputLocked(true);
        }
    }

    private void updateUIByLiveStatus(boolean isLive) {
        LogUtils.d("GroupLiveFragment", "updateUIByLiveStatus:" + isLive);
        if (controlFragment != null) {
            // The status is always reset first, so each call leaves exactly one text from the
            // branch below.
            controlFragment.resetStatus();
        }
        if (isLive) {
            if (controlFragment != null) {
                // When live, the text is currentStatus; otherwise it is the fixed
                // live_group_in_live string resource.
                controlFragment.setStatusText(currentStatus);
            }
        } else {
            if (controlFragment != null) {
                controlFragment.setStatusText(
                        getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_group_in_live));
            }
        }
    }

    private void releaseGroupFlow() {
        // Marks the group as left and drops its cached activity info before deciding what to do
        // with the flow.
        GroupEnterState.INSTANCE.setEntered(false);
        GroupCacheManager.INSTANCE.putActivityInfo(groupId, null);
        // Three cases apply. If this fragment created a flow that FlowManager no longer has for
        // the group, only the enter state is reset. If it created the flow that is current, the
        // state is reset and the flow is destroyed. Otherwise, for example when the current flow
        // belongs to another group, nothing is touched.
        if (!FlowManager.INSTANCE.hasFlow(groupId) && groupFlowCreated) {
            LogUtils.d("CREATE_FLOW", "groupDestroy has no Flow");
            GroupEnterState.INSTANCE.setState(0);
        } else if (groupFlowCreated && FlowManager.INSTANCE.getCurrentFlowId() == groupId) {
            LogUtils.d("CREATE_FLOW", "groupDestroy destroy flow");
            GroupEnterState.INSTANCE.setState(0);
            FlowManager.INSTANCE.destroyFlow();
        } else {
            LogUtils.d("CREATE_FLOW", "groupDestroy no need destroy flow");
        }
    }

    public void destroyBody() {
        if (this.destroyed) {
            return;
        }
        LogUtils.d("GroupLiveFragment", "destroy body method");
        // Set before any cleanup step, so a re-entrant call made during teardown returns early.
        this.destroyed = true;
        // Reports the live state as ended for this group before listeners are detached.
        CallStateChecker.getInstance().updateLiveState(false, groupId);
        dismissDialog();
        unregisterGlobalListener();
        unregisterLiveObservers();
        if (this.toolPanelView != null) {
            this.toolPanelView.release();
        }
        if (this.groupStateManager != null) {
            // The room event helper is stopped, released and nulled, so later code that checks for
            // null skips it.
            this.groupStateManager.stop();
            this.groupStateManager.release();
            this.groupStateManager = null;
        }
        if (this.presenter2 != null) {
            this.presenter2.removeListener(this);
        }
        if (this.contentManager != null) {
            this.contentManager.removeListener(this);
        }
        if (this.contentEventHelper != null) {
            this.contentEventHelper.removeListener(this);
        }
        if (this.presenter != null) {
            this.presenter.removeListener(this);
        }
        if (this.disposable != null) {
            // Disposes pending work and then clears the container.
            this.disposable.dispose();
            this.disposable.clear();
        }
        CallStateChecker.getInstance().release();
        ObserverRegistry.getInstance().unregister(this.eventLogger);
        // Drops every listener on the edit view so it no longer calls back into this fragment.
        if (null != drawTextEditView) {
            drawTextEditView.removeTextChangedListener(this.inputWatcher);
            drawTextEditView.setOnEditorActionListener(null);
            drawTextEditView.setSendClickListener(null);
            drawTextEditView.setShowingListener(null);
        }
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        if (this.bottomBarLayout != null) {
            // Removes the pending delayed task; removeCallbacks does nothing when the task is null
            // or was never posted.
            this.bottomBarLayout.removeCallbacks(this.delayedTask);
        }
        // Clears the observers on the live proxy's observable, not only this fragment.
        ProxyFactory.getInstance().getLiveProxy().getObservable().deleteObservers();
        // Runs last, so every earlier step can still use the child fragments before their
        // references are dropped.
        clearReferences();
    }

    private void clearReferences() {
        if (this.wareFragments != null) {
            this.wareFragments.clear();
        }

        if (this.chatFragment != null) {
            // Chat listeners are detached before the reference is nulled, because the chat
            // fragment may outlive this field.
            this.chatFragment.setActionListener((LiveActionListener) null);
            this.chatFragment.setChatCallback((ChatCallback) null);
        }

        this.micListFragment = null;
        this.micAndHandUpFragment = null;
        this.chatFragment = null;
        this.controlFragment = null;
        this.widgetFragment = null;
        this.answerFragment = null;
        this.relayVideoFragment = null;
    }

    private void showActivatedViews() {
        bottomView.setVisibility(View.VISIBLE);
        // The hand/mic view is shown only when enabled, when no recording is playing and when not
        // in full-screen live; setHandOrMicViewVisible can still override this.
        setHandOrMicViewVisible(isHandOrMicEnabled() && !isRecordPlaying() && !isFullScreenLive());
        bottomBarView.setVisibility(View.VISIBLE);
        showBottomLayout();
    }

    private void hideActivatedViews() {
        bottomView.setVisibility(View.GONE);
        setHandOrMicViewVisible(false);
        hideBottomLayout();
    }

    private void setHandOrMicViewVisible(boolean visible) {
        // Because of operator precedence this reads as (list shown) or (board closed): either one
        // forces the view hidden, whatever the caller asked for.
        if (micListFragment != null && micListFragment.isShowing() || !boardOpen) {
            visible = false;
        }
        Log.d("CC_FIX", "mHandOrMicView isShow = " + visible);
        if (visible) {
            handOrMicView.setVisibility(View.VISIBLE);
        } else {
            handOrMicView.setVisibility(View.GONE);
        }
    }

    private void goToEvaluate(boolean withRetry) {
        // Returns when the page was already opened, or when the host activity is not in the
        // foreground, so background callbacks never open it.
        if (dialogShowing) {
            return;
        }

        if (!isCurrentActivityForeground()) {
            return;
        }

        try {
            // The token is empty for logged-out users, so the URL still has a token parameter.
            String token = AccountSdk.getInstance().isLoggedIn() ? ConfigStrings.getInstance().getAccessToken() : "";
            // triggerType is 1 when withRetry is true and 2 otherwise; for group 42 without retry
            // the query becomes
            // locationId=42&locationType=2&token=...&scene=1&triggerType=2&platform=7&isShowClassInfo=false.
            String url = ConfigManager.getInstance().getString("school_evaluation_submit_url")
                    + "?locationId=" + groupId
                    + "&locationType=2"
                    + "&token=" + token
                    + "&scene=1&triggerType=" + (withRetry ? 1 : 2)
                    + "&platform=7&isShowClassInfo=" + false;

            if (AppEnvironment.getInstance().isOauthRedirectEnabled()) {
                // With OAuth redirect on, the whole evaluation URL is percent-encoded as one
                // parameter of the browser redirect URL.
                url = ConfigManager.getInstance().getString("ct_web_browser_url_v6")
                        + "redirect/oauth?url=" + URLEncoder.encode(url, "UTF-8");
            }

            AppResourceManager.getInstance().openWebPage(
                    getActivity(),
                    getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_room_class_evaluate_title),
                    url, false);

            // Set only after openWebPage returns; if an exception is thrown above, the flag stays
            // false and a later call can try again.
            dialogShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkEvaluationAndGo() {
        LogUtils.d("GroupLiveFragment", "checkHasEvaluatedAndGoEvaluate .......");
        // Opens the evaluation page when the user has not evaluated; the failure callback also
        // opens it, so a failed check errs toward showing it.
        ProxyFactory.getInstance().getEvaluationProxy().checkEvaluated((int) groupId,
                AccountSdk.getInstance().getUserId(), new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean hasEvaluated) {
                if (!hasEvaluated) {
                    GroupLiveFragment.this.goToEvaluate(false);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                LogUtils.d("GroupLiveFragment", String.format("result : %1$d; msg: %2$s", code, message));
                GroupLiveFragment.this.goToEvaluate(false);
            }
        });
    }

    // Each row of params is a key/value pair.
    private void trackEvent(String eventId, Object[][] params) {
        // A null params array sends a null map to Analytics. Each row needs a non-null first
        // element and at least two entries, and a repeated key keeps the last value.
        HashMap<String, Object> map;
        if (params != null) {
            map = new HashMap<>();
            for (Object[] pair : params) {
                map.put(pair[0].toString(), pair[1]);
            }
        } else {
            map = null;
        }
        Analytics.onEvent(getAppContext(), eventId, map);
    }

    private void trackOrientation(String watch) {
        // Sends the group id as a Long and the user id as a String, together with the current
        // content id.
        trackEvent(watch, new Object[][]{
                {"grpid", Long.valueOf(groupId)},
                {"grpname", groupName},
                {"userid", String.valueOf(AccountSdk.getInstance().getUserId())},
                {"programid", getCurrentContentId()}
        });
        LogUtils.d("GroupLiveFragment", "orientation bi :" + watch);
    }

    private void openBox(long boxId) {
        BoxModule module = ServiceLocator2.getInstance().getService(BoxModule.class);
        // Does nothing when no BoxModule service is registered.
        if (module != null) {
            module.openBox(getActivity(), boxId, "box");
        }
    }

    private void sendCreatedMsgInvite() {
        Analytics.onEvent(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void trackEvaluationClick() {
        ActivityInfo classInfo = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        // Falls back to teacher id 0 when no activity info is cached for the group.
        int teacherId = classInfo != null ? classInfo.getLecturer().getUserId() : 0;

        HashMap<String, Object> oriPara = new HashMap<>();
        oriPara.put("dev_type", "app");
        oriPara.put("groupid", groupId);
        oriPara.put("teacherid", teacherId);
        oriPara.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));

        Analytics.onEvent(getActivity(), "evaluation_click", oriPara);
    }

    private boolean isCurrentActivityForeground() {
        // The name stays null when there is no activity or it is finishing, and a
        // NullPointerException while reading it is logged and ignored.
        String activityName = null;
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                activityName = getActivity().getClass().getName();
            }
        } catch (NullPointerException e) {
            LogUtils.e("GroupLiveFragment", "checkCurrentActivityIsForeground getActivity() is null");
        }

        return AppForegroundMonitor.getInstance(getAppContext()).isAppForeground()
                && AppForegroundMonitor.getInstance(getAppContext()).isActivityForeground(activityName);
    }

    private boolean isProgramDetailForeground() {
        // True when the app is foreground and either the host activity or the program detail
        // activity is foreground.
        String activityRunning = getActivity() != null ? getActivity().getClass().getName() : null;
        return AppForegroundMonitor.getInstance(getAppContext()).isAppForeground()
                && (AppForegroundMonitor.getInstance(getAppContext()).isActivityForeground(activityRunning)
                || AppForegroundMonitor.getInstance(getAppContext()).isActivityForeground(
                        "com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity"));
    }

    @Override
    public void onModeChanged(int mode) {
        // Stored so onActiveCountChanged can rebuild the paint state without a new mode.
        this.cachedMicCount = mode;
        if (controlFragment != null) {
            controlFragment.setMode(mode);
        }

        // Mode 4 shows the whiteboard touch tip once: the flag is cleared right after, and
        // enableWhiteboard sets it again.
        if (mode == 4 && CallStateChecker.getInstance().shouldShowWbTouchTip()) {
            if ("land".equals(activityTitle)) {
                ToastUtils.makeToast(getAppContext(), 17, 0, 0,
                        com.quavivik.ralnotor.live.R.string.live_wb_touch_text_tip,
                        com.quavivik.ralnotor.live.R.drawable.live_toast_background, 0).show();
            } else {
                // Places the portrait toast by half the bottom bar height minus 18dp; a 120px bar
                // at density 2 gives 60 - 36 = 24px.
                int y = bottomBar.getHeight() / 2 - DensityUtils.dip2px(getAppContext(), 18.0F);
                ToastUtils.makeToast(getAppContext(), 49, 0, y,
                        com.quavivik.ralnotor.live.R.string.live_wb_touch_text_tip,
                        com.quavivik.ralnotor.live.R.drawable.live_toast_background, 0).show();
            }
            CallStateChecker.getInstance().setShowWbTouchTip(false);
        }
        if (4 != mode) {
            // Leaving mode 4 closes the text input panel.
            hideInputPanel();
        }
        updateModeState(toPaintMode(mode), toPaintColorRes(activeCount));
        reportPaintTool(mode);
    }

    @Override
    public void onActiveCountChanged(int count) {
        // Only a changed count triggers a repaint, so repeated equal values are ignored.
        if (this.activeCount != count) {
            this.activeCount = count;
            updateModeState(toPaintMode(cachedMicCount), toPaintColorRes(this.activeCount));
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    @Override
    public void onPlayerClosed() {
        isAutoPlay = false;
        // Closing the player also turns off auto-play before the prompt dialog is shown.
        showPromptDialog(activityTitle);
    }

    @Override
    public void onRequestStop() {
        WareHandler ware = getActiveWare();
        if (ware != null) {
            ware.stop();
        }
        // Reports paint tool 5 even when there is no active ware to stop.
        reportPaintTool(5);
    }

    @Override
    public boolean isActiveWareReady() {
        WareHandler ware = getActiveWare();
        // False when there is no active ware.
        return ware != null ? ware.isReady() : false;
    }

    @Override
    public void onInputShown() {
        drawTextEditView.addTextChangedListener(this.inputWatcher);
        showInputPanel();
    }

    @Override
    public void onInputHidden() {
        // The watcher is removed before the text is cleared, so clearing does not reach
        // inputWatcher; onInputCleared does the same in a different order around hiding the panel.
        drawTextEditView.removeTextChangedListener(this.inputWatcher);
        drawTextEditView.setText("");
        hideInputPanel();
    }

    @Override
    public void onInputCleared() {
        hideInputPanel();
        drawTextEditView.removeTextChangedListener(this.inputWatcher);
        drawTextEditView.setText("");
    }

    @Override
    public void onBoardToggled(boolean show) {
        // Only reacts while the board is open: the orientation listener is enabled when the board
        // is hidden and disabled when it is shown.
        if (boardOpen) {
            enableOrientationListener(!show);
        }
    }

    @Override
    public void onTextSubmit(String text) {
        checkWhiteboardText(text);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onPreviewRestart() {
        livePreviewView.restart();
    }

    private void loadWbAuthorization(boolean query) {
        // Authorization is always reset first; with query false the method stops at this reset.
        resetWbAuthorization();
        if (query) {
            ProxyFactory.getInstance().getWhiteboardProxy().queryAuthorizedInfo((int) groupId,
                    UiCallbackWrapper.wrap(new ResultCallback<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo info) {
                    // Skips the result when the activity is gone or finishing.
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        int userId = AccountSdk.getInstance().getUserId();
                        int authorized = info.getAuthorized();
                        if (GroupLiveFragment.this.micListFragment != null) {
                            // The mic list is told who holds authorization even when it is another
                            // user.
                            GroupLiveFragment.this.micListFragment.setAuthorizedUser(authorized);
                        }
                        // Only the logged-in user whose id matches gets the whiteboard enabled,
                        // flagged as coming from the query.
                        if (userId == authorized && AccountSdk.getInstance().isLoggedIn()) {
                            GroupLiveFragment.this.enableWhiteboard(true);
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String message) {}
            }));
        }
    }

    private void setWbFlagVisibility(int userId, int visibility) {
        // Only the first child of the bottom bar is checked, and only when it is a VideoVoiceView.
        if (bottomBar.getChildAt(0) != null) {
            View childAt = bottomBar.getChildAt(0);
            if (childAt instanceof VideoVoiceView) {
                VideoVoiceView view = (VideoVoiceView) childAt;
                int viewUserId = view.getUserId();
                // Ids of 0 or less never match, so they change nothing.
                if (userId > 0 && viewUserId == userId) {
                    view.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    private void onWbAuthorized(int userId, String userName) {
        // The mic list and the voice view flag are updated for any user; whiteboard tools are
        // enabled only for the current logged-in user.
        updateMicListWbState(userId, true);
        setWbFlagVisibility(userId, View.VISIBLE);
        if (AccountSdk.getInstance().getUserId() == userId && AccountSdk.getInstance().isLoggedIn()) {
            if (!boardOpen) {
                setBoardVisible(false);
            }
            // false marks this as a pushed grant, as opposed to the query path in
            // loadWbAuthorization.
            enableWhiteboard(false);
        }
    }

    private void onWbAuthorizationRevoked(int userId, int reason, String userName) {
        // Unlike a grant, revoking for the current user does not check login state before leaving
        // whiteboard mode.
        updateMicListWbState(userId, false);
        setWbFlagVisibility(userId, View.GONE);
        if (AccountSdk.getInstance().getUserId() == userId) {
            exitWbMode();
            resetWbAuthorization();
            // A toast naming the user is shown only when reason is positive; 0 or less revokes
            // silently.
            if (reason > 0) {
                String text = userName + getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_wb_end_text);
                ToastUtils.makeText(getAppContext(), text, 0).show();
            }
        }
    }

    private void updateMicListWbState(int userId, boolean authorized) {
        if (micListFragment != null) {
            micListFragment.setWbAuthorized(userId, authorized);
        }
    }

    private void enableWhiteboard(boolean fromQuery) {
        // Re-arms the touch tip, so the next change to mode 4 in onModeChanged shows it.
        CallStateChecker.getInstance().setShowWbTouchTip(true);
        if (controlFragment != null) {
            controlFragment.showWbTools();
        }
        for (WareHandler ware : getWareHandlers()) {
            if (ware != null) {
                // Every non-null ware handler receives the same flag, so each knows whether the
                // grant came from the query.
                ware.setWbAuthorized(fromQuery);
            }
        }
        // Refreshes the paint state from the cached mode and active count, so tools match the
        // current mode right away.
        updateModeState(toPaintMode(cachedMicCount), toPaintColorRes(activeCount));
        if (toolController != null) {
            toolController.setWbEnabled(true);
        }
    }
}
