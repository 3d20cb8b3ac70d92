/*
 * Hosts the live group screen and ties its presenters, helpers and child fragments to one group,
 * identified by groupId. onCreateView registers account listeners and runs initComponents, which
 * attaches presenters, builds the views and installs a layout listener that shows or hides the
 * bottom mic area when bottomContainer2's top edge moves far enough; it then loads DakaInfo.
 * Widget, mic, user-leave and chat-message callbacks are forwarded to widgetFragment,
 * controlFragment, micListFragment, mediaController and sendMsgView, each checked for null where
 * the code checks it. addStudyRecord uploads or saves a record of the running live content. The
 * WeChat helpers turn a looked-up binding service's results into a Boolean callback.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyRecordSimpleVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o.LoggerRegistry;
import o.EventLogger;
import o.AccountSession;
import o.DensityUtils;
import o.dex;
import o.dvt;
import o.emz;
import o.RequestTransformer;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.SpannableHelper;
import o.EventTracker2;
import o.ConfigStrings;
import o.AccountSdk;
import o.DateUtils;
import o.RatingStateManager;
import o.AccountListener;
import o.AccountListenerHub;
import o.LogHelper;
import o.LogoutListener;
import o.RoomInfoHolder;
import o.Logger3;
import o.WeChatBindService;
import o.ToastUtils;
import o.ProxyFactory;
import o.MicStateVo;
import o.LeaveUserVo;
import o.RichTextParser;
import o.UserNameFormatter;
import o.ServiceLocator2;
import o.AutoDisposeHelper;
import o.ResultCallback;
import o.Callback;
import o.StudyReportService;
import o.NoticeHelper;
import o.ChatEventHelper;
import o.ModelCallback;
import o.EventHelper;
import o.NotifyHelper;
import o.LifecycleHelper;
import o.LiveObserver;
import o.RoomObserver;
import o.LiveStateListener;
import o.MicEventListener;
import o.GiftListener;
import o.CoursewareListener;
import o.WareListener;
import o.InviteListener;
import o.LiveEventListener;
import o.ToolListener;
import o.MicListener;
import o.WidgetListener;
import o.ChatListener;
import o.UserEventListener;
import o.ScoreHelper;
import o.LiveViewListener;

import org.greenrobot.eventbus.ThreadMode;

/**
 * GroupLiveFragment - 直播群Fragment
 */
public class GroupLiveFragment extends AbstractFragment
        implements
        LiveCallback,
        LiveEventListener,
        LiveObserver,
        MicAndHandUpListFragment.Listener,
        MicListener,
        UserEventListener,
        Observer,
        RoomObserver,
        View.OnClickListener,
        LiveStateListener,
        LiveActionListener,
        ChatEventHelper.Listener,
        CoursewareListener,
        ScoreHelper.Listener,
        ToolListener,
        LiveViewListener,
        MicEventListener,
        MicAndHandUpFragment.Listener,
        InviteListener,
        WidgetFragment.Listener,
        WidgetListener,
        WareListener,
        CoursewareFragment.Listener,
        ChatFragment.Listener,
        GiftListener,
        ChatListener {

    /**
     * Its height is changed by the layout listener in initComponents, by the same amount that
     * bottomContainer2's top edge moved.
     */
    private ViewGroup rootContainer;
    /**
     * Set from outside through setMediaController and may be null, so each use here checks it
     * first; it receives the interacting and widget-opened flags.
     */
    RoomInfoHolder mediaController;

    private View contentView2;
    private ModelCallback presenter;
    private LivePresenter presenter2;
    private String groupName;

    private View actionView;

    private View contentView;
    private View placeholderView;
    // 聊天 View
    private SendMsgViewV2 sendMsgView;
    boolean isLiveStarted;
    private SecurityView securityView;

    private Map<String, WareFragment> wareFragments;

    private CircleImageViewV2 avatarView;
    private TextView countText;
    private TextView titleText;
    private TextView hintText;

    private TextView countdownText;
    private NoticeHelper contentManager;
    private EventHelper controlHelper;

    private WidgetFragment widgetFragment;

    private View backgroundView;

    /**
     * Receives mic-state and leaving-user updates for every positive user id, not only the current
     * user's.
     */
    private MicAndHandUpListFragment micListFragment;
    /**
     * Told when the current user's interaction starts or ends, from both the mic callback and the
     * user-left callback.
     */
    private ControlFragment controlFragment;


    private ViewGroup bottomContainer2;
    private View bottomView;
    /**
     * Kept so initComponents can remove the previous instance before adding a new one; otherwise
     * each repeated view creation would stack another listener on bottomContainer2.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    private EventLogger eventLogger;

    /**
     * While true, opening the current user's mic skips setPageActive(false).
     */
    private boolean boardOpen;
    private boolean isLandscape;
    private int lastOrientation;

    private boolean groupReady;

    private LifecycleHelper lifecycleHelper;
    /**
     * The current group; it keys the DakaInfo query, the cached ActivityInfo lookup, the study
     * record and the group notifications.
     */
    long groupId;

    private Dialog exitDialog;

    private NotifyHelper earthQuakeDialog;

    /**
     * Filled by loadDakaInfo; set to null when the response or its data pack is missing, and left
     * unchanged when the request fails.
     */
    private DakaInfo dakaInfo;

    UserScoreVo userScore;

    /**
     * Returned as is by isInitPending.
     */
    private boolean initPending;
    private AccountListener eventListener;

    private LogoutListener liveStateController;

    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;

    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    private Callback<TGroupVideoQueueNtfVo> videoQueueCallback;

    private Callback<TGroupSilentListNtfVo> silentListCallback;

    Callback<LiveOperatorStateVo> operatorStateObserver;

    private Callback<ProtectionConfigVo> protectionConfigCallback;

    private LogHelper inviteListener;

    /**
     * Root view returned from onCreateView; inflated only on the first call and reused afterwards,
     * so later calls return the same view tree.
     */
    private View loadingView;

    /**
     * True after a large upward move of bottomContainer2's top edge hid bottomView, false after a
     * large downward move showed it again.
     */
    private boolean entranceHidden;

    /**
     * Ignores any event whose data is null, before any tracking is sent. Code 1 opens a widget,
     * code 2 closes one, code 3 forwards broadcast data, code 4 forwards a user-leave, and other
     * codes do nothing.
     */
    @emz(ǃ = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent ev) {
        Logger3.d("GroupLiveFragment", "onWidgetEvent");
        if (ev.getData() == null) {
            return;
        }

        switch (ev.getCode()) {
            case 1:
                Logger3.d("GroupLiveFragment", "onWidgetEvent open");
                // An OPEN_NOTIFY type is tracked as an open notify; every other type counts as an
                // open request.
                String eventName = ev.getType() == WidgetEvent.TYPE.OPEN_NOTIFY ?
                        "check_widget_open_notify" : "check_widget_open_request";
                // Kept when the data is not a WidgetFullObject, so the tracking event below is
                // still sent with this placeholder key.
                String identity = "noneOpenWidgetKey";
                if (ev.getData() instanceof WidgetFullObject) {
                    WidgetFullObject object = (WidgetFullObject)ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.openWidget(object);
                    }
                    identity = object.getWidgetCommonInfo().getWidgetKey();
                    // Called even when widgetFragment is null, so the presenter is told about the
                    // open regardless; it needs presenter to be set, which initComponents does.
                    presenter.openWidget(identity, widgetFragment);
                }

                EventTracker2.getInstance().event(getAppContext(), eventName)
                        .put("widget_key", (Object) identity)
                        .send();
                break;
            case 2:
                Logger3.d("GroupLiveFragment", "onWidgetEvent end");
                // Mirrors the open case: only CLOSE_CALLBACK is tracked as a callback, all other
                // types as a notify.
                String endEventName = ev.getType() == WidgetEvent.TYPE.CLOSE_CALLBACK ?
                        "check_widget_close_callback" : "check_widget_close_notify";
                String identity2 = "noneEndWidgetKey";
                if (ev.getData() instanceof WidgetCommonInfo) {
                    WidgetCommonInfo common = (WidgetCommonInfo)ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.closeWidget(common);
                    }
                    identity2 = common.getWidgetKey();
                    presenter.closeWidget(identity2);
                    // The widget-opened flag is cleared only when the data really is a
                    // WidgetCommonInfo.
                    if (mediaController != null) {
                        mediaController.setWidgetOpened(false);
                    }
                }
                EventTracker2.getInstance().event(getAppContext(), endEventName)
                        .put("widget_key", (Object) identity2)
                        .send();

                break;
            // Codes 3 and 4 only forward to widgetFragment and send no tracking event.
            case 3:
                Logger3.d("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (ev.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData broadcastData = (WidgetBroadcastData) ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.onBroadcastData(broadcastData);
                    }
                }
                break;
            case 4:
                Logger3.d("GroupLiveFragment", "onWidgetEvent user leave");
                if (ev.getData() instanceof WidgetUserLeaveVo) {
                    WidgetUserLeaveVo data = (WidgetUserLeaveVo) ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.onUserLeave(data);
                    }
                }
                break;
            default:
        }
    }

    /**
     * When the user is logged out it only starts the login flow; otherwise it finds a content id
     * to rate and shows the rating dialog for it.
     */
    @Override
    public void ensureLoggedIn() {
        if (!AccountSdk.getInstance().isLoggedIn()) {
            AccountSdk.getInstance().login(getActivity(), false, null);
        } else {
            // An id stored in RatingStateManager wins; otherwise getActiveContentId is used and
            // stored, even when empty, so an empty result is looked up again on the next call.
            String activityContentId = RatingStateManager.getInstance().getRatingContentId();
            if (TextUtils.isEmpty(activityContentId)) {
                activityContentId = getActiveContentId();
                RatingStateManager.getInstance().setRatingContentId(activityContentId);
            }

            // No dialog is shown when neither source gave an id.
            if (!TextUtils.isEmpty(activityContentId)) {
                showRatingDialog(activityContentId);
            }
        }
    }

    @Override
    public boolean isInitPending() {
        return initPending;
    }

    /**
     * Runs on every onCreateView. Presenters and the notice helper are attached before the views
     * are built, and the layout listener is installed before initGroupLive, then the group proxy
     * is told to refresh.
     */
    private void initComponents() {
        presenter2 = new LivePresenter(getActivity());
        contentManager = new NoticeHelper();
        presenter2.attachView(this);
        contentManager.attachView(this);

        initViews();
        initSubjectState();
        applyActiveLayout();
        // presenter is created here, after the view setup, and onWidgetEvent calls it for codes 1
        // and 2, so those events rely on this having run.
        controlHelper = new EventHelper();
        controlHelper.attachView(this);
        presenter = new ModelCallback();
        presenter.attachView(this);

        refreshToolPanel();
        initSendMsgView();
        initDrawTextEdit();

        // 软键盘或面板弹起时隐藏连麦区域，收起时恢复
        bottomContainer2.removeOnLayoutChangeListener(layoutChangeListener);
        layoutChangeListener =
                new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v,
                                               int left,
                                               int top,
                                               int right,
                                               int bottom,
                                               int oldLeft,
                                               int oldTop,
                                               int oldRight,
                                               int oldBottom) {
                        // Only vertical moves count; a change of width alone, or a missing
                        // rootContainer, leaves everything as it was.
                        if ((top != oldTop || bottom != oldBottom) && rootContainer != null) {
                            RelativeLayout.LayoutParams rootContainerParams = (RelativeLayout.LayoutParams) rootContainer
                                    .getLayoutParams();
                            // Example: top goes from 1200 to 600, so the root height shrinks by
                            // 600; going back from 600 to 1200 adds the 600 again.
                            rootContainerParams.height = rootContainerParams.height + top - oldTop;

                            rootContainer.setLayoutParams(rootContainerParams);

                            // The 220 dp threshold is converted with the current density; at a
                            // density of 2 it is 440 px.
                            int minKeyoardAndPanelHeight =
                                    DensityUtils.dpToPx(getAppContext(), 220.0F);

                            // In the special orientation state the root height is still adjusted,
                            // but bottomView visibility and the entrance view are left alone.
                            boolean specialStatus = isSpecialStatus(getRequestedOrientationSafe());
                            if (!specialStatus) {
                                // With a 440 px threshold, top moving from 1200 to 600 (600 up)
                                // hides bottomView, 600 back to 1200 shows it, and a 300 px move
                                // in either direction changes nothing.
                                if (top > oldTop) {
                                    if (top - oldTop >= minKeyoardAndPanelHeight) {
                                        bottomView.setVisibility(View.VISIBLE);
                                        entranceHidden = false;
                                        Log.d("CC_FIX", "mMicAndHandUpFragmentParentView VISIBLE");
                                    }
                                } else {
                                    if (oldTop - top >= minKeyoardAndPanelHeight) {
                                        bottomView.setVisibility(View.GONE);
                                        entranceHidden = true;
                                        Log.d("CC_FIX", "mMicAndHandUpFragmentParentView GONE");
                                    }
                                }
                                // Called after every vertical move outside the special state, even
                                // one below the threshold.
                                updateEntranceView();
                            }

                            Log.d("chatview", "onLayoutChange minKeyoardAndPanelHeight = "
                                    + minKeyoardAndPanelHeight);
                            Log.d("chatview",
                                    "onLayoutChange t: " + top + ", oldT = " + oldTop + ", Math.abs(t - oldT) =  "
                                            + (Math.abs(top - oldTop)));
                        }
                    }
                };
        bottomContainer2.addOnLayoutChangeListener(layoutChangeListener);

        // The refresh notice uses RefreshExceptGroupChat for the current groupId.
        initGroupLive();
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(groupId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        ProxyFactory.getInstance().getGroupProxy().notifyGroup(info);
        Logger3.d("CREATE_FLOW", "init-notifyCloseGroup mSubjectId:" + groupId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventLogger is registered with the registry once per fragment creation.
        LoggerRegistry.getInstance().register(eventLogger);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation happens once; later calls return the cached view without inflating again.
        if (loadingView == null) {
            loadingView = inflater.inflate(com.quavivik.ralnotor.live.R.layout.live_activity_live, container, false);
        }

        // The three account listeners are added on every onCreateView call.
        AccountListenerHub.getInstance().addAccountListener(eventListener);
        AccountListenerHub.getInstance().addLogoutListener(liveStateController);
        AccountListenerHub.getInstance().addLogHelper(inviteListener);

        // Builds new presenters and helpers each time, replacing those from any earlier call.
        initComponents();

        // The DakaInfo request starts after initComponents and fills dakaInfo asynchronously.
        loadDakaInfo();
        return loadingView;
    }

    /**
     * Queries DakaInfo for groupId with the fixed argument 1, applies RequestTransformer's
     * schedulers and binds the subscription to the activity through AutoDisposeHelper.
     */
    private void loadDakaInfo() {
        AutoDisposeHelper.bind(
                RequestTransformer.applySchedulers(lifecycleHelper.queryDakaInfo(1, groupId))
                        .ǃ(new dex() {
                            @Override
                            public void accept(Object value) throws Exception {
                                DakaInfoVO dakaInfoVO = (DakaInfoVO) value;
                                // Any missing level in the response is stored as null, not kept
                                // from an earlier load.
                                if (dakaInfoVO != null && dakaInfoVO.getDataPack() != null) {
                                    dakaInfo = dakaInfoVO.getDataPack().getDakaInfo();
                                } else {
                                    dakaInfo = null;
                                }
                            }
                        }, new dex() {
                            @Override
                            public void accept(Object value) throws Exception {
                                // A failure is only logged, so dakaInfo keeps its previous value.
                                Throwable throwable = (Throwable) value;
                                Logger3.e("GroupLiveFragment", throwable.getMessage());
                            }
                        })
                , getActivity());
    }

    /**
     * Dismisses any dialog fragment, the sale view and the loading dialog first, then switches
     * group only for a new id.
     */
    public void reloadFromBundle(Bundle param) {
        dismissDialogFragment();
        resetLiveSaleView();
        dismissLoadingDialog();

        // Example: with the current id 42, a bundle holding 42 or no id at all (read as -1) only
        // dismisses the dialogs; a bundle holding 77 triggers the switch.
        long groupId = param.getLong("extra_subject_id", -1L);
        if (this.groupId != groupId && groupId != -1L) {
            Logger3.d("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + this.groupId + "; groupId: " + groupId);
            GroupNotifyInfo info = new GroupNotifyInfo();
            info.setGroupId(groupId);
            info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            // The refresh notice is sent for the new id before switchGroup runs.
            ProxyFactory.getInstance().getGroupProxy().notifyGroup(info);
            switchGroup(groupId);
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public void setMediaController(RoomInfoHolder mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * Acts on the current user's own mic change by starting or ending interaction, and updates the
     * mic list for any positive user id.
     */
    @Override
    public void onMicStateChanged(MicStateVo micUserVo) {
        int userId = AccountSdk.getInstance().getUserId();
        int appUserId = micUserVo.getUserId();
        boolean open = micUserVo.isOpen();

        // Non-positive ids never match, so a zero or negative id on both sides is not treated as
        // the current user.
        if (appUserId == userId && appUserId > 0) {
            if (open) {
                if (controlFragment != null) controlFragment.onInteractStart();

                if (mediaController != null) mediaController.setInteracting(true);

                // While boardOpen is true the page is left active when the mic opens.
                if (!boardOpen) {
                    setPageActive(false);
                }
            } else {
                if (controlFragment != null) controlFragment.onInteractEnd();

                if (mediaController != null) mediaController.setInteracting(false);
                // The end-of-interaction toast appears only on the mic-close path, not when the
                // user leaves.
                ToastUtils.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_interact_ppt_end_tip));
            }
        }

        // 更新连麦消息
        if (micListFragment != null && appUserId > 0) {
            // Runs for every positive user id, so the list shows every user's mic state.
            micListFragment.updateMicState(appUserId, open);
        }
    }

    /**
     * A null user is ignored; otherwise the leaving user is removed from the mic list and, when it
     * is the current user, interaction ends.
     */
    @Override
    public void onUserLeft(LeaveUserVo user) {
        if (user == null)
            return;

        int userId = AccountSdk.getInstance().getUserId();

        int appUserId = user.getUserId();

        // When the current user leaves, interaction is marked as ended, the same as on the
        // mic-close path.
        if (appUserId == userId && appUserId > 0) {
            if (controlFragment != null) controlFragment.onInteractEnd();
            if (mediaController != null) mediaController.setInteracting(false);
        }

        // 更新连麦消息
        if (micListFragment != null && appUserId > 0) {
            // Done for any positive id, whether or not it is the current user.
            micListFragment.removeUser(appUserId);
        }
    }

    /**
     * Records the group's running live content as studied: uploaded with a tracking event when
     * logged in, otherwise passed to saveStudyRecord.
     */
    private void addStudyRecord() {
        if (getActivity() == null) {
            return;
        }

        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        // Nothing is recorded unless the cached activity has state 1 and its live info carries a
        // non-empty content id.
        if (activityInfo == null
                || activityInfo.getActivityState() != 1
                || activityInfo.getLiveInfo() == null
                || TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            return;
        }

        StudyRecordVo studyRecord = new StudyRecordVo();
        // The content id must parse as a long; "12345" gives 12345, while "abc" prints the stack
        // trace and records nothing.
        try {
            String contentId = activityInfo.getLiveInfo().getContentId();
            Long longContentId = Long.parseLong(contentId);
            studyRecord.setContentId(longContentId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        studyRecord.setContentName(activityInfo.getLiveInfo().getName());
        // Content type 1 and status 0 are fixed for every record made here.
        studyRecord.setContentType(1);
        studyRecord.setContentStatus(0);
        studyRecord.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());
        // The long groupId is narrowed to int for the record.
        studyRecord.setGroupId((int) groupId);
        // The creation time uses the server time from AccountSession, not the device clock, and
        // the tracking event reuses it as RecordTime.
        String currentTimeStr = DateUtils.formatTime(AccountSession.getInstance().getServerTime());
        studyRecord.setCreatedTime(currentTimeStr);

        List<StudyRecordSimpleVo> studyRecordList = new ArrayList<StudyRecordSimpleVo>();
        // The upload takes a list, so the one record is converted and wrapped in a single-entry
        // list.
        studyRecordList.add(UserNameFormatter.toSimpleRecord(studyRecord));

        if (AccountSdk.getInstance().isLoggedIn()) {
            // Playback position and length are always sent as "0" with status "live".
            EventTracker2.getInstance().event(getActivity(), "Program_Progress")
                    .put("userid", AccountSdk.getInstance().getUserId())
                    .put("menuid", (Object) String.valueOf(studyRecord.getContentId()))
                    .put("status", (Object) "live")
                    .put("CurrentTime", (Object) "0")
                    .put("length", (Object) "0")
                    .put("RecordTime", (Object) studyRecord.getCreatedTime())
                    .send();

            // Stays empty unless logged in; inside this branch the check always holds, so the user
            // token is used.
            String serviceUserId = "";
            if (AccountSdk.getInstance().isLoggedIn()) {
                serviceUserId = ConfigStrings.getInstance().getUserToken();
            }

            ProxyFactory.getInstance().getStudyRecordProxy().uploadStudyRecords(serviceUserId, studyRecordList, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The report service is notified only if it is registered; the study record
                    // notifier is told either way.
                    StudyReportService reportCellService = ServiceLocator2.getInstance().getService(StudyReportService.class);
                    if (reportCellService != null) {
                        Logger3.i("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                        reportCellService.notifyAddStudyRecordFinished();
                    }

                    ProxyFactory.getInstance().getStudyRecordNotifier().notifyStudyRecordAdded(studyRecord);
                }

                @Override
                public void onFailure(Integer errCode, String msg) {
                    // A failed upload is only logged; the record is not passed to saveStudyRecord.
                    Logger3.i("GroupLiveFragment", "postStudyRecordList fail.............");
                }
            });
        }else {
            // Logged-out users get no tracking event; the record goes to saveStudyRecord.
            ProxyFactory.getInstance().getStudyRecordProxy().saveStudyRecord(studyRecord);
        }
    }

    /**
     * Does nothing once the activity is finished; otherwise it turns the message into spanned text
     * and appends it to sendMsgView.
     */
    @Override
    public void onMessageReceived(MessageVo messageVO) {
        if (isActivityFinished()) return;

        String displayContent = messageVO.getContent();

        // 若该条消息为富文本，则替换content为解析后的文本
        RichText richText = RichTextParser.parse(messageVO);
        // Only content type 12 with a parsed RichText uses the parsed text; any other message
        // keeps its raw content.
        if (messageVO.getContentType() == 12 && richText != null) {
            displayContent = richText.getDisplayContent();
            if (richText.isAtAll()) {
                 // An at-all message gets the localized at-all label and a line break before its
                 // text.
                 displayContent = getString(com.quavivik.ralnotor.live.R.string.live_at_all) + "\n" + displayContent;
            }
        }

        SpannableStringBuilder ssb = SpannableHelper.build(getActivity(), displayContent);
        sendMsgView.append(ssb);
    }

    /**
     * Looks up WeChatBindService and reports through callback.onSuccess; a missing service reports
     * true.
     */
    private void checkWeChatBind(final ResultCallback<Boolean> callback) {
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (weChatBindService != null) {
            // The callback receives isBind, not isBindCancelled.
            weChatBindService.checkBind(
                    getActivity(),
                    new Function2<Boolean, Boolean, dvt>() {
                        @Override
                        public dvt invoke(Boolean isBind, Boolean isBindCancelled) {
                            if (callback != null) {
                                callback.onSuccess(isBind);
                            }
                            return null;
                        }
                    },
                    new Function0<dvt>() {
                        @Override
                        public dvt invoke() {
                            // This path reports false only while the activity is alive and the
                            // user is logged out; otherwise the callback is not called from here.
                            if (isActivityFinished()) return null;

                            if (!AccountSdk.getInstance().isLoggedIn() && callback != null) {
                                callback.onSuccess(false);
                            }
                            return null;
                        }
                    }
            );
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Same flow as checkWeChatBind, but calls the service's bind instead of checkBind.
     */
    private void bindWeChatAccount(final ResultCallback<Boolean> callback) {
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (weChatBindService != null) {
            // As in checkWeChatBind, the callback receives isBind, and a missing service
            // reports true.
            weChatBindService.bind(
                    getActivity(),
                    new Function2<Boolean, Boolean, dvt>() {
                        @Override
                        public dvt invoke(Boolean isBind, Boolean isBindCancelled) {
                            if (callback != null) {
                                callback.onSuccess(isBind);
                            }
                            return null;
                        }
                    },
                    new Function0<dvt>() {
                        @Override
                        public dvt invoke() {
                            // Reports false only when the activity is alive and the user is logged
                            // out; in any other case nothing is reported from this path.
                            if (isActivityFinished()) return null;

                            if (!AccountSdk.getInstance().isLoggedIn() && callback != null) {
                                callback.onSuccess(false);
                            }
                            return null;
                        }
                    }
            );
        } else {
            callback.onSuccess(true);
        }
    }
}
