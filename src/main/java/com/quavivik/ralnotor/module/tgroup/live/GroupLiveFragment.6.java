/*
 * Handles the live group room fragment's stop, teardown and input routing. When stopped, it pauses
 * local video and then either keeps the live session on screen as a floating flow window or resets
 * the enter state and destroys a flow it owns. When the view is destroyed, it dismisses dialogs,
 * removes account listeners, drops pending handler work and releases the flow. Key and touch
 * events passed in by the host are routed here. The back key collapses panels, leaves special
 * orientations or goes back, while volume keys and touches post a VoiceEvent to presenter2. The
 * methods share the flags active, isCameraOn, boardOpen, isLeaving and groupFlowCreated, and
 * onStop must pause video before handleStopFlow runs.
 */
package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.List;
import java.util.Observer;
import common.EventEmitter;
import common.ResourceReleaser;
import common.GroupEnterState;
import common.GroupCacheManager;
import common.GroupFlowListener;
import common.LiveCallback;
import common.LiveActionListener;
import common.FlowModeService;
import common.FlowManager;
import common.FlowPermissionChecker;
import common.AccountListener;
import common.AccountListenerHub;
import common.LogHelper;
import common.LogoutListener;
import common.DeviceUtils;
import common.CenterDialogBuilder;
import common.Logger3;
import common.CallStateChecker;
import common.ProxyFactory;
import common.ServiceLocator2;
import common.Callback;
import common.NoticeHelper;
import common.ChatEventHelper;
import common.ModelCallback;
import common.EventHelper;
import common.LifecycleHelper;
import common.LiveObserver;
import common.RoomObserver;
import common.LiveStateListener;
import common.MicEventListener;
import common.GiftListener;
import common.CoursewareListener;
import common.WareListener;
import common.InviteListener;
import common.LiveEventListener;
import common.ToolListener;
import common.MicListener;
import common.WidgetListener;
import common.ChatListener;
import common.UserEventListener;
import common.LiveMessageHelper;
import common.LiveStateHolder;
import common.ScoreListener;

public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener, LiveStateListener,
        LiveActionListener, ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener, MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener, CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {
    private View contentView2;
    private EventHelper controlHelper;
    private NoticeHelper contentManager;
    private ContentSecurityView contentSecurityView;
    private SecurityView securityView;
    boolean isLiveStarted;
    private LifecycleHelper lifecycleHelper;
    private boolean hasJoinLiveSdk;
    private View guideView;
    private boolean isLoadState;
    private CenterDialogBuilder confirmDialog;
    private Callback<Long> durationSource;
    private ModelCallback presenter;
    private WidgetFragment widgetFragment;
    private ViewGroup bottomContainer2;
    private EventEmitter<Object> eventEmitter;
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;
    private ResourceReleaser resourceReleaser;
    private View coverView;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private View maskView;
    private LiveToolPanelView toolPanelView;
    /**
     * Room id used as the key for GroupEnterState, GroupCacheManager and FlowManager, and passed
     * as an int to the video proxy.
     */
    long groupId;
    private TextView countTextView;
    private TextView tipTextView;
    private SendMsgViewV2 sendMsgView;
    private MicAndHandUpFragment micAndHandUpFragment;
    private TGroupRecordInfo recordInfo;
    private final String pageName;
    /**
     * One of the conditions canShowLive needs before a floating flow can be shown.
     */
    private boolean isCameraOn;
    /**
     * True while this fragment owns the flow created for groupId; handleStopFlow clears it before
     * destroyFlow so a second stop does not destroy the flow again.
     */
    private boolean groupFlowCreated;
    private AccountListener eventListener;
    private LogoutListener liveStateController;
    private LogHelper inviteListener;
    private Callback<TGroupSilentListNtfVo> silentListObserver;

    // onStop时决定是否以悬浮窗继续显示直播
    private void handleStopFlow() {
        // canShowLive bundles the flow mode, camera, active, leaving and permission checks, so
        // every branch below depends on that single result.
        boolean useLive = canShowLive();
        if (useLive) {
            // With no network, no flow is shown and the enter state is reset to 0 in the else
            // branch below.
            if (DeviceUtils.isNetworkAvailable(this.getActivity())) {
                // Listeners are detached before a flow is shown only when the activity has
                // finished, so a fragment that is merely stopped keeps receiving events.
                if (isActivityFinished()) {
                    unregisterGlobalListener();
                    unregisterLiveObservers();
                }
                // If the room's live session was never joined, there is nothing to float, so only
                // the enter state is reset.
                if (!GroupEnterState.INSTANCE.isJoinedLive(groupId)) {
                    Logger3.d("CREATE_FLOW", "onStop joinLive false");
                    GroupEnterState.INSTANCE.setEnterState(0);
                } else {
                    Logger3.d("CREATE_FLOW", "onStop display flow");
                    // The flow proxy is prepared before displayFlow asks FlowManager to show the
                    // window.
                    ProxyFactory.getInstance().getFlowProxy().prepare();
                    displayFlow(groupId);
                    boolean isOnMic = false;
                    int currentUserId = this.getCurrentUserId();
                    // A user id of -1 means there is no current user, so the on-mic check is
                    // skipped and isOnMic stays false.
                    if (currentUserId != -1) {
                        isOnMic = contentManager.isOnMic(currentUserId);
                    }
                    GroupEnterState.INSTANCE.pauseLive();
                    // Local video is reported as muted only for a user on the mic, after the live
                    // session has been paused.
                    if (isOnMic) {
                        ProxyFactory.getInstance().getVideoProxy().onLocalVideoMuted(((int) groupId));
                    }
                    // Flow notifications are registered and the flow is marked as showing only
                    // when the activity is finishing, so the window has to outlive it.
                    if (getActivity().isFinishing()) {
                        Logger3.d("CREATE_FLOW", "onStop register flow notify");
                        GroupCacheManager.INSTANCE.registerFlowNotify(groupId);
                        CallStateChecker.getInstance().setFlowShowing(true);
                    }
                }
            } else {
                GroupEnterState.INSTANCE.setEnterState(0);
            }
        } else {
            // When no flow may be shown and the activity has finished, the state is reset and the
            // flow listener for this group is detached.
            if (isActivityFinished()) {
                Logger3.d("CREATE_FLOW", "onStop prepare finishing, isGroupActive: " + active);
                GroupEnterState.INSTANCE.setEnterState(0);
                GroupCacheManager.INSTANCE.setFlowListener(groupId, (GroupFlowListener) null);
                // The flow is destroyed only if this fragment created it and FlowManager still
                // holds the same group, so a flow belonging to another group is left alone.
                if (groupFlowCreated && (FlowManager.INSTANCE.getGroupId() == groupId)) {
                    Logger3.d("CREATE_FLOW", "onStop destroy flow");
                    groupFlowCreated = false;
                    FlowManager.INSTANCE.destroyFlow();
                }
            }
        }
    }

    private void displayFlow(long groupId) {
        FlowModel model = new FlowModel();
        model.setGroupId(groupId);
        // The flow status mirrors the call state: PAUSE when CallStateChecker reports paused,
        // otherwise LIVE.
        if (CallStateChecker.getInstance().isPaused()) {
            model.setStatus(FlowStatus.PAUSE);
        } else {
            model.setStatus(FlowStatus.LIVE);
        }
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        // The image url is set only when both the cached activity info and its live info exist;
        // otherwise the model keeps whatever url it already had.
        if (activityInfo != null && activityInfo.getLiveInfo() != null) {
            model.setUrl(activityInfo.getLiveInfo().getImageUrl());
        }
        Logger3.d("CREATE_FLOW", "displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());
        FlowManager.INSTANCE.showFlow(getAppContext(), model);
    }

    private boolean canShowLive() {
        FlowModeService iFlowMode = ServiceLocator2.getInstance().getService(FlowModeService.class);
        // A missing FlowModeService counts as enabled, so only an explicit isFlowEnabled() false
        // turns the flow off.
        boolean modeEnabled = iFlowMode == null || iFlowMode.isFlowEnabled();
        // Every condition must hold. For example, with the camera on and active true but
        // groupFlowCreated already true, the result is false and no second flow is created.
        return modeEnabled && isCameraOn && active && !groupFlowCreated && !isLeaving && checkFlowPermission();
    }

    private boolean checkFlowPermission() {
        // The platform permission is checked only when the checker says one is required; otherwise
        // permission is assumed.
        boolean needRequest = FlowPermissionChecker.INSTANCE.isPermissionRequired();
        if (!needRequest) {
            return true;
        }
        return FlowPermissionChecker.INSTANCE.hasPermission(getAppContext());
    }

    @Override
    public void onDestroyView() {
        Logger3.d("GroupLiveFragment", "onDestroy");
        dismissConfirmDialog();
        // The list is cleared before the reference is dropped, so any holder of the same list
        // instance also sees it empty.
        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }
        dismissDialogFragment();
        dismissLoadingDialog2();
        dismissRewardDialog();
        destroyBody();
        // The three account listeners are removed from the hub so it does not keep calling back
        // into a destroyed view.
        AccountListenerHub.getInstance().removeListener(eventListener);
        AccountListenerHub.getInstance().removeLogoutListener(liveStateController);
        AccountListenerHub.getInstance().removeListener(inviteListener);
        resetLiveSaleView();
        hideLiveException();
        releaseGroupFlow();
        hideWbPrompt();
        cancelRestCountdown();
        // Passing null removes every pending callback and message on mainHandler, so no posted
        // work runs after the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        resetSecurityState();
        // Shared live state is cleared before super.onDestroyView so no other screen reads values
        // from this room.
        LiveStateHolder.INSTANCE.clear();
        super.onDestroyView();
    }

    private boolean isLandscape;

    /**
     * When true, canShowLive returns false, so leaving the room never starts a floating flow.
     */
    private boolean isLeaving;

    private boolean boardOpen;

    /**
     * Read by canShowLive and updateLocalVideo; when false, neither a flow nor a video pause or
     * resume takes place.
     */
    private boolean active;
    private Handler mainHandler;
    private View loadingView = null;

    private void dismissConfirmDialog() {
        // The dialog is dismissed and the reference released only while it is showing; a dialog
        // that is created but hidden is kept.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Returns true when the key is consumed. For back, the order is: expanded widget, then answer
     * landscape, then special orientation, then the message view, then onManualBack.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only the first back press counts; repeats from holding the key fall through and
            // return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (widgetFragment != null && !widgetFragment.isCollapsed()) {
                    widgetFragment.collapse();
                    return true;
                }
                // While the tool panel is in answer landscape, back is swallowed without any
                // action.
                if (toolPanelView != null && toolPanelView.isAnswerLandscape()) {
                    return true;
                }
                int requestedOrientation = getRequestedOrientationSafe();
                // In a special orientation, an Ali engine two-way video call asks for confirmation
                // before it is stopped; otherwise fullscreen is left through
                // onFullscreenChanged(1, true).
                if (isSpecialStatus(requestedOrientation)) {
                    if (GroupEnterState.INSTANCE.isAliEngine() && CallStateChecker.getInstance().isTwoWayVideo()) {
                        Logger3.d("GroupLiveFragment", "isAliEngine return");
                        CenterDialogBuilder.Builder dialogBuilder = new CenterDialogBuilder.Builder().setLeftText("否").setRightText("是").setTextColor(com.quavivik.ralnotor.live.R.color.cc_app_color).setMessage("您要结束双向视频吗？")
                                .setListener(new CenterDialogBuilder.OnButtonClickListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog) {
                                        GroupLiveFragment.this.stopTwoWayVideo();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        dialogBuilder.create(getActivity()).show();
                    } else {
                        onFullscreenChanged(1, true);
                    }
                    return true;
                }
                // The message input gets the key first; if it does not consume it, the fragment
                // goes back through onManualBack, so back is always consumed here.
                if (sendMsgView != null && sendMsgView.onKeyDown(keyCode, event)) {
                    return true;
                } else {
                    onManualBack();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume keys post the same VoiceEvent as a touch, but the method still returns
                // false so the system volume change goes ahead.
                presenter2.postEvent(new VoiceEvent(65563));
            }
        }
        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so each gesture posts one event rather than one per move.
        if (getActivity() != null && !getActivity().isFinishing() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            bottomContainer2.getGlobalVisibleRect(rect);
            // A tap above the top edge of bottomContainer2, in screen coordinates, closes the
            // input panel if it is open.
            if (event.getRawY() < rect.top) {
                if (!isInputPanelHidden()) {
                    hideInputPanel();
                }
            }
            presenter2.postEvent(new VoiceEvent(65563));
        }
        // Always returns false, so touches are never consumed and still reach the views.
        return false;
    }

    private void updateLocalVideo(boolean isPause) {
        // Nothing happens unless the board is open, the fragment is active and video is enabled;
        // for example, boardOpen false turns onStop's pause into a no-op.
        if (!boardOpen || !active || !contentManager.isVideoEnabled()) {
            return;
        }
        if (getCurrentUserId() == -1) {
            return;
        }
        // 更新视频为暂停或者继续状态
        GroupEnterState.INSTANCE.setVideoPaused(isPause);
        // Pause mutes local video only for a user on the mic, then pauses the live session; resume
        // unmutes under the same condition, then resumes.
        if (isPause) {
            if (getCurrentUserId() != -1) {
                if (contentManager.isOnMic(getCurrentUserId())) {
                    Logger3.d("GroupLiveFragment", "muteLocalVideo true");
                    GroupEnterState.INSTANCE.muteLocalVideo(true);
                    ProxyFactory.getInstance().getVideoProxy().onLocalVideoMuted(((int) groupId));
                }
            }
            GroupEnterState.INSTANCE.pauseLive();
        } else {
            if (getCurrentUserId() != -1) {
                if (contentManager.isOnMic(getCurrentUserId())) {
                    GroupEnterState.INSTANCE.muteLocalVideo(false);
                    ProxyFactory.getInstance().getVideoProxy().onLocalVideoUnmuted(((int) groupId));
                }
            }
            GroupEnterState.INSTANCE.resumeLive();
        }
    }

    @Override
    public void onStop() {
        Logger3.d("GroupLiveFragment", "onStop");
        // Video is paused and the foreground flag cleared before handleStopFlow, so displayFlow
        // sees the updated pause state when it picks PAUSE or LIVE.
        updateLocalVideo(true);
        CallStateChecker.getInstance().setForeground(false);
        onLiveStop();
        handleStopFlow();
        super.onStop();
    }

    /**
     * Receives the VoiceEvent posted by handleKeyEvent and handleTouchEvent.
     */
    private LivePresenter presenter2;

    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;

    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    Callback<LiveOperatorStateVo> operatorStateObserver;
}
