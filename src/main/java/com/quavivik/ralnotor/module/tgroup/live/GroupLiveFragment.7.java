/*
 * Drives a group live-room screen by acting as the single receiver for many observables and
 * listener callbacks. update() moves each notification onto the UI thread, drops it once the host
 * activity has finished, and routes it by observable type. Most group notifications are filtered
 * by groupId and then push the current active, ready and lecturer flags into groupStateManager
 * before calling refresh, and some also refresh the evaluate entry, discuss entry or exception
 * view. Callbacks from child fragments are forwarded to the mic list, control, widget and media
 * helpers. onClick routes taps by view id to drawer toggling with analytics, the end-live tip,
 * statistics or verify pages, the mini-program, the early end-rest dialog and the discuss list.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralnotor.module.group.ActivityStopRestObserver;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.module.discuss.ui.DiscussListActivity;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.object.EarthQuakeVo;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.LiveLookupApi;
import o.Analytics;
import o.AccountSdk;
import o.GroupSettingObservable;
import o.GroupLiveLookup;
import o.RoomInfoHolder;
import o.JsonParser;
import o.CenterDialogBuilder;
import o.Logger3;
import o.GroupRoomObservable;
import o.GroupMemberObservable;
import o.MicPositionObservable;
import o.GroupEventObservable;
import o.GroupStatusObservable;
import o.GroupUnreadObservable;
import o.LiveEvent2;
import o.GroupChangeObservable;
import o.GroupBlockObservable;
import o.LiveStateObservable;
import o.MediaObservable;
import o.CallStateChecker;
import o.UserKickObservable;
import o.ProxyFactory;
import o.GroupPowerObservable;
import o.ToggleObservable;
import o.NetworkObservable;
import o.NoticeObservable;
import o.RecordObservable;
import o.ServiceLocator2;
import o.NetworkStatus;
import o.WeChatShareService;
import o.AppConfig3;
import o.Callback;
import o.NoticeHelper;
import o.ChatEventHelper;
import o.ModelCallback;
import o.EventHelper;
import o.NotifyHelper;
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
import o.LiveSoundManager;
import o.ScoreListener;

/**
 * One instance serves as the callback target for observables, child fragments and helpers, so it
 * must not drop these roles while the room is open.
 */
public class GroupLiveFragment extends AbstractFragment
    implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener,
    LiveStateListener, LiveActionListener,
    ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener, MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener,
    CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {

    /**
     * Copied into groupStateManager together with groupReady each time a matching group power,
     * change, block, member, room or setting notification arrives.
     */
    private boolean active;
    private WXCustomStatusModel wxStatusModel;
    private VoiceDialog voiceDialog;
    private View contentView;
    /**
     * Dereferenced without a null check in onWidgetClosed, so it must be assigned before any
     * widget can report a close.
     */
    private ModelCallback widgetEventHandler;
    private WBPromptView promptView;
    /**
     * Holds the room-info panel, which hideInputPanels hides and setRoomInfoVisible shows or
     * hides; each of those calls is skipped while this is null.
     */
    RoomInfoHolder mediaController;
    private String contentId;
    /**
     * Keeps at most one alert dialog on screen, because a new alert dismisses and clears the
     * previous one before building its own.
     */
    private NotifyHelper earthQuakeDialog;
    private boolean groupReady;
    private ImageView coverImage;
    /**
     * Answers hasMicUser and the self-on-mic check used when recording starts, and takes mic
     * position updates; while null those paths report no user or do nothing.
     */
    private MicAndHandUpListFragment micListFragment;
    private int previewFlag;
    private String groupName;
    private CenterDialogBuilder confirmDialog;
    private View bottomView;
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;
    private ControlFragment controlFragment;
    private TextView titleText;
    private TextView onlineCountText;
    private TextView discussNumText;
    private RelativeLayout discussContainer;
    private View backgroundView;
    private View bottomShadowView;
    private GroupLiveBannerView bannerView;
    private LiveExceptionView exceptionView;
    /**
     * Assigned in onLiveModeChanged only after updateBanner has run, so anything updateBanner
     * reads from this field still sees the previous mode.
     */
    private int liveMode;
    private EventHelper eventHelper;
    //房间ID
    long groupId;
    private TextView restTextView;
    private NoticeHelper contentManager;
    /**
     * Shared room-state sink: receives active, ready, lecturer, live-mode and same-camera values,
     * and refresh is called after the setters so it sees all of them together.
     */
    private RoomEventHelper groupStateManager;
    private SendMsgViewV2 sendMsgView;
    private LivePresenter presenter2;
    private MicAndHandUpFragment micAndHandUpFragment;
    private View loadingView = null;
    private String liveKey;
    /**
     * Chooses the branch of the drawer tap: true runs resolveMicStatus and logs "close", false
     * runs setPageActive(false) and logs "open".
     */
    private boolean boardOpen;
    /**
     * Set only when a kick notification carries this fragment's group id, right before the host
     * activity is finished.
     */
    private boolean groupFlowKickedOut;
    /**
     * Mirrors the Boolean payload of ToggleObservable; payloads of any other type leave it
     * unchanged.
     */
    private boolean isLeaving;
    private boolean groupFlowCreated;
    private Callback<GroupLiveInfoChangedVo> groupLiveInfoObserver;
    boolean isLandscape;
    private Runnable delayedTask;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private LivePreviewView.Listener previewListener;
    private boolean groupFlowFinish;


    /**
     * Observable callback that re-dispatches on the UI thread and branches on the observable's
     * runtime type; within each branch the payload is cast to the type that branch expects.
     */
    @Override
    public void update(final Observable observable, final Object o) {
        // Returning early here avoids calling getActivity() on a finished host before posting the
        // work.
        if (isActivityFinished()) {
            return;
        }
        // Every branch touches views, dialogs or fragments, so handling is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can finish between posting the task and its
                // run.
                if (isActivityFinished()) {
                    return;
                }

                if (observable instanceof MediaObservable) {
                    Logger3.d("GroupLiveFragment", "Response media info observer: start");

                    // A null payload is ignored, so onMediaInfoReady only ever receives a real
                    // MediaInfo.
                    final MediaInfo mediaInfo = (MediaInfo) o;

                    if (mediaInfo != null) {
                        Logger3.d("GroupLiveFragment", "Response media info observer: handling");
                        onMediaInfoReady(mediaInfo);
                    }

                } else if (observable instanceof MicPositionObservable) {
                    if (null == o) {
                        return;
                    }
                    // The payload must split on underscores into exactly two parts, the second
                    // being the position: "a_3" yields 3, while "a_b_3" has three parts and is
                    // dropped. A non-numeric second part is logged and the update still goes out
                    // with position 0.
                    int posId = 0;
                    final String[] arr = ((String) o).split("_");
                    if (arr.length != 2) {
                        return;
                    }
                    try {
                        posId = Integer.parseInt(arr[1]);
                    } catch (NumberFormatException e) {
                        Logger3.e(e.getMessage());
                    }
                    if (micListFragment != null) {
                        micListFragment.updateMicPosition(posId);
                    }

                } else if (observable instanceof ToggleObservable) {
                    if (o instanceof Boolean) {
                        // Auto-unboxing of the already type-checked payload, so a null or
                        // non-Boolean value never reaches this line.
                        isLeaving = (Boolean) o;
                    }

                } else if (observable instanceof GroupUnreadObservable) {
                    setPreviewMode((Integer) o);
                } else if (observable instanceof UserKickObservable) {
                    // The payload is the kicked group's id; a kick for any other group only gets
                    // logged.
                    long groupId = (long) o;
                    Logger3.d("GroupLiveFragment", "接受GroupUserKickObservable通知,是否是当前群:" + (groupId == GroupLiveFragment.this.groupId));
                    // 群id和当前一致
                    if (groupId == GroupLiveFragment.this.groupId) {
                        groupFlowKickedOut = true;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else if (observable instanceof GroupPowerObservable) {
                    // Active info is refreshed first so the flags pushed into groupStateManager
                    // just below reflect the new power state.
                    updateGroupActiveInfo();
                    if (groupStateManager != null) {
                        groupStateManager.setActive(active);
                        groupStateManager.setReady(groupReady);
                        groupStateManager.setLecturer(isSelfLecturer());
                        groupStateManager.refresh();
                    }
                    updateEvaluateVisibility();

                    // The lookup service may be absent, in which case the power change is not
                    // forwarded.
                    LiveLookupApi liveLookup = (LiveLookupApi) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                    if (liveLookup != null) {
                        liveLookup.onGroupPowerChanged(groupId);
                    }

                } else if (observable instanceof GroupChangeObservable) {
                    // Besides the shared state refresh, a group change also updates the evaluate
                    // and discuss entries.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                        updateEvaluateVisibility();
                        updateDiscussEntry();
                    }

                } else if (observable instanceof GroupBlockObservable) {
                    // A block change only needs the shared state refresh.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                    }

                } else if (observable instanceof GroupMemberObservable) {
                    // A member change refreshes the shared state and the evaluate entry, but not
                    // the discuss entry.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                        updateEvaluateVisibility();

                    }
                } else if (observable instanceof GroupRoomObservable) {
                    // A room change also re-evaluates the exception view after the state refresh.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }

                        updateExceptionEngine();
                    }
                } else if (observable instanceof GroupSettingObservable) {
                    // A settings change only needs the shared state refresh.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                    }
                } else if (observable instanceof GroupStatusObservable) {
                    // Status changes are forwarded only when the lookup service exists and the id
                    // matches this group.
                    LiveLookupApi liveLookup = (LiveLookupApi) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                    if (liveLookup != null) {
                        if ((Integer) o == groupId) {
                            liveLookup.onGroupStatusChanged(groupId);
                        }
                    }
                } else if (observable instanceof LiveStateObservable) {
                    // A null payload is treated as false, so the same-camera flag is always set to
                    // a definite value.
                    if (groupStateManager != null) {
                        if (o != null) {
                            Boolean isSameCamera = (Boolean) o;
                            groupStateManager.setSameCamera(isSameCamera);
                        } else {
                            groupStateManager.setSameCamera(false);

                        }
                    }
                } else if (observable instanceof RecordObservable) {
                    // Applies only while a call is active and the user holds a mic in the list
                    // fragment.
                    if (CallStateChecker.getInstance().isCalling()
                            && micListFragment != null && micListFragment.isSelfOnMic()) {
                        // The tracker is told and the muted flag set only when switching from
                        // unmuted, so repeated notifications do not record extra mute events.
                        if (!CallStateChecker.getInstance().isMicMuted()) {
                            GroupEnterState.INSTANCE.getMicTracker().onMicMuted();
                            CallStateChecker.getInstance().setMicMuted(true);
                        }
                        // The audio proxy is muted on every matching notification, even if the
                        // flag already said muted.
                        ProxyFactory.getInstance().getAudioProxy().mute();
                    }
                } else if (observable instanceof NoticeObservable) {
                    // The state stays 0 when the group is not cached.
                    int state = 0;
                    int shouldSpandNotice = 2;
                    Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
                    GroupInfo groupInfo = null;
                    if (group != null) {
                        state = group.activityState();
                        groupInfo = group.getInfo();
                    }
                    NoticeVO noticeVO = (NoticeVO) o;
                    // A notice is shown only when it belongs to this group, the group info is
                    // cached, and its modality equals shouldSpandNotice (2).
                    if (noticeVO != null
                            && noticeVO.getGroupId() == GroupLiveFragment.this.groupId
                            && groupInfo != null && groupInfo.getModality() == shouldSpandNotice) {
                        dispatchNotice(state, noticeVO);
                    }
                } else if (observable instanceof GroupEventObservable) {
                    // The payload is a boxed Long; other groups' events are ignored.
                    long groupId = (Long) o;
                    if (groupId == GroupLiveFragment.this.groupId) {
                        // Sound is stopped and the banner refreshed before the notice is reloaded
                        // for the current activity state, with 0 used when the group is not
                        // cached.
                        LiveSoundManager.INSTANCE.stop();
                        refreshSignCourseBanner();
                        int state = 0;
                        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(GroupLiveFragment.this.groupId));
                        if (group != null) {
                            state = (int) group.activityState();
                        }
                        loadNotice(state, true);
                    }
                } else if (observable instanceof NetworkObservable) {
                    if (o instanceof NetworkStatus) {
                        NetworkStatus networkStatus = (NetworkStatus) o;
                        // A missing server or a server without an address counts as a broken
                        // connection, but the broken view is shown only for engine type 1 and only
                        // when exceptionView exists.
                        if (networkStatus.getServer() == null || networkStatus.getServer().getAddress() == null) {
                            if (exceptionView != null) {
                                if (getEngineType() == 1) {
                                    exceptionView.setConnectBrokenView();
                                }
                            }
                        }
                    }

                } else if (observable instanceof LiveEvent2 && ((LiveEvent2) observable).getType() == 20) {
                    // type 20 carries an earthquake alert as JSON
                    EarthQuakeVo earthQuakeVo = JsonParser.fromJson((String) o, EarthQuakeVo.class);
                    // Parsing may take time, so the finished check is repeated before any dialog
                    // is touched.
                    if (isActivityFinished()) {
                        return;
                    }
                    // An alert still on screen is dismissed first, so a new alert replaces it
                    // instead of stacking.
                    if (earthQuakeDialog != null && earthQuakeDialog.isShowing()) {
                        earthQuakeDialog.dismiss();
                        earthQuakeDialog = null;
                    }

                    // If the JSON did not parse into an alert, nothing is shown, although any
                    // earlier alert has already been dismissed.
                    if (earthQuakeVo != null) {
                        NotifyHelper.Builder builder = new NotifyHelper.Builder();
                        earthQuakeDialog = builder.setTitle(earthQuakeVo.getTitle())
                                .setPublisher(earthQuakeVo.getPublisher())
                                .setDate(earthQuakeVo.getDate())
                                .setContent(earthQuakeVo.getContent())
                                .build(getActivity());
                        // The dialog follows the requested orientation, not the current display,
                        // when deciding whether to adapt for landscape.
                        if (isLandscapeOrientation(getRequestedOrientationSafe())) {
                            earthQuakeDialog.adaptLandscape();
                        }
                        earthQuakeDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Forwards list changes to micAndHandUpFragment on the UI thread; the check is made once
     * before posting and is not repeated inside the task.
     */
    @Override
    public void onMicAndHandUpListChanged(final int type, final List<TGroupMicAndHandUpItemVo> items,
            final List<TGroupMicUpVo> micUps) {
        if (micAndHandUpFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    micAndHandUpFragment.updateMicAndHandUpList(type, items, micUps);
                }
            });
        }
    }

    @Override
    public void onLiveModeChanged(int liveMode) {
        // The banner is updated before the new mode is stored and passed to groupStateManager.
        updateBanner();
        this.liveMode = liveMode;
        RoomEventHelper helper = this.groupStateManager;
        if (helper != null) {
            helper.setLiveMode(liveMode);
        }
    }

    @Override
    public void onViewModeSelected(int mode) {
        switchViewMode(mode);
    }

    @Override
    public void onRefreshLiveState() {
        refreshLiveState();
    }

    @Override
    public void hideInputPanels() {
        // Local copies guard against the field becoming null between the check and the call; both
        // the message input and the room-info panel are hidden, each only if present.
        SendMsgViewV2 sendMsgView = this.sendMsgView;
        if (sendMsgView != null) {
            sendMsgView.hidePanelAndKeyboard();
        }
        RoomInfoHolder holder = mediaController;
        if (holder != null) {
            holder.hidePanel();
        }
    }

    @Override
    public void onStreamSelected(int streamId) {
        // Forwards the chosen stream to the media proxy, always with 1 as the second argument.
        ProxyFactory.getInstance().getMediaProxy().selectStream(streamId, 1);
    }

    @Override
    public void dismissControl() {
        ControlFragment controlFragment = this.controlFragment;
        if (controlFragment != null) {
            controlFragment.hideControl();
        }
    }

    @Override
    public boolean isFullScreenContentVisible() {
        // True if either the whiteboard or the relayed video is showing.
        return isWhiteboardVisible() || isRelayVideoVisible();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Logger3.d("GroupLiveFragment", "orientate:" + orientation);
        // The second argument is false only for orientation -1, so every other value requests an
        // applied orientation.
        setOrientation(orientation, orientation != -1);
    }

    @Override
    public void onWidgetClosed(WidgetCommonInfo info) {
        // Wraps the closed widget's info in an event with code 2, marks it as a close callback and
        // posts it to widgetEventHandler.
        WidgetEvent event = new WidgetEvent(2, info);
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        widgetEventHandler.post(event);
    }

    @Override
    public boolean hasMicUser(int position) {
        // Reports no user at any position while the list fragment is absent.
        MicAndHandUpListFragment micListFragment = this.micListFragment;
        if (micListFragment != null) {
            return micListFragment.hasMicUser(position);
        }
        return false;
    }

    @Override
    public void setRoomInfoVisible(boolean visible) {
        // Visibility changes are skipped while mediaController is null.
        RoomInfoHolder holder = mediaController;
        if (holder != null) {
            holder.setVisible(visible);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches on the tapped view's id; ids not listed here are ignored.
        if (view.getId() == R.id.slidingImage) {
            Logger3.d("GroupLiveFragment", "click drawer");
            if (boardOpen) {
                Logger3.d("GroupLiveFragment", "click will close drawer");
                resolveMicStatus();
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                // Both drawer branches log the same event with the group id, the user id as a
                // string, the direction and the current content id; only the "type" value differs.
                stringObjectHashMap.put("groupid", groupId);
                stringObjectHashMap.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));
                stringObjectHashMap.put("type", "close");
                stringObjectHashMap.put("programid", getCurrentContentId());
                Analytics.onEvent(getActivity(), "Click_BlackBoardSwitch", stringObjectHashMap);
            } else {
                Logger3.d("GroupLiveFragment", "click open drawer");
                setPageActive(false);
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put("groupid", groupId);
                stringObjectHashMap.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));
                stringObjectHashMap.put("type", "open");
                stringObjectHashMap.put("programid", getCurrentContentId());
                Analytics.onEvent(getActivity(), "Click_BlackBoardSwitch", stringObjectHashMap);
            }
        } else if (view.getId() == R.id.igb_msg_detail_back) {
            handleBackPress();
        } else if (view.getId() == R.id.mobile_live_finish_btn) {
            // Hides the record tips and tracks a "close" action on the end-live tip box.
            hideRecordTips();
            trackEndLiveTipBox(contentId, "close");
        } else if (view.getId() == R.id.btn_settle_in) {
            // The settle-in button carries a Boolean tag; a tap with no tag does nothing.
            if (view.getTag() == null) {
                return;
            }
            boolean b = (Boolean) view.getTag();
            // When the config flag is enabled the statistics page always wins: a tag of false with
            // the flag on still opens statistics and tracks "detail".
            if (AppConfig3.INSTANCE.isEnabled()) {
                b = true;
            }
            if (b) {
                openLiveStatistics();
                trackEndLiveTipBox(contentId, "detail");
            } else {
                openVerifyPage();
                trackEndLiveTipBox(contentId, "join");
            }

        } else if (view.getId() == R.id.live_local_video_operator) {
            showLocalVideoOperationDialog();
        }

        else if (view.getId() == R.id.group_live_fl_witch_portrait
                || view.getId() == R.id.group_live_fl_witch_landscape) {
            // The mini-program opens only when the status model and its mini info are both
            // present, and the tap is logged first.
            if (wxStatusModel != null && wxStatusModel.getMiniInfo() != null) {
                logGroupChatClick();
                ServiceLocator2.getInstance().getService(WeChatShareService.class)
                        .openMiniProgram(getContext(), wxStatusModel.getMiniInfo().getMiniAccountId(), wxStatusModel.getMiniInfo().getPagePath());
            }
        } else if (view.getId() == R.id.text_rest_finish) {
            showEndRestDialog();
        }else if(view.getId() == R.id.discuss_entrance){
            // The discuss unread count is cleared to 0 before the discuss list for this group is
            // opened.
            GroupEnterState.INSTANCE.setDiscussUnreadCount(0);
            DiscussListActivity.Companion.start(getContext(),groupId);
        }
    }

    /**
     * Asks for confirmation, then asks the cached group's activity to stop resting early. The
     * result code is ignored, and nothing is sent if the group is not cached or has no activity.
     * Cancelling only closes the dialog.
     */
    private void showEndRestDialog() {
        new CenterDialogBuilder.Builder()
                .setCancelText(requireHostContext().getString(R.string.live_action_cancel))
                .setConfirmText(requireHostContext().getString(R.string.live_action_ok))
                .setButtonColor(R.color.live_app_color)
                .setCallback(new CenterDialogBuilder.ButtonCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        // The group is looked up at confirm time, not when the dialog opens, so a
                        // group removed from the cache in between is simply skipped.
                        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
                        if (group != null && group.getActivity()!=null) {
                            group.getActivity().stopRest(new ActivityStopRestObserver() {
                                @Override
                                public void onResult(int ret) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setMessage(requireHostContext().getString(R.string.live_rest_early_termination))
                .build(getActivity())
                .show();
    }

}
