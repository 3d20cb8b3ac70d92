/*
 * Runs a group live room screen as a fragment that answers many live, mic, chat, courseware and
 * reward callbacks; this part covers user taps, lecturer checks, a non-WiFi prompt, the reward
 * flow and analytics events. Most checks read the cached ActivityInfo for groupId and treat a
 * lecturer as known only when the activity state is 1 and the lecturer id is positive. The reward
 * flow runs in order: requestRewardProps loads props, showRewardDialog creates or reuses one
 * SessionManager dialog, then openRewardPayPage or requestPayOrder close it. Async results return
 * early when the host activity is null or finishing.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import o.ConfigManager;
import o.AccountSession;
import o.GroupCacheManager;
import o.LiveCallback;
import o.LiveActionListener;
import o.Analytics;
import o.ConfigStrings;
import o.AccountSdk;
import o.BridgeHelper;
import o.CommonDialogFactory;
import o.DialogCallback;
import o.DeviceUtils;
import o.ClickUtils;
import o.Logger3;
import o.ToastUtils;
import o.AppResourceManager;
import o.CallStateChecker;
import o.ProxyFactory;
import o.ServiceLocator2;
import o.GroupMembership;
import o.GroupRouter;
import o.GroupExitNavigator;
import o.AppConfig3;
import o.ResultCallback;
import o.Callback;
import o.ChatEventHelper;
import o.EventHelper;
import o.LiveObserver;
import o.RoomObserver;
import o.LiveStateListener;
import o.SessionManager;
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
import o.PayManager;
import o.PayErrorHelper;
import o.BrowserCallback;
import o.ActionBarBuilder;
import o.UserProfileRouter;

/**
 * 直播间
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener,
        LiveObserver, MicAndHandUpListFragment.Listener,
        MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener,
        LiveStateListener, LiveActionListener, ChatEventHelper.Listener, CoursewareListener,
        LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener,
        MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener,
        CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {

    /**
     * Gates isLecturerUser, which returns false while this is false, and picks the source value
     * passed when opening a profile: 1 when true, 4 when false.
     */
    private boolean active;
    LivePreviewView livePreviewView;
    /**
     * Holds the non-WiFi prompt; dismissNotWifiDialog closes the previous one before a new one is
     * stored, so only one is kept showing.
     */
    private Dialog loadingDialog;
    private View emptyView;
    /**
     * Reward dialog, created lazily on the first showRewardDialog and reused after that. Its
     * callback, media listener and dismiss listener are attached only at creation, so
     * liveCallback, mediaListener and dismissListener must be set before the first show to take
     * effect.
     */
    private SessionManager liveMediaController;
    private ContentSecurityView contentSecurityView;
    /**
     * In the old permission path, a lecturer tap opens the mic panel only once this is true.
     */
    private boolean groupReady;
    private View errorView;
    private SecurityView securityView;
    /**
     * Supplies the mic index and the hand-up and on-mic state for the mic panel; when null, the
     * panel opens with index 0 and both flags false.
     */
    private MicAndHandUpListFragment micListFragment;
    private View pusherView;
    private View previewView;
    private ControlFragment controlFragment;
    private TextView badgeText;
    private AnswerFragment answerFragment;
    /**
     * Its role is passed to the mic panel, so it must be set before a lecturer tap reaches the old
     * permission path.
     */
    private EventHelper controlHelper;
    private TextView discussNumText;
    /**
     * Key for every cache, membership, group and analytics lookup here; it is narrowed to int when
     * passed to the profile router and the reward dialog.
     */
    long groupId;
    private TextView titleText;
    private SendMsgViewV2 sendMsgView;
    private MicAndHandUpFragment micAndHandUpFragment;
    private View contentView = null;
    private int currentMicIndex;
    boolean isLiveStarted;
    private BridgeHelper bridgeHelper;
    private boolean canStart;

    private Callback<Integer> micCountSource;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<Long> activeSubjectCallback;
    private Callback<GroupNotifyInfo> groupNoticeSource;
    private Callback<GroupNotifyInfo> groupNotifyCallback;
    private Callback<Integer> activityStateCallback;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private Callback<TGroupRemainTimeVo> remainTimeObserver;
    private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver;
    private Callback<Long> durationSource;
    private Callback<RestNotifyInfo> restNotifyObserver;
    private Callback<TGroupTopToolNtfVO> topToolObserver;
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeListener;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    /**
     * 打赏礼物列表是否正在加载
     */
    private boolean isLandscape;
    /**
     * Attached to the reward dialog only when that dialog is first created.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private LiveCallback liveCallback;
    private SessionManager.MediaListener mediaListener;

    /**
     * Routes a tap on the user with id identity; category is not read. In the flag-on path, a tap
     * on oneself does nothing, and a private chat opens only when the group has flag 141, the role
     * check for value 141 passes, and the target is not the activity lecturer, who gets a toast
     * instead. In the old path, a ready lecturer gets the mic panel; otherwise, when the group has
     * state 2 or the target is a member, the profile opens if the network is up.
     */
    private void handleUserClick(int identity, int category) {
        // Drops repeated taps that arrive too fast, before any lookup or routing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (AppConfig3.config.isFlagOn()) {
            // 新的权限逻辑
            int currentUserId = AccountSdk.get().getUserId();
            if (currentUserId == identity) {
                return;
            }
            // Both the tapping user's role and the target's role feed the action check for value
            // 141, so the same target can be chat-able for one operator and not for another.
            int operatorRole = getUserIdentity();
            int targetRole = GroupMembership.membership.getRole(groupId, identity);
            // 私聊权限校验
            boolean canChat = GroupCacheManager.cache.hasFlag(groupId, 141)
                    && GroupCacheManager.cache.checkAction(groupId, operatorRole, targetRole, 141);
            if (canChat) {
                UserInfoVo user = ProxyFactory.get().getUserManager().getUser(identity);
                // Stays false when the user manager has no entry for the target, so an unknown
                // user is still routed to chat.
                boolean isLecturer = false;
                if (user != null) {
                    ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
                    // Unlike isLecturerUser, this match ignores the activity state and only
                    // compares the lecturer id with the target's id.
                    if (activityInfo != null && activityInfo.getLecturer() != null
                            && activityInfo.getLecturer().getUserId() == user.getUserId()) {
                        isLecturer = true;
                    } else {
                        isLecturer = false;
                    }
                }
                if (isLecturer) {
                    ToastUtils.showToast(
                            getActivity(),
                            R.string.live_invalid_to_chat
                    );
                    return;
                }
                // The router can be absent from the service locator; the tap then does nothing.
                GroupRouter router = ServiceLocator2.get().getService(GroupRouter.class);
                if (router != null) {
                    router.openChat(getActivity(), identity, MessageVo.DOMAIN.User.getValue(),
                            MessageVo.CATEGORY.Chat.getValue());
                }
            }

        } else { // 老的权限逻辑
            // The old path opens the mic panel only for a lecturer of a started activity while the
            // fragment is active and the group is ready.
            if (isSelfLecturer() && groupReady) {
                boolean isHandUp = false;
                boolean isOnMic = false;
                int pos = 0;
                if (micListFragment != null) {
                    pos = micListFragment.getMicIndex(identity);
                    isHandUp = micListFragment.isHandUp(identity);
                    isOnMic = micListFragment.isOnMic(identity);
                }
                GroupRouter router = ServiceLocator2.get().getService(GroupRouter.class);
                if (router != null) {
                    router.openMicPanel(getActivity(), groupId, identity, controlHelper.getRole(), pos, isHandUp, isOnMic);
                }
            } else if (GroupCacheManager.cache.hasState(groupId, 2) ||
                    GroupMembership.membership.isMember(groupId, identity)) {
                if (DeviceUtils.isNetworkAvailable(getAppContext())) {
                    UserInfoVo user = ProxyFactory.get().getUserManager().getUser(identity);
                    if (user != null) {
                        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
                        // True when there is no activity info, no lecturer, or a different
                        // lecturer id; for example, a null ActivityInfo gives true.
                        boolean notLecturer = activityInfo == null
                                || activityInfo.getLecturer() == null
                                || activityInfo.getLecturer().getUserId() != user.getUserId();
                        UserProfileRouter router = ServiceLocator2.get().getService(UserProfileRouter.class);
                        if (router != null) {
                            router.openUserProfile(getActivity(), user.getUserId(), (int) groupId, false, active ? 1 : 4, notLecturer);
                        }
                    }
                } else {
                    // Without network the profile is not opened and a load-error toast is shown
                    // instead.
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * True only when the signed-in user passes every check in isLecturerUser.
     */
    private boolean isSelfLecturer() {
        return isLecturerUser(AccountSdk.get().getUserId());
    }

    /**
     * Returns true only when the fragment is active, the activity state is 1, and a lecturer with
     * a positive id equals userId. Example: a lecturer id of 0 fails the positive check,
     * lecturerId stays null, and the result is false.
     */
    private boolean isLecturerUser(int userId) {
        if (!active) {
            return false;
        }
        Integer lecturerId = null;
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        if (lecturerId == null || lecturerId == 0) {
            return false;
        }
        return userId == lecturerId;
    }

    /**
     * Same lecturer condition as isLecturerUser without the active flag or an id comparison.
     */
    private boolean hasLecturerInfo() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        return activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0;
    }

    private boolean isActivityStarted() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        return activityInfo != null && activityInfo.getActivityState() == 1;
    }

    /**
     * Returns null unless the activity state is 1 and the lecturer id is positive, so callers must
     * handle null.
     */
    @Deprecated
    private Integer getLecturerId() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        Integer lecturerId = null;
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        return lecturerId;
    }

    private boolean isPreviewReady() {
        // Needs livePreviewView to be set before it is called.
        return livePreviewView.isPreviewing();
    }

    /**
     * 非 WiFi 网络时，弹窗提示用户
     */
    private void showNotWifiDialog(final DialogCallback callback) {
        // When the activity is gone, neither callback branch runs, so the caller gets no answer.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The prompt is needed only when restricted mode is on and the device is not on WiFi;
        // otherwise the callback continues at once as if accepted.
        boolean isNotWifi = CallStateChecker.get().isRestrictedMode() && !DeviceUtils.isWifi(getAppContext());
        if (!isNotWifi) {
            callback.onPositive();
            return;
        }
        // Stays 0 when no lecturer is known; that never equals a real user id, so the exit text is
        // chosen.
        int lecturerId = 0;
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        String wifiMsg = getAppContext().getString(R.string.live_not_wifi_go_on_live);
        String cancelMsg;
        // The lecturer gets the stop-live text for the negative button, and any other user gets
        // the exit-live text.
        if (lecturerId == getCurrentUserId()) {
            cancelMsg = getAppContext().getString(R.string.live_not_wifi_stop_live);
        } else {
            cancelMsg = getAppContext().getString(R.string.live_not_wifi_exit_live);
        }
        Logger3.e("DDTAG", "negativeText = " + cancelMsg);
        // Closes a previous prompt so that the stored reference always points at the visible one.
        dismissNotWifiDialog();
        loadingDialog = CommonDialogFactory.showDialog(getActivity(), getAppContext().getString(R.string.live_not_wifi_tip)
                , wifiMsg, cancelMsg,
                new DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Turning restricted mode off means later calls skip the prompt and go
                        // straight to onPositive.
                        CallStateChecker.get().setRestrictedMode(false);
                        callback.onPositive();
                    }

                    @Override
                    public void onNegative() {
                        callback.onNegative();
                    }
                });
    }

    private void dismissNotWifiDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back is intercepted while the preview is running or while the current user is the active
        // lecturer.
        return isPreviewReady() || isSelfLecturer();
    }

    @Override
    public boolean canSpeak() {
        int currentUserId = AccountSdk.get().getUserId();
        return hasSpeakPermission(currentUserId);
    }

//*****************************************************  {礼物打赏}

    /**
     * 开启打赏信息
     */
    final void requestRewardProps() {
        // The click is tracked first, so it is recorded even when the request stops for lack of
        // network or a load already in flight.
        trackRewardEntranceClick();
        Context context = getAppContext();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastMessage(context, context.getString(R.string.live_load_net_error));
            return;
        }
        // This flag marks a prop load in flight: a second call while it is set returns at once,
        // and both result paths clear it before showing the dialog.
        if (isLandscape) {
            return;
        } else {
            isLandscape = true;
        }
        ProxyFactory.get().getRewardService().loadProps(new ResultCallback() {
            @Override
            public void onSuccess(Object prop) {
                // The service result is cast without a check to a list of PropsVo.
                onPropsLoaded((List<PropsVo>) prop);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isLandscape = false;
                    // On failure the dialog still opens with null props, then a fetch-failed toast
                    // follows.
                    showRewardDialog(null);
                    ToastUtils.showToastMessage(getAppContext(), getAppContext().getString(R.string.live_reward_get_list_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onPropsLoaded(List<PropsVo> props) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isLandscape = false;
                    // A null or empty list is treated like a failure: the dialog opens with null
                    // props and the same toast shows.
                    if (props != null && props.size() > 0) {
                        showRewardDialog(props);
                    } else {
                        showRewardDialog(null);
                        ToastUtils.showToastMessage(getAppContext(),
                                getAppContext().getString(R.string.live_reward_get_list_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示礼物打赏Dialog
     *
     * @param props 打赏的商品
     */
    private void showRewardDialog(List<PropsVo> props) {
        // Closes the input panel and keyboard first, so they do not stay over the reward dialog.
        sendMsgView.hidePanelAndKeyboard();
        if (liveMediaController == null) {
            // The first call builds the dialog with the props, the reward flag and groupId cast to
            // int; later calls only update props and the reward flag on the same instance.
            liveMediaController = new SessionManager(
                    getActivity(), props, isRewardEnabled(), (int) groupId);
            liveMediaController.setCallback(liveCallback);
            liveMediaController.setMediaListener(mediaListener);
            liveMediaController.setOnDismissListener(dismissListener);
        } else {
            liveMediaController.setProps(props);
            liveMediaController.setRewardEnabled(isRewardEnabled());
        }
        // A dialog already showing is dismissed and shown again, so it reopens with the new props.
        if (liveMediaController.isShowing()) {
            liveMediaController.dismiss();
        }
        // The mic and hand-up area is hidden while the reward dialog is up.
        setMicAndHandUpVisible(false);
        liveMediaController.show();

    }

    /**
     * 关闭打赏Dialog
     */
    private void dismissRewardDialog() {
        if (liveMediaController != null) {
            liveMediaController.dismiss();
        }
    }

    /**
     * 打开打赏花费中转页
     *
     * @param props 打赏商品
     */
    private void openRewardPayPage(PropsVo props) {
        int propId = props.getPropsId();
        // The URL is the configured browser base plus a pay path; for example, prop id 7 appends
        // "app/pay/?videoId=<content id>&propsId=7".
        String url = ConfigManager.get().getString("ct_web_browser_url_v6")
                + String.format("app/pay/?videoId=%s&propsId=%d", getCurrentContentId(), Integer.valueOf(propId));

        FragmentActivity activity = getActivity();

        // The page opens transparent, with no action bar, loading bar or default share menu, with
        // long press and media autoplay on, and with orientation value 2 requested.
        X5WebBrowserOptions.X5WebBrowserOptionsBuilder options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setActionBarOptions(ActionBarBuilder.get().build(getAppContext()))
                .setIsShareDefaultMenu(false)
                .setIsShowActionBar(false)
                .setIsShowLoadingProgressBar(false)
                .setAutoPlayMedia(true)
                .setIsTransparent(true)
                .setSupportLongPress(true)
                .setRequestedOrientation(2);
        BrowserCallback callback = new BrowserCallback();

        AppResourceManager.get().openWebBrowser(activity, url, callback, options, null);
        // The reward dialog closes right after the page is launched, so this assumes
        // showRewardDialog has created it.
        liveMediaController.dismiss();
    }

    /**
     * 请求礼物支付订单
     *
     * @param number 购买数量
     * @param prop   所选商品
     */
    private void requestPayOrder(String number, String prop) {
        // Quantity and prop are sent as strings together with the id from ConfigStrings; the
        // dialog is closed on both success and failure once the activity is still alive.
        ProxyFactory.get().getRewardService().requestOrder(ConfigStrings.get().getId(), prop, number, new ResultCallback() {
            @Override
            public void onSuccess(Object order) {
                onPayOrderReady((PayOrderParamVo) order);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The failure code is turned into a message for the user before the dialog closes.
                ToastUtils.showToastMessage(getAppContext(), PayErrorHelper.getMessage(getAppContext(), code));
                liveMediaController.dismiss();
            }

            public void onPayOrderReady(PayOrderParamVo order) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Payment is started with the returned order parameters, and then the dialog is
                // closed.
                PayManager.get().pay(getActivity(), order);
                liveMediaController.dismiss();
            }

        });
    }

    /**
     * 当前打赏标识
     */
    private boolean isRewardEnabled() {
        // Rewards count as enabled only when the requested orientation equals 1; any other value,
        // including the value the safe getter returns, gives false.
        int orientation = getRequestedOrientationSafe();
        return orientation == 1;
    }

    /**
     * 判断当前群是否是特殊群
     *
     * @return true（特殊群），false(普通群)
     */
    private boolean isSpecialGroup() {
        // A missing group gives false, and only group type 4 gives true.
        GroupVo groupVo = ProxyFactory.get().getGroupManager().getGroup(groupId);
        if (groupVo != null && groupVo.getGroupType() == 4) {
            return true;
        } else {
            return false;
        }
    }
//*****************************************************  {礼物打赏结束}

    /**
     * 退出直播间强制销毁
     */
    private void exitLiveRoom() {
        // The exit navigator is optional, but the activity is finished either way, so the room
        // closes even when no navigator is registered.
        GroupExitNavigator navigator = ServiceLocator2.get().getService(GroupExitNavigator.class);
        if (navigator != null) {
            navigator.exit(getActivity(), -1, true);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

//*****************************************************  {直播打点}

    final void trackMobileBroadcast() {
        // Each tracker builds a fresh parameter map and sends it with an event name under the
        // current activity.
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.get().getUserId());
        Analytics.track(getActivity(), "mobile_broadcast", params);
    }

    private void trackStartBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.get().getUserId());
        // Server time in milliseconds is divided by 1000 with integer division, so 123456 ms is
        // sent as 123 seconds.
        params.put("time", AccountSession.get().getServerTime() / 1000L);
        Analytics.track(getActivity(), "start_broadcast", params);
    }

    private void trackEndBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.get().getUserId());
        // Uses the same second-based time as the start event, so the two can be compared directly.
        params.put("time", AccountSession.get().getServerTime() / 1000L);
        Analytics.track(getActivity(), "end_broadcast", params);
    }

//*****************************************************  { 打赏有关打点 }

    private void trackRewardEntranceClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.get().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        // The program id is the current content id, the same one placed in the pay page URL.
        params.put("programid", getCurrentContentId());
        Analytics.track(getActivity(), "Reward_Entrance_Click", params);
    }

    private void trackRewardPropClick(int rewardId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.get().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("programid", getCurrentContentId());
        // Adds the chosen prop id to the fields sent with the entrance click event.
        params.put("propsid", rewardId);
        Analytics.track(getActivity(), "Reward_Prop_Click", params);
    }

    /**
     * The content id and the click action come from the caller instead of the fragment's state.
     */
    private void trackEndLiveTipBox(String contentId, String clickType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.get().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("programid", contentId);
        params.put("action", clickType);
        Analytics.track(getActivity(), "Endlive_NewTipBox", params);
    }

//*****************************************************  {刷新打点 }

    private void trackLiveRefreshClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.get().getUserId());
        params.put("source", "android");
        Analytics.track(getActivity(), "live_refresh_click", params);
    }

    private void trackLiveRefreshResult(boolean result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.get().getUserId());
        params.put("source", "android");
        // The boolean is sent as 1 for success and 0 for failure.
        params.put("result", result ? 1 : 0);
        Analytics.track(getActivity(), "live_refresh_result", params);
    }
}
