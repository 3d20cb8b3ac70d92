/*
 * Runs the screen for one live group room and rebuilds it when the user or the group changes.
 * switchGroup and switchUser clear the flags, listeners and per-group views, re-register listeners
 * and then call prepareGroup. prepareGroup loads the group's open result, stores its next type in
 * liveStatus and hands it to handleGroupState. handleGroupState routes each next-type code to chat
 * entry, self-info handling, activity-state and notice loading, or open-error handling. The shared
 * state is groupId plus the active, groupReady and liveStatus fields, so the old group must be
 * torn down before groupId is reassigned.
 */
package com.quavivik.ralnotor.module.tgroup.live;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupDiscussInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.GroupSelfInfoMute;
import com.ralnotor.module.group.UserInfo;
import com.google.gson.Gson;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.module.discuss.ui.DiscussActivity;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import o.AudioController;
import o.ddj;
import o.deh;
import o.dex;
import o.RequestTransformer;
import o.ErrorCallback;
import o.OpenGroupResult;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.GroupLiveService;
import o.AccountSdk;
import o.u131u4e9;
import o.MuteManager;
import o.GroupLiveLookup;
import o.Logger3;
import o.ToastUtils;
import o.CallStateChecker;
import o.ChatPermissionHelper;
import o.ProxyFactory;
import o.UserScoreCache;
import o.NoticeApi;
import o.GroupCacheClearer;
import o.ServiceLocator2;
import o.AutoDisposeHelper;
import o.GroupOpenNavigator;
import o.Callback;
import o.NoticeHelper;
import o.ChatEventHelper;
import o.ModelCallback;
import o.EventHelper;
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
import o.RoomEventHelper;
import o.UserEventListener;
import o.LiveMessageHelper;
import o.LiveStatusManager;
import o.ScoreListener;

/**
 * the fragment implements all these listener interfaces itself, so every callback from the chat,
 * mic, courseware, widget and tool parts arrives here and acts on the fields below.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener, LiveStateListener, LiveActionListener, ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener, MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener, CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {

    private int category;
    private boolean active;
    private ViewGroup contentLayout;
    private OrientationEventListener orientationListener;
    private VoiceDialog voiceDialog;
    private LinearLayout toolLayout;
    private ModelCallback modelCallback;
    private RelayVideoFragment relayVideoFragment;
    private int domain;
    private DrawTextEditView drawTextEditView;
    private TextWatcher textWatcher;
    private boolean groupReady;
    private SecurityView securityView;
    private ImageView coverImageView;
    private DialogFragment dialogFragment;
    private int lastOrientation;
    private String currentStatus;
    private ddj<Object> emitter;
    private int pendingCount;
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;
    private String extraData;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;
    private LiveMessageHelper liveMessageHelper;
    private ImageView menuImageView;
    private TextView titleView;
    private AnswerFragment answerFragment;
    private View hideView;
    private WareFragment.Type currentWareType;
    private LiveToolPanelView toolPanelView;
    private LinearLayout tipLayout;
    private LiveExceptionView exceptionView;
    private LinearLayout statusLayout;
    private int panelHeight;
    private EventHelper eventHelper;
    /**
     * id of the group currently shown; among the methods here only switchGroup reassigns it, and
     * every cache, repository and request lookup below reads it.
     */
    long groupId;
    private TextView subtitleView;
    private TextView hintView;
    private View dividerView;
    private NoticeHelper noticeHelper;
    private RoomEventHelper groupStateManager;
    private TextView countView;
    private View contentView = null;
    /**
     * keyed by WareFragment.Type name(), so the value under each key is cast to the matching
     * fragment class by updateWareFragments.
     */
    private Map<String, WareFragment> wareFragments;
    private int selectedIndex;
    private boolean boardOpen;
    private deh disposable;
    /**
     * set to true when the open result reports a failing code and to false when it reports
     * success, in handleGroupState.
     */
    private boolean groupFlowCreated;
    private NoticeApi requestBuilder;
    private LifecycleHelper lifecycleHelper;
    /**
     * holds the next type of the latest open result; switchUser sets it to -1 until prepareGroup
     * gets a non-null result again.
     */
    private int liveStatus;
    /**
     * checked together with isAnimating in the next-type 5 branch; both are cleared once the
     * sign-course banner is refreshed, and switchGroup clears both.
     */
    private boolean flagD;
    private boolean isAnimating;
    private boolean chatVisible;
    private int groupIndex;
    UserScoreVo userScore;
    boolean isShowing;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveCallback;
    private Callback<TGroupTopToolNtfVO> topToolCallback;
    Callback<TGroupInviteMicNotifyVo> inviteMicCallback;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    Callback<LiveOperatorStateVo> operatorStateCallback;

    /**
     * passes the fullscreen flag to whichever of the desktop, file and relay-video fragments is
     * registered, so a missing entry is skipped and not cast.
     */
    private void updateWareFragments(boolean isFullscreen) {
        if (wareFragments.containsKey(WareFragment.Type.desktop.name())) {
            ((DesktopFragment) wareFragments.get(WareFragment.Type.desktop.name())).setFullscreen(isFullscreen);
        }

        if (wareFragments.containsKey(WareFragment.Type.file.name())) {
            ((MediaVideoFragment) wareFragments.get(WareFragment.Type.file.name())).setFullscreen(isFullscreen);
        }

        if (wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name())).setFullscreen(isFullscreen);
        }

        // only entering fullscreen triggers the extra callback; leaving it just updates the
        // fragments.
        if (isFullscreen) {
            onFullscreenEntered();
        }
    }

    /**
     * reloads the same group for a different account: the cached group entry is dropped, the flags
     * are reset and the group is loaded again.
     */
    private void switchUser() {
        Logger3.d("GroupLiveFragment", "switchUser");

        ProxyFactory.getInstance().getGroupCache().clearGroup(groupId);

        // the enter state is reset only when the room was active and no answer sheet is present;
        // otherwise it is left as it is.
        if (active && !hasAnswerSheet()) {
            GroupEnterState.INSTANCE.setState(0);
        }

        // -1 marks the status as unknown until prepareGroup stores the next type of a new result.
        liveStatus = -1;
        active = false;
        groupReady = false;

        showControlFragment(0);
        // listeners are unregistered before being registered again, so the new user does not
        // receive each event twice.
        unregisterLiveObservers();
        unregisterGlobalListener();

        registerGlobalListener();

        stopUsableTimer();

        refreshToolPanel();

        // the load runs last so that its callbacks see the reset flags and the refreshed tool
        // panel.
        prepareGroup();
    }

    /**
     * moves the screen to another group. Everything tied to the old id (flags, live status,
     * observers, views, notices, enter state, cached group, controls, dialog, mic list) is reset
     * before the new id is stored.
     */
    private void switchGroup(long groupId) {
        Logger3.d("GroupLiveFragment", "switchGroup");

        active = false;
        groupReady = false;
        boardOpen = false;

        // security state is reset along with the flags so the new group starts from the same state
        // as a fresh load.
        resetSecurityState();

        isAnimating = false;
        flagD = false;

        LiveStatusManager.INSTANCE.reset();
        unregisterLiveObservers();
        unregisterGlobalListener();

        resetLiveViewsForGroup();

        // a null ware type means no courseware is selected until the new group sends one.
        currentWareType = null;
        noticeHelper.reset();

        GroupEnterState.INSTANCE.setState(0);
        // the previous group is still current here
        GroupCacheManager.INSTANCE.updateGroup(this.groupId, null);
        disposable.ι();
        if (controlFragment != null) {
            controlFragment.resetControls();
        }
        dismissConfirmDialog();

        // the list is cleared before being set to null, so any other holder of the same list also
        // sees it empty.
        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }

        // chat visibility and the group index go back to their defaults for the new group.
        this.chatVisible = true;
        this.groupIndex = 0;
        // from here on groupId is the new group, so the relay video fragment, the state manager
        // and prepareGroup all work with it.
        this.groupId = groupId;

        if (relayVideoFragment != null) {
            relayVideoFragment.setGroupId(this.groupId);
        }

        initSubjectState();

        attachPreviewContainer();
        applyActiveLayout();

        refreshToolPanel();

        if (groupStateManager != null) {
            groupStateManager.setGroupId(this.groupId);
        }

        registerGlobalListener();
        // the live status is set to 1 before the load; once the load succeeds, prepareGroup
        // overwrites liveStatus with the next type of the result.
        applyLiveStatus(1, true);

        prepareGroup();
    }

    /**
     * loads the open result for the current groupId and registers the subscription with
     * disposable, so a later switch can dispose of it.
     */
    private void prepareGroup() {
        disposable.ι(GroupCacheManager.INSTANCE.loadGroup(groupId)
                .ι(u131u4e9.ι())
                .ǃ(new dex() {
                    @Override
                    public void accept(Object value) throws Exception {
                        onGroupModel((OpenGroupResult) value);
                    }

                    public void onGroupModel(OpenGroupResult groupModel) throws Exception {
                        // a null result keeps the previous liveStatus. handleGroupState then
                        // returns early, but loadEntranceStatus still runs.
                        if (groupModel != null) {
                            liveStatus = groupModel.getNextType();
                        }
                        handleGroupState(groupModel);

                        loadEntranceStatus();
                    }
                }, new dex() {
                    @Override
                    public void accept(Object value) throws Exception {
                        onThrowable((Throwable) value);
                    }

                    // a failed load is only logged; nothing is retried, and the flags keep the
                    // values set before the call.
                    public void onThrowable(Throwable throwable) throws Exception {
                        Logger3.d("GroupLiveFragment", "prepareGroup throwable = " + throwable.getMessage());
                    }
                }));
    }

    /**
     * sends the engine type of the current group to the exception view, if the view exists.
     */
    private void updateExceptionEngine() {
        if (exceptionView != null) {
            exceptionView.setEngineType(getEngineType());
        }
    }

    /**
     * returns 0 when the group is not in the repository, so the exception view gets 0 in that
     * case.
     */
    private int getEngineType() {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupRepository().getGroup(groupId);
        if (groupVo != null) {
            return groupVo.getEngine_type();
        } else {
            return 0;
        }
    }

    /**
     * acts on one open result according to its next-type code. Codes 1, 2, 3, 4, 5 and 7 each have
     * a branch, and any other code has no effect. Nothing is done once the activity is finishing
     * or when the result is null.
     */
    private void handleGroupState(OpenGroupResult groupModel) {
        if (isActivityFinished()) {
            Logger3.d("GroupLiveFragment", "isActivityFinished");
            return;
        }

        if (groupModel == null) {
            Logger3.d("GroupLiveFragment", "groupModel == null");
            return;
        }

        Logger3.d("GroupLiveFragment", "groupModel.getNextType() = " + groupModel.getNextType());
        if (groupModel.getNextType() == 1) {

            int code = groupModel.getOpenCode();
            // open codes 0 and 32822 both count as success and enter the chat room; any other
            // code, such as 11, marks the flow as created and goes to handleOpenError.
            if (code != 0 && code != 32822) {
                groupFlowCreated = true;
                handleOpenError(code, groupModel.getOpenInfo());
            } else {

                groupFlowCreated = false;
                enterChatRoom();
            }
        } else if (groupModel.getNextType() == 2) {

            ((GroupComponentActivity) getActivity()).updateMenuState();
            // next type 2 refreshes the host activity's menu and the exception view's engine type,
            // and does nothing else.
            updateExceptionEngine();
        } else if (groupModel.getNextType() == 3) {

            // the group-live service may be absent from the locator, so each notification is
            // guarded by a null check.
            GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
            if (lookup != null) {
                lookup.notifyGroupEnter(groupId);
            }

            handleSelfInfo(groupModel.getSelfInfo());

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_MYSELF_INFO");
        } else if (groupModel.getNextType() == 4) {

            // activity state defaults to 0 when the result carries no activity info, and the same
            // value feeds both the state change and the notice load.
            short activityState = 0;
            if (groupModel.getActivityInfo() != null) {
                activityState = groupModel.getActivityInfo().getActivityState();
            }

            onActiveStateChanged(activityState);

            loadDefaultNotice(activityState);

            if (toolPanelView != null) {
                toolPanelView.syncQuizStat();
            }

            // mute state is re-read from the cached self info after the activity state is applied.
            checkMuteState();

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_ACTIVITY_SIMPLE_INFO");
        } else if (groupModel.getNextType() == 5) {

            if (chatFragment != null) {
                chatFragment.clearMessages();
            }

            // if flagD is already set, the banner is refreshed right away and both flags are
            // cleared; otherwise isAnimating stays true.
            isAnimating = true;
            if (flagD) {
                refreshSignCourseBanner();

                isAnimating = false;
                flagD = false;
            }
        } else if (groupModel.getNextType() == 7) {

            ((GroupComponentActivity) getActivity()).updateMenuState();
            // enterChatRoom runs first, so its leave notification goes out before the enter
            // notification below.
            enterChatRoom();

            GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
            if (lookup != null) {
                lookup.notifyGroupEnter(groupId);
            }

            // here the activity state comes from the cached Group for the result's group id, not
            // from activity info in the result.
            Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupModel.getGroupId()));

            short activityState = 0;
            if (group != null) {
                activityState = group.activityState();
            }

            onActiveStateChanged(activityState);

            loadDefaultNotice(activityState);

            if (toolPanelView != null) {
                toolPanelView.syncQuizStat();
            }

            if (chatFragment != null) {
                chatFragment.clearMessages();
            }

            updateExceptionEngine();
            checkMuteState();

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ALREADY");
        } else {
            // any other next type is read here and ignored.
            groupModel.getNextType();
        }
    }

    /**
     * opens the discussion page only when the group is not live (activity state not 1), the page
     * is not already showing, and the self info carries an active discussion. Every other case
     * only logs.
     */
    private void handleSelfInfo(GroupSelfInfo selfInfo) {
        short activityState = 0;
        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
        if (group != null) {
            activityState = group.activityState();
        }
        // a missing cached group leaves activityState at 0, which counts as not live.
        if (activityState == 1) {

            Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "直播中");
        } else {
            if (isDiscussPageShowing()) {

                Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "已经在讨论组中");
            } else {
                if (selfInfo != null && selfInfo.getDiscussInfo() != null) {
                    GroupDiscussInfo discussInfo = selfInfo.getDiscussInfo();
                    if (discussInfo.getIsActive()) {

                        DiscussActivity.Companion.start(getContext(), discussInfo.getOpenDiscuss(), groupId, "");
                    }
                } else {

                    Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "DiscussInfo为空");
                }
            }
        }
    }

    /**
     * replays a mute from the cached self info, and only when it has a positive start time and a
     * forbid time of 0.
     */
    private void checkMuteState() {
        GroupSelfInfo selfInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
        if (selfInfo == null) {
            return;
        }
        GroupSelfInfoMute info = selfInfo.getMuteInfo();
        // for example, startTime 100 and forbidTime 0 clears any existing mute and call state for
        // the group, then stores a mute notice for the current user with those two values.
        if (info != null && info.getStartTime() > 0 && info.getForbidTime() == 0) {
            MuteManager.getInstance().clearMute(groupId);
            TGroupAddMuteNtfVo vo = new TGroupAddMuteNtfVo();
            vo.setStartTime((int) info.getStartTime());
            vo.setForbidTime((int) info.getForbidTime());
            vo.setUserId(AccountSdk.getInstance().getUserId());
            vo.setGroupId(groupId);

            CallStateChecker.getInstance().clearCallState(groupId);
            ProxyFactory.getInstance().getMuteRepository().addMute(groupId, vo);
        }
    }

    /**
     * if the user's identity for this group is not accepted by isValidMicState, the user leaves
     * the group and the activity is finished.
     */
    private void checkIdentity() {
        UserGroupVo vo = (ProxyFactory.getInstance().getUserGroupRepository().getGroup(groupId));

        // a missing user-group record is treated as identity 255.
        if (!isValidMicState(vo != null ? vo.getIndentity() : 255)) {
            GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);

            if (navigator != null) {
                navigator.leaveGroup(getActivity(), groupId);
            }

            if (!isActivityFinished()) {
                getActivity().finish();
            }
        }
    }

    /**
     * prepares the chat for this group: the user score is loaded, audio is muted, the call state
     * is reset with a null map and the chat fragment is bound to the room. Nothing runs once the
     * activity is finishing.
     */
    private void enterChatRoom() {
        if (isActivityFinished()) {
            return;
        }

        loadUserScore();

        AudioController.getInstance().setMute(true);

        CallStateChecker.getInstance().updateState((Map) null);

        if (chatFragment != null) {
            chatFragment.prepareRoom();
            // the chat fragment gets the category, domain, group id and the chat-limit flag, and
            // each value is read at the time of this call.
            chatFragment.bindRoom(category, domain, groupId, isChatLimited());
        }

        GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (lookup != null) {
            lookup.notifyGroupLeave(groupId);
        }
    }

    /**
     * sets userScore and the chat fragment's score, and saves the result in UserScoreCache under
     * the current user and group. The score is fetched only when the group option enables it.
     */
    private void loadUserScore() {
        GroupVo groupVo = (GroupVo) ProxyFactory.getInstance().getGroupCacheRepository().getMemory().getGroup(groupId);

        // bit 0x40 of the group's other bitmask turns on user scores
        boolean isPass = false;
        if (groupVo != null) {
            int option = groupVo.getOtherBitmask();
            // for example, option 0x44 (68) & 64 gives 64, so the score is fetched; option 0x20
            // gives 0, so it is cleared.
            if ((option & 64) == 64) {
                isPass = true;
            }
        }

        if (isPass) {
            disposable.ι(RequestTransformer.transform(lifecycleHelper.getUserScore(groupId))
                    .ǃ(new dex() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onUserScore((UserScoreVo) value);
                        }

                        public void onUserScore(UserScoreVo vo) throws Exception {
                            userScore = vo;

                            if (chatFragment != null) {
                                chatFragment.setUserScore(userScore);
                            }

                            // on success the score is stored as Gson JSON, so a reader of the
                            // cache can rebuild the same object.
                            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(),
                                    groupId, new Gson().toJson(userScore));
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // a failed fetch leaves the same empty entry and null score as a group
                            // without scores, so later readers cannot tell the two cases apart.
                            userScore = null;
                            if (chatFragment != null) {
                                chatFragment.setUserScore((UserScoreVo) null);
                            }

                            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(), groupId, "");

                            Logger3.d("GroupLiveFragment", "getUserScore fail = " + message);
                        }
                    }));
        } else {
            userScore = null;
            if (chatFragment != null) {
                chatFragment.setUserScore((UserScoreVo) null);
            }

            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(), groupId, "");
        }
    }

    /**
     * handles a failed open by its code. Codes 32813, 11 and 18 re-route the user through the
     * navigator and then finish. Codes 3, 32913 and 2 show a dialog and stay on the screen. Code 1
     * only shows a toast. Any other code shows a toast, unless it is -200, and then finishes.
     */
    private void handleOpenError(int errorCode, GroupOpenInfo openInfo) {
        if (isActivityFinished()) {
            return;
        }

        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (errorCode == 32813) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupRepository().getGroup(groupId);
            // a group with open type 1 and charge flag 1 is opened with the server's reason, or ""
            // when none is given; any other group is opened with the cached params.
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {

                if (navigator != null) {
                    String reason = "";
                    if (openInfo != null && openInfo.getReason() != null) {
                        reason = openInfo.getReason();
                    }

                    navigator.openWithReason(getActivity(), groupId, reason);
                }
            } else {
                if (navigator != null) {
                    navigator.openWithParams(getActivity(), groupId, false, takeCachedParams());
                }
            }
            finishAndNotify();
        } else if (errorCode == 11) {

            if (navigator != null) {
                navigator.openWithParams(getActivity(), groupId, false, takeCachedParams());
            }
            finishAndNotify();
        } else if (errorCode == 18) {

            if (navigator != null) {
                navigator.openWithParams(getActivity(), groupId, false, takeCachedParams());
            }
            finishAndNotify();
        } else if (errorCode == 3) {
            // no-permission and school-mismatch errors show a dialog and do not call
            // finishAndNotify.
            showErrorDialog(getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_no_power));
        } else if (errorCode == 32913) {
            showErrorDialog(getString(com.quavivik.ralnotor.live.R.string.logic_group_open_school_not_matched));
        } else if (errorCode == 1) {
            ToastUtils.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_pubres_network_error_tip));
        } else if (errorCode == 2) {

            // for code 2, local messages, the conversation, cached group data and the unread count
            // are all removed before the not-exist dialog is shown.
            ProxyFactory.getInstance().getMessageRepo().clearMessages(MessageVo.CATEGORY.GroupChat.getValue(), groupId, MessageVo.DOMAIN.Group.getValue());
            ProxyFactory.getInstance().getConversationRepo().removeConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId);
            GroupCacheClearer.getInstance().clear(groupId);
            ProxyFactory.getInstance().getChatRepo().clearUnread(groupId);

            showErrorDialog(getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_group_not_exist));
        } else {
            // for example, code 500 shows the fail message with 500 filled in and then finishes;
            // -200 finishes without a toast.
            if (errorCode != -200) {
                String errorMsg = getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_fail, Integer.valueOf(errorCode));
                ToastUtils.makeToast(getAppContext(), errorMsg, 1).show();
            }
            finishAndNotify();
        }
    }

    /**
     * returns 255 when the self info or its user is missing, and otherwise the user's identity
     * cast to int.
     */
    private int getUserIdentity() {
        int entityId = 255;
        GroupSelfInfo selfInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
        UserInfo info = null;
        if (selfInfo != null) {
            info = selfInfo.getUser();
        }
        if (info != null) {
            entityId = (int) info.getIdentity();
        }
        return entityId;
    }

    /**
     * asks the notice API for this group's notice, and only when the group's modality is 2 and the
     * user's identity passes isValidMicState. The request is bound to the activity through
     * AutoDisposeHelper, and errors are ignored.
     */
    private void loadNotice(final int status, boolean isNew) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupRepository().findGroup(groupId);
        if (groupVo == null) {
            return;
        }

        if (groupVo.getModality() == 2 && isValidMicState(getUserIdentity())) {

            // the isNew flag is 1 when the caller passes true or the helper reports the group as
            // new; for example, false from the caller and true from the helper still give 1.
            int newFlag = isNew || ChatPermissionHelper.getInstance().isNewGroup((int) groupId) ? 1 : 0;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupId", groupId);
            params.put("isNew", newFlag);

            AutoDisposeHelper.bind(RequestTransformer.transform(requestBuilder.queryNotice(params))
                    .ǃ(new dex() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onNotice((NoticeVO) value);
                        }

                        public void onNotice(NoticeVO noticeVO) throws Exception {
                            dispatchNotice(status, noticeVO);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String message) {
                        }
                    }), getActivity());
        }
    }

    /**
     * the default load never forces isNew, so only the helper's new-group check can set the flag.
     */
    private void loadDefaultNotice(int status) {
        loadNotice(status, false);
    }

    /**
     * an extended notice type of 0 shows the notice and 1 sends it as a message; any other value
     * is dropped.
     */
    private void dispatchNotice(int status, NoticeVO noticeVO) {
        if (noticeVO.getNoticeTypeExtend() == 0) {
            showNotice(status, noticeVO);
        } else if (noticeVO.getNoticeTypeExtend() == 1) {
            sendNoticeMessage(noticeVO);
        }
    }
}
