/*
 * Runs a group live room: it starts and stops the room's media, shows the prompts the room needs,
 * and subscribes to live and group notifications for one group id. startMedia checks foreground,
 * network and Wi-Fi before asking GroupEnterState to prepare and then start media for groupId.
 * exitLive clears the shared CallStateChecker flags, stops media while carrying the user's mute
 * state over, and finishes the host activity. registerGlobalListener subscribes this fragment and
 * its callback fields to the live and group proxies, and unregisterGlobalListener removes them,
 * with canStart turning a repeated unregister into a no-op. Confirm and alert prompts share the
 * confirmDialog2 slot, while the loading dialog lives separately in exitDialog.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.discuss.ui.DiscussActivity;
import com.quavivik.ralnotor.module.discuss.ui.DiscussListActivity;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import java.util.Observer;
import o.AppConfig;
import o.ObservableEmitter;
import o.ResourceReleaser;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.GroupLiveService;
import o.CommonDialogFactory;
import o.DialogCallback;
import o.LogHelper;
import o.DeviceUtils;
import o.ActivityLifecycleHelper;
import o.GroupLiveLookup;
import o.Logger3;
import o.ToastUtils;
import o.CallStateChecker;
import o.ProxyFactory;
import o.ServiceLocator2;
import o.PopEvaluateInfo;
import o.Callback;
import o.NoticeHelper;
import o.ChatEventHelper;
import o.EventHelper;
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
import o.LiveMessageHelper;
import o.ScoreListener;

/**
 * Implementing java.util.Observer is what lets registerGlobalListener pass this to every proxy
 * addObserver call and unregisterGlobalListener pass the same instance to every matching
 * deleteObserver call.
 */
public class GroupLiveFragment extends AbstractFragment
        implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener,
        MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener,
        LiveStateListener, LiveActionListener, ChatEventHelper.Listener, CoursewareListener,
        LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener,
        MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.OnItemClickListener,
        WidgetListener, WareListener, CoursewareFragment.Listener, ChatFragment.Listener,
        GiftListener, ChatListener {
    private int category;
    private TextView titleText;
    private LinearLayout bottomBarLayout;
    private ViewGroup rootContainer;
    private BottomItemDialog bottomItemDialog;
    private TGroupStopLiveExtraInfo stopLiveExtraInfo;
    private Dialog loadingDialog;
    private ViewGroup activeContainer;
    private VoiceDialog micDialog;
    private LinearLayout bottomLayout;
    private View coverView;
    private WidgetFragment widgetFragment;
    private View contentView;
    private ContentSecurityView contentSecurityView;
    private VideoListFragment videoListFragment;
    private BottomItemDialog bottomDialog;
    private DrawTextEditView drawTextEditView;
    private String contentId;
    private ViewGroup contentContainer;
    private TextWatcher inputWatcher;
    private View guideView;
    private SecurityView securityView;
    private DialogFragment dialogFragment;
    private int groupState;
    private ObservableEmitter<Object> emitter;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;
    private View bottomBarView;
    private RecyclerView micListView;
    private AnswerFragment answerFragment;
    private View shadowView;
    /**
     * Loading dialog opened by showLoadingDialog; it is null whenever none is showing, because
     * both its own dismiss listener and dismissLoadingDialog2 clear it.
     */
    private Dialog exitDialog;
    private View placeholderView;
    private LinearLayout bottomBar;
    /**
     * One slot for the current confirm or alert prompt: every show method first calls
     * dismissDialog and then overwrites this field, so at most one such prompt is tracked at a
     * time.
     */
    private Dialog confirmDialog2;
    private ViewGroup bottomContainer;
    private CircleImageViewV2 avatarView;
    /**
     * Used only by the video-down confirm in this code, to send videoDown for the current group.
     */
    private EventHelper controlHelper;
    /**
     * Id of the group whose live room is shown; it keys the media start, the mute save, and most
     * register and unregister calls on the proxies.
     */
    long groupId;
    private VoiceDialog voiceDialog;
    private TextView countTextView;
    private View backgroundView;
    /**
     * Asked in exitLive whether the current user is muted, so that state can be kept after media
     * stops.
     */
    private NoticeHelper contentManager;
    private TextView titleView;
    boolean isLiveStarted;
    private View bottomShadowView;
    private LivePresenter presenter;
    /**
     * Null-checked before the hand-down and mic-down confirms call into it, so those confirms only
     * close the drawer when it is absent.
     */
    private MicAndHandUpFragment micAndHandUpFragment;
    private ImageView closeIcon;
    private View loadingView = null;
    private final String liveKey;
    /**
     * Set true when startMedia returns early because the program detail page is not in the
     * foreground, and set false once startMedia gets past that check.
     */
    private boolean isFirstLoad;
    private boolean boardOpen;
    private int cachedMicCount;
    private boolean isLinkedMic;
    private boolean isSilenced;
    private ResourceReleaser disposable;
    private LogHelper inviteListener;
    /**
     * Registered and unregistered only when the product type is RALNOTOR, by the same check in
     * both methods.
     */
    private Callback<GroupLiveInfoChangedVo> groupLiveInfoObserver;
    boolean destroyed;
    // true once the global listeners have been unregistered
    private boolean canStart;
    /**
     * Registered with the group id but removed by the group id alone, not by this instance.
     */
    private Callback<Integer> activityStateCallback;
    /**
     * Held in a field so the exact instance registered in registerGlobalListener can be passed
     * again to its unregister call; a new instance would not match the registered one.
     */
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    /**
     * Registered together with groupId, but unregistered by the instance only.
     */
    private Callback<Long> durationSource;
    private Callback<GroupNotifyInfo> groupNotifyCallback;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private Callback<TGroupRemainTimeVo> remainTimeObserver;
    private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver;
    /**
     * Passed with groupId to both registerActiveSubjectCallback and
     * unregisterActiveSubjectCallback.
     */
    private Callback<Long> activeSubjectCallback;
    private Callback<TGroupTopToolNtfVO> topToolObserver;
    private Callback<TGroupVideoQueueNtfVo> videoQueueCallback;
    private Callback<TGroupSilentListNtfVo> silentListCallback;
    Callback<TGroupInviteMicNotifyVo> inviteMicCallback;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    Callback<LiveOperatorStateVo> operatorStateCallback;
    private Callback<ProtectionConfigVo> protectionConfigCallback;

    /**
     * Media starts only after three gates pass in order: program detail in the foreground, network
     * available, then prepareMedia succeeding; a Wi-Fi warning may be shown along the way but does
     * not stop the start.
     */
    private void startMedia() {
        // When the detail page is not in front, nothing is started; isFirstLoad records that the
        // call returned here.
        if (!isProgramDetailForeground()) {
            isFirstLoad = true;
            return;
        }
        isFirstLoad = false;
        // Closes any open confirm prompt before the network check, so an error toast or the media
        // start is not shown under an old prompt.
        dismissDialog();

        // With no network the method stops after the error toast, so GroupEnterState is never
        // asked to prepare media.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            showNetworkError(getAppContext().getString(R.string.live_network_error_tip));
            return;
        }

        // 如果不是wifi 就弹出提示
        if (!DeviceUtils.isWifi(getActivity())
                && !CallStateChecker.getInstance().isNotWifiTipShown()
                && CallStateChecker.getInstance().isNotWifiTipEnabled()) {
            // The tip shows only off Wi-Fi, when it has not been shown yet, and when it is
            // enabled; either way execution continues to the media start below.
            showNoWifiTip();
        }

        Logger3.d("GroupLiveFragment", "start media; mSubjectId = " + groupId);
        // startMedia is called only when prepareMedia returns true for this groupId; on false the
        // user gets a toast and no media is started.
        if (GroupEnterState.INSTANCE.prepareMedia(getAppContext(), groupId, 0L, 0)) {
            GroupEnterState.INSTANCE.startMedia(groupId);
        } else {
            // 如果启动媒体服务失败则吐丝
            ToastUtils.showToast(getAppContext(), R.string.live_error_media_service);
        }
    }

    /**
     * Closes the current confirm prompt and then shows the fixed load-network-error toast from
     * resources.
     */
    private void showNetworkError(String p1) {
        dismissDialog();
        ToastUtils.showToast(getAppContext(), R.string.live_load_net_error);
    }

    /**
     * Skipped when the fragment has no activity or the activity is finishing, because a dialog
     * cannot be attached to it then.
     */
    private void showAddGroupDialog(final int target) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            confirmDialog2 = CommonDialogFactory.showConfirmDialog(getActivity(),
                    getAppContext().getString(R.string.live_add_group_title),
                    getAppContext().getString(R.string.live_add_into_group),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Only the confirm button applies to join, passing the target given to
                            // showAddGroupDialog; cancel does nothing.
                            applyToJoinGroup(target);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    // 脱离直播，销毁相关信息
    private void exitLive() {
        // The shared flags are reset before the media check below, so they are cleared even when
        // media is not running or the network is down.
        CallStateChecker.getInstance().setLiveActive(false, groupId);
        syncBoardHistoryStatus();
        CallStateChecker.getInstance().setMuted(false);

        // Media is stopped only when the live view can be shown, the network is up, and media for
        // this group is running; otherwise the method skips straight to finishing the activity.
        if (canShowLive() && DeviceUtils.isNetworkAvailable(getActivity())
                && GroupEnterState.INSTANCE.isMediaRunning(groupId)) {
            boolean isMute = false;
            // A user id of -1 leaves isMute false, so an unknown user is treated as unmuted.
            int user = getCurrentUserId();
            if (user != -1) {
                isMute = contentManager.isUserMuted(user);
            }

            // The mute value is read before stopMedia and written to CallStateChecker after it, so
            // the flag reset above is replaced by the user's real state. For example, a muted user
            // ends with setMuted(true) and a saved mute state for the group.
            GroupEnterState.INSTANCE.stopMedia();
            CallStateChecker.getInstance().setMuted(isMute);

            if (isMute) {
                // Mute is persisted through the media proxy only for a muted user; an unmuted user
                // saves nothing here.
                ProxyFactory.getInstance().getMediaProxy().saveMuteState((int) groupId);
            }
        }

        // The activity is finished whether or not media was stopped, provided the fragment is
        // still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Alert with one acknowledge button whose callbacks do nothing; it is stored in confirmDialog2
     * so a later prompt can close it.
     */
    private void showInviteGroupLimitDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            confirmDialog2 = CommonDialogFactory.showAlertDialog(getActivity(), getAppContext()
                            .getString(R.string.live_invite_group_num_limit6),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Same pattern as the invite-limit alert, with the no-right text: guarded by the activity
     * state and held in confirmDialog2.
     */
    private void showNoRightDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            confirmDialog2 = CommonDialogFactory.showAlertDialog(getActivity(),
                    getAppContext().getString(R.string.live_add_group_no_right),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Opens a new loading dialog only when exitDialog is null, so repeated calls while one is
     * showing create no duplicate.
     */
    private void showLoadingDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && exitDialog == null) {
            exitDialog = CommonDialogFactory.showLoadingDialog(getActivity(), null, true);
            // Clearing the field on dismiss lets the next showLoadingDialog open a fresh dialog
            // even when the user dismissed the old one.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface p1) {
                    exitDialog = null;
                }
            });
        }
    }

    /**
     * Dismisses and clears the field; a second call, or a call with no dialog open, does nothing.
     */
    private void dismissLoadingDialog2() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Short toast; it does not check or set CallStateChecker's shown flag itself.
     */
    private void showNoWifiTip() {
        Logger3.d("GroupLiveFragment", "showNoWifi");
        ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_not_wifi_live),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the group dialogs above, it does not check the activity state before showing the
     * prompt.
     */
    private void showHandDownDialog() {
        dismissDialog();
        confirmDialog2 =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_hand_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Closes the drawer before handDown, so the panel is already shut
                                // when the hand-down request is made.
                                onDrawerClosed(false);
                                if (micAndHandUpFragment != null) {
                                    micAndHandUpFragment.handDown();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Same flow as the hand-down confirm, but on confirm it calls micDown on the mic and hand-up
     * fragment.
     */
    private void showMicDownDialog() {
        dismissDialog();
        confirmDialog2 =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_mic_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                onDrawerClosed(false);
                                if (micAndHandUpFragment != null) {
                                    micAndHandUpFragment.micDown();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Confirm closes the drawer and then sends video down through controlHelper, not through the
     * mic and hand-up fragment.
     */
    private void showVideoDownDialog() {
        dismissDialog();
        confirmDialog2 =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_video_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                onDrawerClosed(false);
                                // The long group id is cast to int for this call, as it is for
                                // saveMuteState in exitLive.
                                controlHelper.videoDown((int) groupId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Only a prompt that is still showing is dismissed and cleared; a reference to one already
     * closed stays until the next show call overwrites it.
     */
    private void dismissDialog() {
        if (confirmDialog2 != null && confirmDialog2.isShowing()) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }
    }

    /**
     * Removes every subscription made in registerGlobalListener, using the same observable,
     * groupId, or callback instance that was used to register it.
     */
    private void unregisterGlobalListener() {
        // canStart is true after an earlier unregister, so a second call returns here instead of
        // removing again.
        if (canStart) {
            return;
        }
        Logger3.d("GroupLiveFragment", "unregisterGlobalListener");

        // Observable subscriptions are removed with deleteObserver on this, matching the
        // addObserver calls in registerGlobalListener.
        ProxyFactory.getInstance().getLiveProxy().getLiveEventObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveNoticeObservable().deleteObserver(this);
        // These callbacks are removed by group id only, so they must have been registered with the
        // same groupId.
        ProxyFactory.getInstance().getGroupProxy().unregisterGroupNotifyCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterActiveUpdateCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterActiveSubjectCallback(groupId, activeSubjectCallback);
        ProxyFactory.getInstance().getLiveProxy().unregisterDurationCallback(durationSource);
        ProxyFactory.getInstance().getLiveProxy().unregisterStopLiveCallback(groupId, stopLiveObserver);
        // The flag is set partway through; the removals below still run in this same call.
        canStart = true;
        ProxyFactory.getInstance().getLiveProxy().getSilenceObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getControlObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicRequestObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getInviteStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getRoomStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDrawStateObservable().deleteObserver(this);

        // The product check must match the one in registerGlobalListener, because these three
        // callbacks are only registered for RALNOTOR.
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
            ProxyFactory.getInstance().getGroupProxy().unregisterEvaluateCallback("live");
            ProxyFactory.getInstance().getGroupProxy().unregisterResetCallback("live");
            ProxyFactory.getInstance().getLiveProxy().unregisterLiveInfoChangedCallback(groupLiveInfoObserver);
        }
        // Flow info is unregistered by instance, whatever the product type, matching its
        // unconditional registration.
        ProxyFactory.getInstance().getLiveProxy().unregisterFlowInfoCallback(flowInfoObserver);
        ProxyFactory.getInstance().getLiveProxy().getInviteListObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDetailObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getWhiteboardObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getVideoStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getHandUpObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().unregisterRemindStopLiveCallback(remindStopLiveObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterAcceptInviteCallback(acceptInviteObserver);

        ProxyFactory.getInstance().getGroupProxy().getMessageObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().unregisterProtectionConfigCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterRemainTimeCallback(remainTimeObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterTopToolCallback(topToolObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterVideoQueueCallback(videoQueueCallback);
        ProxyFactory.getInstance().getLiveProxy().unregisterSilentListCallback(silentListCallback);

        // Activity state is removed by group id, mirroring registerActivityStateCallback(groupId,
        // activityStateCallback).
        ProxyFactory.getInstance().getLiveProxy().unregisterActivityStateCallback(groupId);
    }

    /**
     * 使用Observer来监听
     */
    private void registerGlobalListener() {
        // Must be paired with unregisterGlobalListener; calling this resets canStart to false so
        // the next unregister runs in full.
        ProxyFactory.getInstance().getLiveProxy().getLiveEventObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getSilenceObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getControlObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicRequestObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getInviteStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getRoomStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveStateObservable().addObserver(this);

        ProxyFactory.getInstance().getLiveProxy().getDrawStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getWhiteboardObservable().addObserver(this);

        ProxyFactory.getInstance().getLiveProxy().getVideoStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getHandUpObservable().addObserver(this);

        ProxyFactory.getInstance().getGroupProxy().getMessageObservable().addObserver(this);

        // 监听群消息来更新群
        ProxyFactory.getInstance().getGroupProxy().registerGroupNotifyCallback(groupId, new Callback<GroupNotifyInfo>() {
            @Override
            public void onCallback(GroupNotifyInfo hhh) {
                handleGroupNotify(hhh);
            }

            // Handles only Close, Finish, Refresh and OpenTypeChanged; any other notify type is
            // just logged.
            private void handleGroupNotify(GroupNotifyInfo groupNotifyInfo) {
                Logger3.d("GroupLiveFragment", "GroupChatNotifyCallBack notify type:" + groupNotifyInfo.getNotifyType());

                // Returns early once the activity is finished, since the branches below call
                // getActivity().finish() or touch the UI.
                if (isActivityFinished()) {
                    return;
                }

                // Close and Finish both end the live room by finishing the host activity, without
                // going through exitLive.
                if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Close
                        || groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    getActivity().finish();
                } else if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh) {
                    // On Refresh the fragment's own active info and the control fragment are
                    // refreshed before the group service is asked to refresh the group.
                    updateGroupActiveInfo();
                    if (controlFragment != null) {
                        controlFragment.refresh();
                    }

                    // The service is looked up through ServiceLocator2 at each refresh and skipped
                    // when the lookup returns null.
                    GroupLiveService groupLiveService =
                        (GroupLiveService) ServiceLocator2
                                        .getInstance().getService(GroupLiveLookup.class);

                    if (groupLiveService != null) {
                        groupLiveService
                                        .refreshGroup(groupId);
                    }
                } else if (groupNotifyInfo.getNotifyType() ==
                        GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    // The group is fetched by the id carried in the notification, not by groupId.
                    GroupVo groupVo =
                        ProxyFactory
                                        .getInstance().getGroupDataProxy().getGroup(groupNotifyInfo
                                        .getGroupId());

                    // 群被删除---->退出直播间
                    if (groupVo == null) {
                        // No group data for that id ends the room and skips the identity check
                        // below.
                        getActivity().finish();
                        return;
                    }
                    // The self info comes from the group cache; with no cached entry userInfo
                    // stays null and the identity check is skipped.
                    GroupSelfInfo groupSelfInfo = GroupCacheManager.INSTANCE.getGroupSelfInfo(groupId);
                    UserInfo userInfo = null;
                    if (groupSelfInfo != null) {
                        userInfo = groupSelfInfo.getUser();
                    }
                    // The activity is finished only when open type is 1 and the cached identity is
                    // 5 or 6; every other combination leaves the room open.
                    if (groupVo.getOpenType() == 1 && userInfo != null) {

                        if ((userInfo.getIdentity() == 5)
                                        || (userInfo.getIdentity() == 6)) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // Only an update for this group with cached activity state 0 changes anything; other ids
        // or states are ignored.
        ProxyFactory.getInstance().getLiveProxy().registerActiveUpdateCallback(groupId, new Callback<Long>() {
            @Override
            public void onCallback(Long hhh) {
                handleActiveUpdate(hhh);
            }

            private void handleActiveUpdate(Long activeSubjectId) {
                Logger3.d("GroupLiveFragment", "TGroupActiveUpdateNotify");
                // The boxed Long is unboxed for the comparison with groupId, so values compare
                // numerically.
                if (activeSubjectId == groupId) {
                    ActivityInfo activityInfo =
                        GroupCacheManager.INSTANCE.getActivityInfo(groupId);
                    // A missing cache entry means no state to act on, so the update is dropped.
                    if (activityInfo == null) {
                        return;
                    }

                    short activeStatus = activityInfo.getActivityState();
                    Logger3.d("GroupLiveFragment", "TGroupActiveUpdateNotify: activeStatus = " + activeStatus);
                    // For state 0 the loading and not-Wi-Fi dialogs close first, then the panel,
                    // UI and live-active flag switch to inactive before the mic check.
                    if (activeStatus == 0) {
                        dismissLoadingDialog2();
                        dismissNotWifiDialog();
                        showHandUpPanelIfIdle();
                        updateUIByActivateStatus(false);
                        CallStateChecker.getInstance().setLiveActive(false, groupId);
                        switchActive(false);
                        // After going inactive, the activity stays open only when isValidMicState
                        // accepts the user's identity.
                        if (!isValidMicState(getUserIdentity()) && !isActivityFinished()) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // Registered with both groupId and the instance, matching the unregister call.
        ProxyFactory.getInstance().getLiveProxy().registerActiveSubjectCallback(groupId, activeSubjectCallback);
        ProxyFactory.getInstance().getLiveProxy().getLiveNoticeObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().registerDurationCallback(groupId, durationSource);
        // 直播停止回调
        ProxyFactory.getInstance().getLiveProxy().registerStopLiveCallback(groupId, stopLiveObserver);
        // Marks the listeners as registered, so the next unregisterGlobalListener does not return
        // early.
        canStart = false;

        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
            // Evaluate and reset callbacks are registered under the "live" key;
            // unregisterGlobalListener removes them by that same key.
            ProxyFactory.getInstance().getGroupProxy().registerEvaluateCallback("live",
                    new Callback<PopEvaluateInfo>() {
                        @Override
                        public void onCallback(PopEvaluateInfo popEvaluateInfo) {
                            Logger3.d("EvaluateTAG", "registerPopEvaluateNotifyCallBack-result = " + popEvaluateInfo);
                            // A null result or empty content shows no rating dialog.
                            if (popEvaluateInfo != null && !TextUtils.isEmpty(popEvaluateInfo.getContent())) {
                                showRatingDialog(popEvaluateInfo.getContent());
                            }
                        }
                    });
            // Any reset notification resets the live state; the string payload is not read.
            ProxyFactory.getInstance().getGroupProxy().registerResetCallback("live", new Callback<String>() {
                @Override
                public void onCallback(String hhh) {
                    handleEvent(hhh);
                }

                private void handleEvent(String events) {
                    resetLiveState();
                }
            });
            ProxyFactory.getInstance().getLiveProxy().registerLiveInfoChangedCallback(groupId, groupLiveInfoObserver);
        }
        // Registered for every product type, unlike the three RALNOTOR-only callbacks above.
        ProxyFactory.getInstance().getLiveProxy().registerFlowInfoCallback(groupId, flowInfoObserver);

        ProxyFactory.getInstance().getLiveProxy().getInviteListObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDetailObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().registerRemindStopLiveCallback(groupId, remindStopLiveObserver);
        ProxyFactory.getInstance().getLiveProxy().registerAcceptInviteCallback(groupId, acceptInviteObserver);
        // Registered with an instance but later unregistered by groupId alone.
        ProxyFactory.getInstance().getLiveProxy().registerProtectionConfigCallback(groupId, protectionConfigCallback);

        ProxyFactory.getInstance().getLiveProxy().registerRemainTimeCallback(groupId, remainTimeObserver);
        ProxyFactory.getInstance().getLiveProxy().registerTopToolCallback(groupId, topToolObserver);
        ProxyFactory.getInstance().getLiveProxy().registerVideoQueueCallback(groupId, videoQueueCallback);
        ProxyFactory.getInstance().getLiveProxy().registerSilentListCallback(groupId, silentListCallback);
        // Activity state is registered last; its removal is also the last step of
        // unregisterGlobalListener.
        ProxyFactory.getInstance().getLiveProxy().registerActivityStateCallback(groupId, activityStateCallback);
    }

    /**
     * True when either discuss screen is anywhere in the activity stack tracked by
     * ActivityLifecycleHelper, not only when it is on top.
     */
    private boolean isDiscussPageShowing() {
        return ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInStack(DiscussActivity.class.getName())
                || ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInStack(DiscussListActivity.class.getName());
    }

}
