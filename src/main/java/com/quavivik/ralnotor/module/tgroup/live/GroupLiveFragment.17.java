package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.TimeCountDownView;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.pb.legality.PacketLegality;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import o.AccountListener;
import o.AccountSdk;
import o.ActionSession;
import o.AppConfig;
import o.AppConfig3;
import o.AutoDisposeHelper;
import o.Callback;
import o.CallbackWrapperFactory;
import o.CallStateChecker;
import o.CenterDialogBuilder;
import o.ChatEventHelper;
import o.ChatListener;
import o.ConfigStrings;
import o.Consumer;
import o.CoursewareListener;
import o.Disposable;
import o.EvaluateTracker;
import o.GiftListener;
import o.GroupCacheManager;
import o.GroupLiveLookup;
import o.GroupMemberService;
import o.GroupRouter;
import o.InviteListener;
import o.IoScheduler;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveObserver;
import o.LiveReporter;
import o.LiveStateListener;
import o.LogHelper;
import o.Logger3;
import o.LogoutListener;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.NoticeHelper;
import o.Observable2;
import o.ObservableEmitter;
import o.ObservableOnSubscribe;
import o.PermissionCallback;
import o.PermissionListener;
import o.PermissionManager;
import o.ProxyFactory;
import o.RatingStateManager;
import o.ResourceReleaser;
import o.ResultCallback;
import o.RoomInfoHolder;
import o.RoomObserver;
import o.RxSchedulers;
import o.ScoreListener;
import o.ServiceLocator2;
import o.ToastUtils;
import o.ToolListener;
import o.UserEventListener;
import o.WareListener;
import o.WidgetListener;

/**
 * Acts as the listener for its own child fragments, mic, chat, courseware and live events, so most
 * work enters through callbacks on this one instance rather than through separate handler objects.
 */
public class GroupLiveFragment extends AbstractFragment
        implements LiveCallback, LiveEventListener, LiveObserver,
        MicAndHandUpListFragment.Listener, MicListener, UserEventListener, Observer, RoomObserver,
        View.OnClickListener, WidgetListener, ToolListener, LiveMessageHelper.Listener, CoursewareListener,
        ChatEventHelper.Listener, LiveStateListener, LiveActionListener, MicEventListener,
        MicAndHandUpFragment.Listener, WareListener, WidgetFragment.Listener, InviteListener, ScoreListener,
        CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {
    /**
     * Gates audio setup in configureAudioMode and decides whether closing a VR video turns the
     * orientation listener off; when it is true the listener stays on after close.
     */
    private boolean active;
    private LinearLayout bottomBar;
    LivePreviewView livePreviewView;
    private ViewGroup bottomContainer;
    private BottomItemDialog bottomDialog;
    private VoiceDialog voiceDialog;
    private ModelCallback presenter;
    private ContentSecurityView contentSecurityView;
    private VideoListFragment videoListFragment;

    //直播相关控制
    RoomInfoHolder mediaController;
    private String groupStatus;
    private CountDownTimer countDownTimer;
    private ViewGroup bottomContainer2;
    private SecurityView securityView;
    private View emptyView;
    private MicAndHandUpListFragment micListFragment;
    /**
     * Holds the member count read in updateGroupActiveInfo and is reset to 0 when the group is not
     * found; it is sent to the reporter as is.
     */
    private int groupState;
    /**
     * Only replaced by a non-empty group name, so an empty name from the service keeps the
     * previous value.
     */
    private String groupName;
    private CenterDialogBuilder confirmDialog;
    private TimeCountDownView timeCountDownView;
    private TextView hintText;
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;

    //资源释放管理
    private ResourceReleaser compositeDisposable;
    private View guideView;
    private View actionView;
    private String currentStatus;
    private TextView titleTextView;
    private TextView onlineCountText;
    private TextView restTextView;
    private TextView statusText;
    private RecyclerView micListView;
    private RelativeLayout contentLayout;
    private View backgroundView;
    private Dialog exitDialog;
    private RelativeLayout discussContainer;
    private LiveToolPanelView liveToolPanelView;
    private int liveMode;
    private View finishButton;
    private CircleImageViewV2 avatarView;
    private TextView badgeText;
    /**
     * Key for every group, cache and activity-info lookup here; it is narrowed to int when handed
     * to the preview view.
     */
    long groupId;
    private TextView titleText;
    private TextView countdownText2;
    private View coverView;
    private NoticeHelper contentManager;
    private TextView countTextView;
    private TextView countText;
    /**
     * Root view that every findViewById here searches; it starts null, so initSecurityViews and
     * initLiveViews need it assigned first or they throw.
     */
    private View loadingView = null;
    /**
     * Sent as the board-open state in syncBoardHistoryStatus; that method reads it at call time.
     */
    private boolean boardOpen;
    private boolean chatVisible;
    private int liveStatus;
    private boolean isAnimating;
    private boolean entranceHidden;
    private boolean flagD;
    private int groupIndex;
    UserScoreVo userScore;
    private AccountListener eventListener;
    private LogoutListener liveStateController;
    private LogHelper inviteListener;
    boolean isLiveStarted;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private Callback<TGroupTopToolNtfVO> topToolObserver;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    /**
     * Handed to the preview view in initLiveViews, so it has to be assigned before that call for
     * preview events to reach this fragment.
     */
    private LivePreviewView.PreviewListener previewListener;

    /**
     * Empty text skips the network check and just refreshes the active courseware; other text goes
     * to the legality service, and only a pass clears the active courseware.
     */
    private void checkWhiteboardText(String content) {
        if (TextUtils.isEmpty(content)) {
            refreshActiveWare();
        } else {
            // The user id is cast to int for the check, so ids above Integer.MAX_VALUE wrap to a
            // different number.
            long userId = AccountSdk.getInstance().getUserId();
            ProxyFactory.getInstance().getLegality().checkText((int) userId, content,
                    PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT, CallbackWrapperFactory.wrap(
                            new ResultCallback<Integer>() {

                                @Override
                                public void onSuccess(Integer integer) {
                                    Logger3.d("checkSensitiveWordsForWBText pass");
                                    // The result arrives asynchronously, possibly after the screen
                                    // closed; the activity check keeps it from touching a finished
                                    // activity.
                                    if (null != getActivity() && !getActivity().isFinishing()) {
                                        clearActiveWare();
                                    }
                                }

                                @Override
                                public void onFailure(Integer integer, String s) {
                                    Logger3.d("checkSensitiveWordsForWBText failure");
                                    if (null != getActivity() && !getActivity().isFinishing()) {
                                        // Failure codes pick the toast: -200 the network warning,
                                        // -10002 its own message, 1 the sensitive-word message,
                                        // and any other code, say -7, is formatted into the
                                        // unknown-scope string.
                                        if (integer.intValue() == -200) {
                                            ToastUtils.makeText(getAppContext(), R.string.live_message_network_warning, Toast.LENGTH_SHORT).show();
                                        } else if (integer.intValue() == -10002) {
                                            ToastUtils.makeText(getAppContext(), R.string.errorCode_10002, Toast.LENGTH_SHORT).show();
                                        } else if (integer.intValue() == 1) {
                                            ToastUtils.makeText(getAppContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = getAppContext().getString(R.string.cc_core_unknown_scope, integer);
                                            ToastUtils.makeText(getAppContext(), errorString, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }));
        }
    }

    /**
     * Must run before applyCopyrightProtection and resetSecurityState, which dereference both
     * views without null checks.
     */
    private void initSecurityViews() {
        securityView = (SecurityView) loadingView.findViewById(R.id.securityView);
        contentSecurityView = (ContentSecurityView) loadingView.findViewById(R.id.content_security_view);
        contentSecurityView.setTextSize(12f);
    }

    /**
     * A null result only hides the seller notice; the watermark and the secure-window flag keep
     * whatever state they had.
     */
    private void applyCopyrightProtection(CopyrightProtectionVo resultVO) {
        if (null != resultVO) {
            securityView.reset();

            // Logged-out users get no watermark and the moving mask is stopped, but the notice and
            // screen-record rules below still apply.
            if (AccountSdk.getInstance().isLoggedIn()) {
                int type;
                SecurityView.MarkConfig config = new SecurityView.MarkConfig();

                if (resultVO.getCopyrightType() == 0) {
                    type = 1;
                    config.setFontSize(resultVO.getFontSize());
                    config.setAlpha(resultVO.getOpacityRate());
                    config.setFreqRate(resultVO.getFreqRate());
                    config.setSpeedRate(resultVO.getSpeedRate());
                } else if (resultVO.getCopyrightType() == 1) {
                    type = 2;
                    config.setFontSize(resultVO.getFontSize());
                    config.setAlpha(resultVO.getOpacityRate());
                } else {
                    type = 0;
                }

                securityView.setUp(type, config);
                securityView.setText(ConfigStrings.getInstance().getWatermarkText());
                securityView.showWaterMark();
                securityView.startRunMask();
            } else {
                securityView.hideWaterMark();
                securityView.stopRunMask();
            }

            // The notice needs both the switch on and a non-empty seller name; either missing
            // clears and hides it.
            if (resultVO.isNoticeOpen() && !TextUtils.isEmpty(resultVO.getSellerName())) {
                String notice = getAppContext().getString(R.string.live_content_security, resultVO.getSellerName());

                contentSecurityView.setVisibility(View.VISIBLE);
                contentSecurityView.setText(notice);
                startNoticeScroll(resultVO.getNoticeInterval());
            } else {
                contentSecurityView.setText("");
                contentSecurityView.setVisibility(View.GONE);
            }

            // FLAG_SECURE blocks screenshots and recording of the window; when recording is
            // allowed this method does not clear an earlier flag, only resetSecurityState does.
            if (!isActivityFinished() && resultVO.isScreenRecordDisabled()) {
                Logger3.d("GroupLiveFragment", "onCopyRightNtf --> setFlags -- FLAG_SECURE --> ");
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            contentSecurityView.setText("");
            contentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 300 ms, then on the main thread: 0 seconds scrolls without end, a positive value
     * scrolls once now and once more when the timer fires, and a negative value does nothing. With
     * 5, scrolls start near 0.3 s and near 5.3 s.
     */
    private void startNoticeScroll(final int seconds) {
        Disposable disposable = Observable2.just("")
                .delay(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (seconds == 0) {
                            //表示不间断
                            contentSecurityView.runInfinite();
                        } else if (seconds > 0) {
                            contentSecurityView.runOnce();
                            // The second pass is scheduled from inside the first callback, so its
                            // delay counts from after the initial 300 ms wait.
                            Disposable disposable = Observable2.timer(seconds, TimeUnit.SECONDS)
                                    .observeOn(RxSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            contentSecurityView.runOnce();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A timer error stops scrolling and hides the notice
                                            // instead of leaving it half-run.
                                            stopNoticeScroll();
                                        }
                                    });

                            // By the time this delayed callback runs, the lazy creation below has
                            // already happened, so the set is not null here.
                            compositeDisposable.add(disposable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //防护信息失败，不能影响正常流程，忽略
                    }
                });

        // Created after subscribe returns but before the 300 ms delay ends, which is what keeps
        // the add inside the callback from hitting null.
        if (compositeDisposable == null) {
            compositeDisposable = new ResourceReleaser();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Clearing the set first cancels any pending delay or timer, so a late runOnce cannot restart
     * a notice that is being hidden.
     */
    private void stopNoticeScroll() {
        if (null != contentSecurityView) {
            if (null != compositeDisposable) {
                // clear drops every subscription in the set; in this code only notice-scroll work
                // is added to it.
                compositeDisposable.clear();
            }
            if (contentSecurityView.isRunning()) {
                contentSecurityView.stopScroll();
            }
            contentSecurityView.setText("");
            contentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes everything applyCopyrightProtection may have turned on: watermark state, the notice,
     * and the secure-window flag.
     */
    private void resetSecurityState() {
        securityView.reset();
        stopNoticeScroll();

        if (getActivity() != null) {
            // Skipped when detached, since there is no window to clear the flag on.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void updateEvaluateVisibility() {
        // The evaluate entry is shown only in the RALNOTOR product and never for special groups.
        int flag = AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && !isSpecialGroup() ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(flag);
    }

    /**
     * Binds the finish-layer views and the preview inside loadingView; previewListener and groupId
     * must already be set.
     */
    private void initLiveViews() {
        livePreviewView = (LivePreviewView) loadingView.findViewById(R.id.live_preview);
        livePreviewView.setActivity(getActivity());
        livePreviewView.setGroupInfo((int) groupId, getCurrentUserId());
        livePreviewView.setPreviewListener(previewListener);

        actionView = loadingView.findViewById(R.id.layer_mobile_live_finish);
        avatarView = (CircleImageViewV2) loadingView.findViewById(R.id.lectureAvatar);
        titleText = (TextView) loadingView.findViewById(R.id.lectureTextView);
        badgeText = (TextView) loadingView.findViewById(R.id.recordTipTextView);
        finishButton = loadingView.findViewById(R.id.mobile_live_finish_btn);
        backgroundView = loadingView.findViewById(R.id.live_base_statistics);
        hintText = (TextView) loadingView.findViewById(R.id.live_time_duration);
        countText = (TextView) loadingView.findViewById(R.id.live_people_count);

        countdownText2 = (TextView) loadingView.findViewById(R.id.reward_time_count);
        countTextView = (TextView) loadingView.findViewById(R.id.live_time_duration_left_tip);
        coverView = loadingView.findViewById(R.id.live_time_duration_left_layout);
        guideView = loadingView.findViewById(R.id.reward_statistics);
        restTextView = (TextView) loadingView.findViewById(R.id.reward_count);
        micListView = (RecyclerView) loadingView.findViewById(R.id.props_count_list);
        // Horizontal so the list items run side by side in one row.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        micListView.setLayoutManager(manager);
        onlineCountText = (TextView) loadingView.findViewById(R.id.settle_in_tip);
        statusText = (TextView) loadingView.findViewById(R.id.btn_settle_in);
        statusText.setOnClickListener(this);

        actionView.setVisibility(View.GONE);
        // Returning true consumes every touch, so while the finish layer is visible taps cannot
        // reach views under it.
        actionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        finishButton.setOnClickListener(this);

        // Only the label text changes with this config; the view that shows the count is the same.
        if (AppConfig3.INSTANCE.isRewardFollow()) {
            TextView rewardFollow = (TextView) loadingView.findViewById(R.id.reward_time_count_name);
            rewardFollow.setText(R.string.live_reward_follow_count);
        }
    }

    /**
     * Flag 1 turns preview on and any other value turns it off; nothing happens while
     * mediaController is null.
     */
    public void setPreviewMode(int flag) {
        if (mediaController != null) {
            boolean isPreview = 1 == flag;
            mediaController.setPreview(isPreview);
        }
    }

    /**
     * Refreshes cached group data and pushes it to the reporter; a notify status of -1 switches
     * the media controller to preview, any other value turns preview off.
     */
    public void updateGroupActiveInfo() {
        Logger3.d("GroupLiveFragment", "updateGroupActiveInfo");
        GroupVo group = ProxyFactory.getInstance().getGroupService().getGroup(groupId);
        if (group != null) {
            groupState = group.getMemberCount();
            if (!TextUtils.isEmpty(group.getGroupName())) {
                groupName = group.getGroupName();
            }
            if (mediaController != null) {
                int tipSwitch = group.getNotifyStatus();

                boolean isPreview = tipSwitch == -1;
                mediaController.setPreview(isPreview);
            }
        } else {
            groupState = 0;
        }
        // The reporter is looked up under the GroupLiveLookup key and cast; when none is
        // registered, reporting is skipped.
        LiveReporter reporter = (LiveReporter) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (reporter != null) {
            reporter.reportGroupInfo(groupId, groupName, currentStatus, groupState);
        }
    }

    /**
     * In RALNOTOR, when the live cannot be shown, a back press may open the rating dialog instead of
     * leaving. Every other case goes through handleBackPress.
     */
    private void onManualBack() {
        // Rating dialog path. The group must exist and not be type 4; the delay between prompts
        // defaults to 900000 ms and becomes popBoxTime * 1000, so popBoxTime 600 gives 600000 ms.
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && !canShowLive()) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupService().getGroupById(groupId);
            boolean isRateGroup = groupVo != null
                    && groupVo.getGroupType() != 4;
            String contentId = RatingStateManager.getInstance().getContentId();
            Logger3.d("EvaluateTAG", "manualBack-contentId = " + contentId);
            boolean shouldShow = true;
            long interval = 900000L;
            ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
            if (activityInfo != null && activityInfo.getLiveInfo() != null) {
                if (activityInfo.getLiveInfo().getSettings() != null) {
                    interval = activityInfo.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
                }
            }
            // A missing stored content id is filled from the active live and saved, so later back
            // presses reuse it.
            if (TextUtils.isEmpty(contentId)) {
                contentId = getActiveContentId();
                RatingStateManager.getInstance().setContentId(contentId);
            }
            // Any failed condition, including a prompt already pending or one shown within the
            // interval, sends the user on through resetLiveState with no dialog.
            if (!GroupCacheManager.INSTANCE.isLiveInfoAvailable(groupId)
                    || !isRateGroup
                    || TextUtils.isEmpty(contentId)
                    || RatingStateManager.getInstance().isPending()
                    || !EvaluateTracker.shouldShow(interval)) {
                shouldShow = false;
            }
            if (!shouldShow) {
                resetLiveState();
                return;
            }
            // Marked pending before the dialog opens, so another back press meanwhile fails the
            // isPending check above.
            RatingStateManager.getInstance().setPending(true);
            GroupMemberService memberService =
                    (GroupMemberService) ServiceLocator2.getInstance()
                            .getService(GroupMemberService.class);
            // Live info is checked again together with the member service; either missing skips
            // the dialog.
            if (memberService != null && GroupCacheManager.INSTANCE.isLiveInfoAvailable(groupId)) {
                showRatingDialog(contentId);
            } else {
                resetLiveState();
            }

        } else {
            handleBackPress();
        }
    }

    /**
     * Any open dialog is dismissed first, then exactly one action runs, in this priority order.
     */
    private void handleBackPress() {
        dismissDialog();

        // A lecturer with an open action session is asked to confirm stopping the live rather than
        // leaving.
        if (isSelfLecturer() && HJActionSessionStatus.SESSION_OPENED.equals(ActionSession.getInstance().getStatus())) {
            showStopLiveDialog();
        } else if (isPreviewReady()) {
            livePreviewView.exitPreview();
        } else if (actionView.getVisibility() == View.VISIBLE) {
            hideRecordTips();
        } else {
            exitLive();
        }
    }

    /**
     * Does nothing when no GroupRouter is registered.
     */
    private void openGroupPanel() {
        GroupRouter router = (GroupRouter) ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(getActivity(), groupId);
        }
    }

    /**
     * Gives the content id only when the activity state is 1 and live info exists, else an empty
     * string; the result matches getActiveContentId, with logging added.
     */
    private String getCurrentContentId() {
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        String contentId = "";
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            contentId = activityInfo.getLiveInfo().getContentId();
        }

        Logger3.d("getCurrentContentId", "getCurrentContentId : " + contentId);
        Logger3.d("getCurrentContentId", "getCurrentContentId : " + contentId);

        return contentId;
    }

    /**
     * Empty string means no active live; callers test it with TextUtils.isEmpty.
     */
    private String getActiveContentId() {
        String contentId = "";
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            contentId = activityInfo.getLiveInfo().getContentId();
        }
        return contentId;
    }

    /**
     * VR video needs device rotation, so the orientation listener is switched on.
     */
    private void handleVrVideoOpen() {
        Logger3.d("GroupLiveFragment", "handleVrVideoOpen");
        enableOrientationListener(true);
    }

    /**
     * The listener stays on after close while active is true.
     */
    private void handleVrVideoClose() {
        if (!active) {
            enableOrientationListener(false);
        }
    }

    private void setMediaVolumeStream() {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs only while active. Engine type 1 with the mic list fragment present and not showing
     * uses the media stream; every other case, including engine type 1 with the list showing, uses
     * voice-call focus and communication mode.
     */
    private void configureAudioMode() {
        if (active) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupService().getGroupById(groupId);
            boolean containsVideo = false;
            if (groupVo != null && groupVo.getEngine_type() == 1) {
                if (micListFragment != null && !micListFragment.isShowing()) {
                    containsVideo = true;
                }
            }
            if (containsVideo) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            } else {
                AudioManager mode = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // Focus is requested with no change listener, so focus loss is not reported to
                // this code.
                mode.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                mode.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
    }

    /**
     * The snapshot is built on the calling thread, so it captures boardOpen and the content id at
     * that moment; the write runs on an IO thread and is tied to the activity lifecycle.
     */
    private void syncBoardHistoryStatus() {
        final TGroupBoardHistoryStatusVo status = new TGroupBoardHistoryStatusVo();

        // Concatenation turns the numeric id into its decimal text, for example 1024 into "1024".
        status.setGroupId("" + groupId);
        status.setHistoryVideoId(getActiveContentId());
        status.setBoardOpen(boardOpen);

        AutoDisposeHelper.bind(Observable2.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                CallStateChecker.getInstance().setBoardHistoryStatus(status);
            }
        }).subscribeOn(IoScheduler.getInstance()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        }), getActivity());
    }

    /**
     * Puts bottomContainer into bottomBar; if it is already there nothing changes.
     */
    private void attachPreviewContainer() {
        ViewGroup oldParent = (ViewGroup) bottomContainer.getParent();

        if (oldParent == null) {
            bottomBar.removeAllViews();
            bottomBar.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (oldParent != bottomBar) {
            // Clears every child of the old parent, not only bottomContainer, which frees it to be
            // added to bottomBar.
            oldParent.removeAllViews();
            bottomBar.removeAllViews();
            bottomBar.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Builds one request for all the given permissions with a go-to-settings option and deny
     * texts, then forwards the outcome to listener, which must not be null.
     */
    private void requestPermission(final PermissionListener listener, String... permissions) {
        PermissionItem item = new PermissionItem(permissions);

        item.settingText(getAppContext().getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getAppContext().getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(getAppContext().getString(R.string.cc_core_permission_cancel));

        PermissionManager
                .with(getActivity())
                .request(item, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        listener.permissionGranted();
                    }

                    @Override
                    public void permissionDenied() {
                        listener.permissionDenied();
                    }
                });
    }
}
