/*
 * Drives part of a group live-room screen: it reads the group id from the launching intent, loads
 * the subject, and registers this fragment and its observer fields with the live and media
 * services under that id. Taps on chat messages are routed by action code to group lookup, subject
 * routing, user clicks, @-mentions, the group panel or message playback. A join-group flow wraps
 * the room manager's callback in an Rx chain. When media info arrives, the screen is rebuilt and
 * LiveParams are handed to every child fragment that accepts them. Most steps share state through
 * groupId, boardOpen, isHost, isLinkedMic and the global cache singletons.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Map;
import java.util.Observer;
import o.ddh;
import o.ddj;
import o.ddk;
import o.ddw;
import o.deq;
import o.dex;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.GroupLiveUpdater;
import o.FlowManager;
import o.UserProfile;
import o.AccountSdk;
import o.RatingStateManager;
import o.DeviceUtils;
import o.RoomManager;
import o.EvaluateTracker;
import o.GroupLiveLookup;
import o.NetworkTipHelper;
import o.Logger3;
import o.ToastUtils;
import o.CallStateChecker;
import o.ProxyFactory;
import o.RoomInfoHolder;
import o.ServiceLocator2;
import o.AutoDisposeHelper;
import o.GroupRouter;
import o.ResultCallback;
import o.NotifyObserver;
import o.IoScheduler;
import o.LiveParamsReceiver;
import o.LiveParams;
import o.ChatEventHelper;
import o.GroupInfoPresenter;
import o.CameraControlHelper;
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
import o.GroupStateManager;
import o.UserEventListener;
import o.LiveMessageHelper;
import o.RouteHelper;
import o.ScoreListener;

public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener, LiveObserver,
        MicAndHandUpListFragment.Listener, MicListener, UserEventListener,  Observer, RoomObserver, View.OnClickListener,
        LiveStateListener, LiveActionListener, ChatEventHelper.Listener,  CoursewareListener, LiveMessageHelper.Listener,
        ToolListener, ScoreListener,MicEventListener,
        MicAndHandUpFragment.Listener,InviteListener,WidgetFragment.Listener,WidgetListener,
        WareListener, CoursewareFragment.Listener, ChatFragment.Listener, GiftListener,ChatListener {
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    private int category;
    /**
     * Picks the user-click mode in onMessageAction (1 when true, 4 when false); initSubjectState
     * resets it to false.
     */
    private boolean active;
    LivePreviewView livePreviewView;
    private ViewGroup rootContainer;
    private ViewGroup wareContainer;
    private ViewGroup videoContainer;
    private VoiceDialog voiceDialog;
    private View maskView;
    private GroupInfoPresenter presenter;
    private WidgetFragment widgetFragment;
    private ContentSecurityView contentSecurityView;
    private int domain;
    NetworkTipHelper networkTipHelper;
    private String contentId;
    private boolean mobileTipConfirmed;
    /**
     * In the shown code this acts as a one-shot flag: refreshMicListIfPending resets the mic
     * fragment while it is true and then clears it.
     */
    private boolean isHost;
    private boolean isFullScreen;
    private SecurityView securityView;
    private MicAndHandUpListFragment micListFragment;
    private int groupState;
    private String groupName;
    /**
     * Set in initSubjectState from the rating state reported by RatingStateManager at that moment.
     */
    private boolean initPending;
    private View headerView;
    /**
     * Live topic name; reset to "" on init and filled from the cached live info in
     * refreshLiveTopic.
     */
    private String currentStatus;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;
    private View contentView;
    private ImageView closeButton;
    private AnswerFragment answerFragment;
    private View coverView;
    private LiveSaleView liveSaleView;
    private View bottomShadowView;
    private GroupLiveBannerView bannerView;
    private LiveExceptionView exceptionView;
    private LinearLayout toolLayout;
    private int orientation;
    private LinearLayout fragmentContainer;
    private Dialog tip4GDialog;
    private CircleImageViewV2 avatarView;
    private CameraControlHelper controlHelper;
    /**
     * Read from the intent extra "extra_subject_id", or -1 when absent. It keys the notifications,
     * the cache lookups and the room checks, and it is cast to int for several calls.
     */
    long groupId;
    private Dialog confirmDialog;
    private TextView titleView;
    private View emptyView;
    private boolean micOpened;
    private GroupStateManager groupStateManager;
    private SendMsgViewV2 sendMsgView;
    private LivePresenter presenter2;
    private MicAndHandUpFragment micAndHandUpFragment;
    private ImageView moreButton;
    private GroupAnnouncementDialog announcementDialog;
    private View rootView = null;
    private String liveKey;
    private boolean dakaShown;
    private boolean needSwitchActive;
    private boolean notifyStart;
    /**
     * Ware fragments keyed by string; the show and hide helpers iterate it, so it must be non-null
     * before either runs.
     */
    private Map<String, WareFragment> wareFragments;
    private int onlineCount;
    /**
     * Gates most of onMediaInfoReady; when false, only the loading, call-state, volume and
     * whiteboard steps run.
     */
    private boolean boardOpen;
    /**
     * One-shot flag: onMediaInfoReady clears it before tracking a successful refresh, so the
     * result is tracked once per set.
     */
    private boolean isLinkedMic;
    private boolean liveEnded;
    private boolean topicLoaded;
    private RoomInfoHolder roomInfoHolder;
    private boolean entranceVisible;
    private int retryCount;
    boolean visibleToUser;
    private boolean lecturerLeft;
    private NotifyObserver<FlowInfo> flowInfoObserver;
    private NotifyObserver<GroupNotifyInfo> groupNotifyObserver;
    private NotifyObserver<GroupNotifyInfo> groupStatusNotifyObserver;
    private NotifyObserver<Integer> countObserver;
    private NotifyObserver<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private NotifyObserver<RestNotifyInfo> restNotifyObserver;
    private NotifyObserver<TGroupTopToolNtfVO> topToolObserver;
    private NotifyObserver<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private NotifyObserver<TGroupWBAuthorizeNotify> wbCancelObserver;
    NotifyObserver<TGroupInviteMicNotifyVo> inviteMicObserver;
    NotifyObserver<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    NotifyObserver<LiveOperatorStateVo> operatorStateObserver;
    private NotifyObserver<Boolean> mediaStateObserver;

    /**
     * Runs when the user accepts playing over mobile data. It lets the tip helper allow mobile,
     * closes the 4G dialog, reloads the live state, and starts playback only for non-lecturers,
     * with rating turned off first.
     */
    private void onConfirmMobileNetwork() {
        Logger3.e("DDTAG", "showTip4GDialog ---> registerGroupStartLiveNotify");
        NetworkTipHelper tipHelper = networkTipHelper;
        if (tipHelper != null) {
            tipHelper.setAllowMobile(true);
        }
        Dialog dialog = this.tip4GDialog;
        if (dialog != null && dialog.isShowing()) {
            this.tip4GDialog.dismiss();
            // Nulled after dismissal so a later call does not touch a stale dialog.
            this.tip4GDialog = null;
        }
        loadLive(groupId, true, false);
        refreshLiveState();
        if (!isSelfLecturer()) {
            RatingStateManager.getInstance().setNeedRating(false);
            startPlay();
        }
    }

    /**
     * Subscribes this fragment to the mic, hand-up and member java.util.Observable sources, whose
     * changes arrive in update(). It also registers each NotifyObserver field: group-scoped ones
     * take groupId, while the invite video and invite mic observers are global. groupId must
     * already be set, because it is the registration key.
     */
    private void registerObservers() {
        ProxyFactory.getInstance().getLiveService().getMicObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().getHandUpObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().getMemberObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().registerGroupNotify(groupId, groupNotifyObserver);
        ProxyFactory.getInstance().getLiveService().registerGroupStatusNotify(groupId, groupStatusNotifyObserver);
        ProxyFactory.getInstance().getLiveService().registerCountNotify(groupId, countObserver);
        ProxyFactory.getInstance().getLiveService().registerWBAuthorizeNotify(groupId, wbAuthorizeObserver);
        ProxyFactory.getInstance().getLiveService().registerWBCancelNotify(groupId, wbCancelObserver);
        ProxyFactory.getInstance().getLiveService().registerInviteVideoNotify(inviteVideoObserver);
        ProxyFactory.getInstance().getLiveService().registerOperatorStateNotify(groupId, operatorStateObserver);
        ProxyFactory.getInstance().getMediaService().registerStateObserver(mediaStateObserver);
        ProxyFactory.getInstance().getLiveService().registerInviteMicNotify(inviteMicObserver);
        ProxyFactory.getInstance().getLiveService().registerRestNotify(groupId, restNotifyObserver);
    }

    /**
     * Reverses registerObservers. The group and status, whiteboard authorize and cancel
     * unregistrations pass groupId, so groupId must still hold the value used at registration. The
     * count, operator-state and rest unregistrations pass only the observer.
     */
    private void unregisterObservers() {
        ProxyFactory.getInstance().getLiveService().getMicObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().getHandUpObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().getMemberObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().unregisterGroupNotify(groupId, groupNotifyObserver);
        ProxyFactory.getInstance().getLiveService().unregisterGroupStatusNotify(groupId, groupStatusNotifyObserver);
        ProxyFactory.getInstance().getLiveService().unregisterWBAuthorizeNotify(groupId, wbAuthorizeObserver);
        ProxyFactory.getInstance().getLiveService().unregisterWBCancelNotify(groupId, wbCancelObserver);
        ProxyFactory.getInstance().getLiveService().unregisterCountNotify(countObserver);
        ProxyFactory.getInstance().getLiveService().unregisterInviteVideoNotify(inviteVideoObserver);
        ProxyFactory.getInstance().getLiveService().unregisterOperatorStateNotify(operatorStateObserver);
        ProxyFactory.getInstance().getMediaService().unregisterStateObserver();
        ProxyFactory.getInstance().getLiveService().unregisterInviteMicNotify(inviteMicObserver);
        ProxyFactory.getInstance().getLiveService().unregisterRestNotify(restNotifyObserver);
    }

    /**
     * Works through the join cases in a fixed order: already joined, then enter the group; refused
     * (state 2), then show the refusal; offline, then a net-error toast; pending (state 1), then
     * open the group page; otherwise send a join application. Because the network check comes
     * before the pending check, a pending group while offline gives the toast, not the page.
     */
    private void applyJoinGroup(final int targetGroupId) {
        RoomManager roomManager = ProxyFactory.getInstance().getRoomManager();
        long id = targetGroupId;
        if (roomManager.isJoined(id)) {
            enterGroup();
            return;
        }
        // 2: application refused, 1: application pending
        int applyState = ProxyFactory.getInstance().getRoomManager().getApplyState(id);
        if (applyState == 2) {
            showApplyRefused();
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.makeText(getAppContext(),
                    getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), 1).show();
            return;
        }
        if (applyState == 1) {
            openGroupPage(id);
            return;
        }
        try {
            // Wraps the callback-based applyJoin in an Rx source. The request runs on
            // IoScheduler.io() and results are delivered on ddw.Ι(). The subscription is bound
            // together with the activity through AutoDisposeHelper.
            AutoDisposeHelper.bind(ddh.ı(new ddk<String>() {
                @Override
                public void ι(final ddj<String> emitter) throws Exception {
                    ProxyFactory.getInstance().getRoomManager().applyJoin(targetGroupId,
                            UserProfile.getInstance().getUserName(), new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Once the subscriber is disposed, success and failure
                                    // callbacks are dropped instead of emitted.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onFailure(Integer code, String msg) {
                                    if (!emitter.isDisposed()) {
                                        // Failures carry the service's code and message as an
                                        // RxException, but the error consumer below ignores both.
                                        emitter.onError(new RxException(code, msg));
                                    }
                                }
                            });
                }
            }).Ι(IoScheduler.io()).ı(ddw.Ι()).ι(new dex<String>() {
                @Override
                public void accept(String result) throws Exception {
                    // The success toast shows only if the apply state reads pending (1) after the
                    // request; any other state gives no toast.
                    if (ProxyFactory.getInstance().getRoomManager().getApplyState((long) targetGroupId) == 1) {
                        ToastUtils.makeTextRes(GroupLiveFragment.this.getAppContext(),
                                com.quavivik.ralnotor.live.R.string.live_apply_join_group_success, 1).show();
                    }
                }
            }, new dex<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    ToastUtils.makeTextRes(GroupLiveFragment.this.getAppContext(),
                            com.quavivik.ralnotor.live.R.string.live_apply_join_group_fail, 1).show();
                }
            }, new deq() {
                // Completion needs no action; the success consumer already handled the single
                // result.
                @Override
                public void Ι() throws Exception {
                }
            }), getActivity());
        } catch (Exception e) {
            // Errors thrown while building or subscribing the chain are only printed, so the
            // caller never sees them.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no GroupRouter is registered in ServiceLocator2.
     */
    private void openGroupPage(long id) {
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(getActivity(), id);
        }
    }

    /**
     * Dispatches a tapped message by action code 1 to 6. A null message and unknown codes are
     * ignored.
     */
    @Override
    public void onMessageAction(final MessageVo message, int action) {
        if (message == null) {
            return;
        }
        switch (action) {
            case 1:
                // Fetches the group first. It opens the box and sends the created-invite message
                // only when the group is non-null and the activity is still alive; failures are
                // silent.
                ProxyFactory.getInstance().getGroupService().getGroupInfo(message.getSubjectId(), new ResultCallback<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo groupVo) {
                        if (groupVo == null) {
                            return;
                        }

                        if (isActivityFinished()) {
                            return;
                        }

                        openBox(message.getSubjectId());

                        sendCreatedMsgInvite();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {

                    }
                });
                break;
            case 2:
                // The subject id is narrowed from long to int for the route.
                RouteHelper.openSubject(getActivity(), (int) message.getSubjectId(), groupName);
                break;
            case 3:
                handleUserClick((int) message.getFromId(), active ? 1 : 4);
                break;
            case 4:
                // @-mention flow: the sender's id is narrowed to int and compared with the
                // logged-in user, so a user cannot mention themselves.
                int targetUserId = (int) message.getFromId();
                if (targetUserId == AccountSdk.getInstance().getUserId()) {
                    // 自己不能艾特自己
                    return;
                }
                // Each failed condition ends the case silently: the user is not logged in, the
                // room manager does not report being in the room, or group permission 102 is
                // missing.
                if (!AccountSdk.getInstance().isLogin()) {
                    //登录的用户才能聊天
                } else if (!isSubjectLive()) {
                } else if (GroupCacheManager.instance.checkPermission(groupId, 102)) {
                    String nickName = ProxyFactory.getInstance().getMemberService().getNickName(groupId, targetUserId);
                    UserInfoVo userInfoVo = ProxyFactory.getInstance().getUserService().getUserInfo(targetUserId);
                    // The mention needs the sender's user info; when it is absent, nothing is
                    // inserted. The group nickname may still be whatever the member service
                    // returns.
                    if (userInfoVo != null) {
                        AtElement element = new AtElement();
                        element.setUserId(targetUserId);
                        element.setUserName(userInfoVo.getUserName());
                        element.setNickName(userInfoVo.getNickName());
                        element.setgNickName(nickName);
                        sendMsgView.addAtToEditText(element, 2);
                    }
                }
                break;
            case 5:
                openGroupPanel();
                break;
            case 6:
                // Messages cannot be shown while a call or listening session is active; a short
                // toast (duration 0) explains instead.
                if (CallStateChecker.getInstance().isCalling() || CallStateChecker.getInstance().isListening()) {
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_live_stop_listen_audio), 0).show();
                } else {
                    if (null != chatFragment) chatFragment.showMessage(message, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles stream readiness. It dismisses the loading dialog, marks this group as current in
     * CallStateChecker, routes the hardware volume keys to the voice-call stream when live is
     * supported, and decides whether whiteboard authorization is needed. Only when boardOpen is
     * true does it rebuild the live views and distribute parameters.
     */
    private void onMediaInfoReady(MediaInfo info) {
        Logger3.d("GroupLiveFragment", "readyMediaInfo");

        dismissLoadingDialog2();

        CallStateChecker.getInstance().setCurrentGroup(true, groupId);

        ActivityInfo activityInfo = GroupCacheManager.instance.getActivityInfo(groupId);

        if (GroupEnterState.instance.isLiveSupported()) {
            if (null != getActivity()) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
            if (info.getAddress() == null) {
                //没有流地址
                exceptionView.setConnectionSuccess();

            }
        }

        //这里判断是否需要开启白板
        boolean needWhiteBoard = false;

        // The whiteboard is needed when the cached activity has user ids and either the whiteboard
        // or the PPT id is non-zero. For example, whiteBoard 0 and ppt 5 gives true.
        if (null != activityInfo && null != activityInfo.getUserIds() &&
                (activityInfo.getUserIds().getWhiteBoard() != 0 || activityInfo.getUserIds().getPpt() != 0)) {
            needWhiteBoard = true;
        }

        loadWbAuthorization(needWhiteBoard);

        if (boardOpen) {

            // clearLiveViews runs only while the fragment container has no children, so views that
            // are already filled are kept.
            if (fragmentContainer.getChildCount() == 0) {
                clearLiveViews();
            }
            updateWareFragments(false);
            Logger3.d("Optimize", "request group camera info...");
            // The camera is enabled for the lecturer or whenever the activity's video user id is
            // non-zero.
            controlHelper.updateCamera((int) groupId, isSelfLecturer() || (null != activityInfo
                    && null != activityInfo.getUserIds() && activityInfo.getUserIds().getVideo() != 0));
            presenter.loadGroup((int) groupId);

            // A fresh LiveParams is sent to each child fragment that implements
            // LiveParamsReceiver; other children are skipped. Activity info is read from the cache
            // again here.
            LiveParams params = new LiveParams();
            params.setSelfLecturer(isSelfLecturer());
            params.setMediaInfo(info);
            params.setActivityInfo(GroupCacheManager.instance.getActivityInfo(groupId));
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof LiveParamsReceiver) {
                    ((LiveParamsReceiver) f).onLiveParams(params);
                }
            }

            refreshMicListIfPending();
            // The mic and hand-up entry shows only when lecturer info exists, the user is not the
            // lecturer and the preview is not ready.
            setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
            if (null != controlFragment) {
                controlFragment.setVisibleState(true);
            }
            if (null != exceptionView) {
                exceptionView.setRefreshViewEnable(true);
            }
            if (isLinkedMic) {
                isLinkedMic = false;
                trackLiveRefreshResult(true);
            }
        }
    }

    /**
     * Resets the mic and hand-up fragment once when isHost is set, then clears the flag even if
     * the fragment is null.
     */
    private void refreshMicListIfPending() {
        if (isHost) {
            if (null != micAndHandUpFragment) {
                micAndHandUpFragment.reset();
            }
            isHost = false;
        }
    }

    /**
     * The category parameter shadows the field of the same name. Offline shows a toast; a
     * logged-out user gets the login prompt and no tracking. In the room, the absence of a wired
     * headset requests permissions, while a wired headset opens the local video dialog; outside
     * the room the control fragment opens for the given category.
     */
    public void onMicClick(int category) {
        Logger3.d("GroupLiveFragment", "onMic");
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.makeTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.live_load_net_error, 1).show();
            return;
        }
        if (!AccountSdk.getInstance().isLogin()) {
            AccountSdk.getInstance().login(getActivity(), false, null);
        } else {
            if (isSubjectLive()) {
                // "audio" is the string value of Context.AUDIO_SERVICE.
                AudioManager audioManager = (AudioManager) getAppContext().getSystemService("audio");
                if (!audioManager.isWiredHeadsetOn()) {
                    requestLivePermissions();
                } else {
                    showLocalVideoOperationDialog();
                }
            } else {
                showControlFragment(category);
            }

            trackEvent("click_tg_chat_plus_onmic", new Object[][]{{"groupid", groupId}});
        }
    }

    /**
     * Hides every ware view, closed or not. The show helper skips closed ones, so closed wares
     * stay hidden across a hide and show cycle.
     */
    private void hideWareFragments() {
        for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
            WareFragment wareFragment = entry.getValue();
            wareFragment.getContentView().setVisibility(View.GONE);
        }
    }

    private void showWareFragments() {
        for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
            WareFragment wareFragment = entry.getValue();
            if (!wareFragment.isClosed()) {
                wareFragment.getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The close button is visible only when the mic list fragment exists and reports at least one
     * mic.
     */
    private void updateMicListBadge() {
        boolean hasInvite = micListFragment != null && micListFragment.getMicCount() > 0;
        closeButton.setVisibility(hasInvite ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets per-subject state from the launching intent and returns early if the activity is gone
     * or finishing. groupId is read before it is passed to CallStateChecker, presenter2, the
     * preview and the sale view, so these steps depend on that order.
     */
    private void initSubjectState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        GroupEnterState.instance.setOpening(false);

        currentStatus = "";

        groupId = getActivity().getIntent().getLongExtra("extra_subject_id", -1L);

        needSwitchActive = getActivity().getIntent().getBooleanExtra("extra_need_switch_active", false);

        notifyStart = getActivity().getIntent().getBooleanExtra("extra_notify_start", false);

        CallStateChecker.getInstance().setGroupId(groupId);

        presenter2.loadSubject(groupId);
        initPending = checkRatingState(RatingStateManager.getInstance().getRatingState());

        livePreviewView.setup((int) groupId, getCurrentUserId());

        Logger3.d("GROUP_OPEN_FLOW", "flowGroupId: " + FlowManager.instance.currentGroupId() + "; mSubjectId: " + groupId);

        // Evaluation tracking restarts only when the flow's current group differs from this
        // subject.
        if (FlowManager.instance.currentGroupId() != groupId) {
            EvaluateTracker.reset();
            EvaluateTracker.track("live");
        }

        active = false;

        isFullScreen = false;

        dakaShown = false;

        category = MessageVo.CATEGORY.GroupChat.getValue();

        domain = MessageVo.DOMAIN.Group.getValue();

        updateGroupActiveInfo();

        RatingStateManager.getInstance().setRatingReady(false);

        loadEvaluateTags();

        // For non-special groups, the sale view is created once and then reused. Its listener
        // refreshes the sale panel on each change, but logs a show event only while
        // entranceVisible is true.
        if (!isSpecialGroup()) {
            if (null == liveSaleView) {
                liveSaleView = new LiveSaleView(getActivity(), 0);
            }

            liveSaleView.setGroupId((int) groupId);
            liveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.LiveSaleInfoListener() {
                @Override
                public void onLiveSaleActiveChanged(boolean isActive) {
                    refreshSalePanel(isActive);

                    if (entranceVisible) {
                        logShowEvent(isActive);
                    }

                }
            });
        }

    }

    /**
     * Fetches rating tags only when the cached list is null or empty. A null result or a failure
     * stores null, so the next call fetches again.
     */
    private void loadEvaluateTags() {
        if (null == RatingStateManager.getInstance().getRatingTags() ||
                RatingStateManager.getInstance().getRatingTags().size() < 1) {

            ProxyFactory.getInstance().getRatingService().getRatingTags(new ResultCallback<RatingTagVo>() {
                @Override
                public void onSuccess(RatingTagVo ratingTagVo) {
                    if (null != ratingTagVo) {
                        RatingStateManager.getInstance().setRatingTags(ratingTagVo.getData());
                    } else {
                        RatingStateManager.getInstance().setRatingTags(null);
                        Logger3.d("EvaluateTAG", "evaluate tag is null...");
                    }
                }

                @Override
                public void onFailure(Integer code, String msg) {
                    RatingStateManager.getInstance().setRatingTags(null);
                    Logger3.d("EvaluateTAG", "get evaluate tag error...");
                }
            });

        }
    }

    /**
     * Refreshes the active info first, then reads the cache. With live info present, it updates
     * the topic, content id, control panel and paused shadow, and notifies the updater with the
     * group id, name, topic and state. The lecturer panel and the voice setting apply whenever
     * activity info exists, even without live info.
     */
    private void refreshLiveTopic() {
        updateGroupActiveInfo();
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(groupId);
        if (info != null) {
            if (null != info.getLiveInfo()) {
                this.currentStatus = info.getLiveInfo().getName();
                this.contentId = info.getLiveInfo().getContentId();
                if (null != controlFragment) {
                    controlFragment.setTopic(currentStatus);
                }

                Logger3.d("GroupLiveFragment", "live topic name:" + currentStatus);

                updatePausedView();

                //更新直播主题
                GroupLiveUpdater updater = (GroupLiveUpdater) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                if (updater != null) {
                    updater.notifyLiveStart(groupId, groupName, currentStatus, groupState);
                }
            }


            if (isSelfLecturer()) {
                //如果自己是讲师
                showLecturerPanel(1);
            }
            if (null != micListFragment) {
                micListFragment.setAllowVoice(info.getAllowVoice());
            }
        }
    }

    private void updatePausedView() {
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(groupId);
        // The value counts as paused only when both the activity info and its live info exist and
        // report paused; otherwise the shadow is hidden.
        boolean isPaused = info != null && info.getLiveInfo() != null ? info.getLiveInfo().getPaused() : false;
        bottomShadowView.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until a GroupStateManager is set.
     */
    private void setMicStateEnabled(boolean isSafe) {
        if (groupStateManager != null) {
            groupStateManager.setEnabledState(isSafe);
        }
    }

    /**
     * True only when the room manager reports being in the room for groupId.
     */
    private boolean isSubjectLive() {
        boolean inRoom = ProxyFactory.getInstance().getRoomManager().isInRoom(groupId);
        return inRoom;
    }
}
