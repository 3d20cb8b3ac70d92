/*
 * Drives a group live-class screen: it shows the check-in and class-reminder dialogs, sends WeChat
 * binding through a loaded config, logs analytics events and reacts to intents that change or
 * reactivate the group. All dialogs share the single tipDialog slot, and each show method
 * dismisses the current dialog before building a new one. The reminder flow runs in order:
 * confirm, optional login, subscription check, bindWeChat, config load, then either a
 * service-account subscribe (whose success opens the receive dialog) or a mini program. The
 * fragment also recovers media on resume, computes layout offsets and decides whether a user's
 * fullscreen is restricted. When video visibility changes, it notifies the live proxy and locks or
 * unlocks each content item's drag view, keyed on switchUserId.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoVisibleVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.social.sdk.SocialSDK;
import java.util.List;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import o.EventLogger;
import o.dvt;
import o.eug;
import o.ScreenUtils2;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.GroupRequestCallback;
import o.LiveCallback;
import o.LiveActionListener;
import o.EventTracker2;
import o.RecordHelper;
import o.AccountSdk;
import o.LoginCallbackHolder;
import o.AlertDialogBuilder;
import o.ContentItem;
import o.EvaluateTracker;
import o.Logger3;
import o.WeChatBindService;
import o.ToastUtils;
import o.CallStateChecker;
import o.ProxyFactory;
import o.ServiceLocator2;
import o.BooleanCallback;
import o.WeChatShareService;
import o.AppConfig3;
import o.ShareConstants;
import o.ResultCallback;
import o.Callback;
import o.NoticeHelper;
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

/**
 * Implements many listener and observer interfaces so that one instance can be registered as the
 * callback for the presenter, helpers and child fragments it works with.
 */
public class GroupLiveFragment extends AbstractFragment implements
        LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener
        , UserEventListener, Observer, RoomObserver, View.OnClickListener
        , LiveStateListener, LiveActionListener
        , ChatEventHelper.Listener, CoursewareListener
        , LiveMessageHelper.Listener
        , ToolListener, ScoreListener
        , MicEventListener, MicAndHandUpFragment.Listener, InviteListener
        , WidgetFragment.Listener, WidgetListener, WareListener, CoursewareFragment.Listener
        , ChatFragment.Listener, GiftListener, ChatListener {

    LivePreviewView livePreviewView;
    private ViewGroup videoContainer;
    private SessionManager sessionManager;
    private WidgetFragment widgetFragment;
    private ContentSecurityView contentSecurityView;
    private String extraText;
    private boolean isExpanded;
    private SecurityView securityView;
    private View rootView;
    private MicAndHandUpListFragment micAndHandUpListFragment;
    private AnswerFragment answerFragment;
    private View activityView;
    /**
     * Type of the courseware on top; desktop and file types make onVideoVisibleChanged report a
     * media course on top, and null defers to the notice helper's room state.
     */
    private WareFragment.Type wareType;
    private LiveSaleView liveSaleView;
    /**
     * The single dialog currently held; every show method calls dismissDialog before reassigning
     * it, so at most one tip dialog is kept at a time.
     */
    private Dialog tipDialog;
    private EventHelper eventHelper;
    private TextView titleView;
    /**
     * Current group id, used as the key for cache lookups, permission checks, tracking events and
     * the WeChat subscribe call; handleIntent replaces it only through parseArguments.
     */
    long groupId;
    private TextView subtitleView;
    private NoticeHelper noticeHelper;
    /**
     * Supplies the mini-program account id, page path and check-in id; showDakaDialog reads it
     * without a null check.
     */
    private DakaInfo dakaInfo;
    boolean hasStarted;
    private View coverView;
    private LivePresenter livePresenter;
    private View currentView = null;
    /**
     * Lets resumeMedia restart media only when no media recovery is pending.
     */
    private boolean needResumeMedia;
    /**
     * Set from the intent extra in handleIntent and cleared by switchActive before its request, so
     * each flag triggers one switch.
     */
    private boolean needSwitchActive;
    private boolean isVideoShown;
    private boolean videoVisible;
    /**
     * User whose content view stays draggable while video is visible; it is also sent in the
     * video-visibility notification.
     */
    private int switchUserId;
    boolean stateFlag;
    private boolean isSystemGroup;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private Callback<Boolean> switchObserver;
    private boolean isTipShown;
    private View.OnClickListener clickListener;
    private Function1<Boolean, Object> resultListener;
    private LivePreviewView.Listener previewListener;
    private boolean isLocked;
    private DialogInterface.OnDismissListener dismissListener;
    private LiveCallback liveCallback;
    private SessionManager.Listener sessionListener;
    private EventLogger eventLogger;

    /**
     * 打卡提示弹框
     */
    private void showDakaDialog() {
        // Does nothing when the activity is unavailable or AppConfig3 reports disabled, so no
        // dialog is built against a dead host.
        if (!isActivityUnavailable() && !AppConfig3.instance.isDisabled()) {
            dismissDialog();
            RecordHelper.Builder builder = new RecordHelper.Builder();
            builder.setOnConfirmListener(new RecordHelper.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    // The service lookup can return null, and in that case confirming only
                    // dismisses the dialog.
                    WeChatShareService service = ServiceLocator2.getInstance().getService(WeChatShareService.class);
                    if (service != null) {
                        service.openMiniProgram(GroupLiveFragment.this.getHostContext(),
                                GroupLiveFragment.this.dakaInfo.getAccountId(),
                                GroupLiveFragment.this.dakaInfo.getPagePath());
                    }
                }
            });
            SpannableString tipsText = new SpannableString(getHostContext()
                    .getString(com.quavivik.ralnotor.live.R.string.live_chat_daka_tips));
            // Colours characters 3 up to 11 (end exclusive) with flag 33,
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; setSpan throws IndexOutOfBoundsException if the
            // string is shorter than 11 characters.
            tipsText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(com.quavivik.ralnotor.live.R.color.live_program_selector_bg)), 3, 11, 33);
            SpannableString completeText = new SpannableString(getHostContext()
                    .getString(com.quavivik.ralnotor.live.R.string.live_chat_live_study_complete));
            // StyleSpan(1) is Typeface.BOLD applied to the whole subtitle; flag 17 is
            // SPAN_INCLUSIVE_EXCLUSIVE.
            completeText.setSpan(new StyleSpan(1), 0, completeText.length(), 17);
            tipDialog = builder.setHeaderImage(com.quavivik.ralnotor.live.R.drawable.live_daka_tip_img)
                    .setTitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_daka))
                    .setBackgroundColor(com.quavivik.ralnotor.live.R.color.cc_uikit_white).setSubtitle(completeText)
                    .setMessage(tipsText).build(getActivity());
            tipDialog.show();
            // A null check-in id is tracked as 0. For example, a dakaId of 42 logs dakaid=42 along
            // with groupId.
            trackOpenDaka(dakaInfo.getDakaId() != null ? dakaInfo.getDakaId().intValue() : 0);
            // Resets the evaluation tracker and then tags its source as "live", so later
            // evaluation events attribute to this screen.
            EvaluateTracker.reset();
            EvaluateTracker.markSource("live");
        }
    }

    /**
     * 开课提醒弹框，未登录时先登录
     */
    private void showStudyTipsDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        dismissDialog();
        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder();
        builder.setListener(new AlertDialogBuilder.Listener() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                // A logged-in user goes straight to binding without a subscription check; only
                // after a fresh login is the subscription checked first.
                if (AccountSdk.getInstance().isLoggedIn()) {
                    GroupLiveFragment.this.bindWeChat();
                } else {
                    AccountSdk.getInstance().login(GroupLiveFragment.this.getActivity(), false,
                            new LoginCallbackHolder.Callback() {
                        @Override
                        public void onLoginSuccess() {
                            GroupLiveFragment.this.checkWeChatSubscribed(new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Casts the result to Boolean and unboxes it, so the callback
                                    // must deliver a non-null Boolean.
                                    handleResult((Boolean) result);
                                }

                                public void handleResult(Boolean subscribed) {
                                    // Binding only starts when the account is not yet subscribed,
                                    // so an already-subscribed user sees nothing more.
                                    if (!subscribed) {
                                        GroupLiveFragment.this.bindWeChat();
                                    }
                                }

                                // A failed subscription check is ignored, and no binding is
                                // attempted.
                                @Override
                                public void onFailure(Integer code, String message) {}
                            });
                        }

                        @Override
                        public void onLoginCanceled(LoginCallbackHolder.Controller controller) {
                            // Cancelling login only closes the login UI, and the reminder flow
                            // stops there.
                            controller.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        SpannableString tipsText = new SpannableString(getHostContext()
                .getString(com.quavivik.ralnotor.live.R.string.live_chat_live_study_tips));
        // -16777216 is 0xFF000000, opaque black, applied to characters 2 up to 8, which are also
        // made bold on the next line; the string needs at least 8 characters.
        tipsText.setSpan(new ForegroundColorSpan(-16777216), 2, 8, 33);
        tipsText.setSpan(new StyleSpan(1), 2, 8, 17);
        SpannableString completeText = new SpannableString(getHostContext()
                .getString(com.quavivik.ralnotor.live.R.string.live_chat_live_study_complete));
        completeText.setSpan(new StyleSpan(1), 0, completeText.length(), 17);
        tipDialog = builder.setTitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_not_open_right_now))
                .setImage(com.quavivik.ralnotor.live.R.drawable.live_study_tips_img)
                .setButtonText(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_open_alarm))
                .setBackgroundColor(com.quavivik.ralnotor.live.R.color.cc_uikit_white).setSubtitle(completeText)
                .setMessage(tipsText).build(getActivity());
        tipDialog.show();
        // Logs the reminder dialog's exposure; the click and receive events are logged later by
        // showWeChatReceiveDialog.
        trackWeChatExist();
    }

    /**
     * 订阅服务号消息，订阅成功后弹出领取提示
     */
    private void subscribeWeChatAccount() {
        WeChatShareService service = ServiceLocator2.getInstance().getService(WeChatShareService.class);
        if (service != null) {
            // The listener is registered before subscribe is called, so the subscription result is
            // caught; only a successful subscribe leads to the receive dialog.
            service.setSubscribeListener(new BooleanCallback() {
                @Override
                public void onResult(boolean subscribed) {
                    if (subscribed) {
                        GroupLiveFragment.this.showWeChatReceiveDialog();
                    }
                }
            });
            // Passes GroupComponentActivity as the return target and the group id as a string,
            // along with the template id and scene from ShareConstants.subscribeConfig.
            service.subscribe(getActivity(), GroupComponentActivity.class, String.valueOf(groupId),
                    ShareConstants.subscribeConfig.getTemplateId(), ShareConstants.subscribeConfig.getScene());
        }
    }

    private void showWeChatReceiveDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        dismissDialog();
        RecordHelper.Builder builder = new RecordHelper.Builder();
        builder.setOnConfirmListener(new RecordHelper.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                // Confirming opens the WeChat app through the social SDK and then logs the receive
                // event.
                SocialSDK.getWXAPI(GroupLiveFragment.this.getActivity()).openWXApp();
                GroupLiveFragment.this.trackWeChatReceive();
            }
        });
        tipDialog = builder.setHeaderImage(com.quavivik.ralnotor.live.R.drawable.cc_icon_service)
                .setIcon(com.quavivik.ralnotor.live.R.drawable.cc_icon_wechat)
                .setTitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_wx_receive))
                .setBackgroundColor(com.quavivik.ralnotor.live.R.color.cc_uikit_white)
                .setSubtitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_receive_wx_alarm))
                .setMessage(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_receive_wx_message))
                .build(getActivity());
        tipDialog.show();
        // Logs the group id under the key "programid".
        trackWeChatClick(String.valueOf(groupId));
    }

    private void openMiniProgram(String accountId, String pagePath) {
        // Reached from bindWeChat when the config's subscribe type is the mini-program type.
        ServiceLocator2.getInstance().getService(WeChatShareService.class).openMiniProgram(getActivity(), accountId, pagePath);
    }

    /**
     * 按微信绑定配置选择服务号或小程序
     */
    private void bindWeChat() {
        WeChatBindService bindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (bindService != null) {
            // Loads the binding config for the SCENE_LIVE_FINISH scene with two callbacks: a
            // success handler that receives the model and an error handler; both return null.
            bindService.loadConfig(getActivity(), WXBindConfigModel.SCENE_LIVE_FINISH, new Function1() {
                @Override
                public Object invoke(Object result) {
                    return handleConfig((WXBindConfigModel) result);
                }

                public dvt handleConfig(WXBindConfigModel model) {
                    // A null model is treated like a load error and shows the same config-error
                    // toast.
                    if (model == null) {
                        ToastUtils.show(GroupLiveFragment.this.getHostContext(),
                                com.quavivik.ralnotor.live.R.string.cc_uikit_app_wechat_config_error_text);
                        return null;
                    }
                    // Only the mini-program type opens a mini program; the WeChat type and any
                    // unrecognised type both fall back to subscribing to the service account.
                    if (model.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                        GroupLiveFragment.this.subscribeWeChatAccount();
                    } else if (model.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                        GroupLiveFragment.this.openMiniProgram(model.getMiniAccountId(), model.getPagePath());
                    } else {
                        GroupLiveFragment.this.subscribeWeChatAccount();
                    }
                    return null;
                }
            }, new Function0() {
                @Override
                public Object invoke() {
                    return handleError();
                }

                // The load error path shows the config-error toast and does nothing else.
                public dvt handleError() {
                    ToastUtils.show(GroupLiveFragment.this.getHostContext(),
                            com.quavivik.ralnotor.live.R.string.cc_uikit_app_wechat_config_error_text);
                    return null;
                }
            });
        }
    }

    private void trackGroupChatShow(boolean sold) {
        // Encodes flags as 1 for true and 2 for false: islive is 1 when lecturer info exists, and
        // issold is 1 when the course is sold.
        EventTracker2.getInstance().event(getHostContext(), "groupchat_show")
                .put("islive", Integer.valueOf(hasLecturerInfo() ? 1 : 2))
                .put("issold", Integer.valueOf(!sold ? 2 : 1)).put("groupid", Long.valueOf(groupId)).commit();
    }

    private void trackGroupChatClick() {
        // Same encoding as the show event, but sold is read from liveSaleView at click time, so
        // that view must already exist.
        EventTracker2.getInstance().event(getHostContext(), "groupchat_click")
                .put("islive", Integer.valueOf(hasLecturerInfo() ? 1 : 2))
                .put("issold", Integer.valueOf(!liveSaleView.isSold() ? 2 : 1)).put("groupid", Long.valueOf(groupId))
                .commit();
    }

    private void trackOpenDaka(int dakaId) {
        EventTracker2.getInstance().event(getHostContext(), "LiveFinish_opendaka").put("groupid", Long.valueOf(groupId))
                .put("dakaid", Integer.valueOf(dakaId)).commit();
    }

    private void trackWeChatExist() {
        EventTracker2.getInstance().event(getHostContext(), "live_wechat_exist").commit();
    }

    private void trackWeChatClick(String programId) {
        EventTracker2.getInstance().event(getHostContext(), "live_wechat_click").put("programid", (Object) programId).commit();
    }

    private void trackWeChatReceive() {
        EventTracker2.getInstance().event(getHostContext(), "live_wechat_receive").commit();
    }

    private void trackNoticePopup(long groupId, long noticeId, int type) {
        // Uses getContext instead of the host context, and always tags the source as "android".
        EventTracker2.getInstance().event(getContext(), "notice_popup").put("groupid", Long.valueOf(groupId))
                .put("type", Integer.valueOf(type)).put("noticeid", Long.valueOf(noticeId))
                .put("source", (Object) "android").commit();
    }

    private int getScreenOrientation() {
        if (isActivityUnavailable()) {
            // Returns 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, when there is no usable
            // activity.
            return 1;
        }
        return getActivity().getRequestedOrientation();
    }

    public void handleIntent(Intent intent) {
        // Needs both an intent and its extras; otherwise the current group and the active state
        // are left untouched.
        if (intent != null && intent.getExtras() != null) {
            // getLong returns 0 when the extra is missing, and 0 is treated as "no new subject".
            long subjectId = intent.getExtras().getLong("extra_subject_id");
            needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
            // Re-parses only for a different, non-zero subject. For example, with groupId 100, an
            // extra of 200 reloads and hides the rest page, while 100 or 0 keeps the current
            // group.
            if (subjectId != groupId && subjectId != 0L) {
                parseArguments(intent.getExtras());
                hideRestPage();
            }
            // Runs independently of the subject check, so one intent can both change the group and
            // reactivate it.
            if (needSwitchActive) {
                switchActive(true);
                hideRestPage();
            }
        }
    }

    private void switchActive(final boolean active) {
        Logger3.d("CC_LIVE_SCENE", "needSwitchActive = " + needSwitchActive);
        // Clears the flag before the async request, so a later resume or intent does not repeat
        // the switch because of a stale flag.
        needSwitchActive = false;
        // Shows a loading dialog; requestSwitchActive, triggered from the completion callback,
        // continues the flow.
        showLoadingDialog();
        GroupRequestCallback callback = new GroupRequestCallback() {
            @Override
            public void onComplete(long id, int code, @eug String message) {
                super.onComplete(id, code, message);
                // After the cache switch completes, whatever its code, the enter state is reset to
                // 0 and the switch is requested with the groupId field as read at callback time,
                // not the value when switchActive was called.
                GroupEnterState.instance.setEnterState(0);
                GroupLiveFragment fragment = GroupLiveFragment.this;
                fragment.requestSwitchActive(fragment.groupId, false, active);
            }
        };
        GroupCacheManager.instance.switchActive(groupId, callback);
    }

    private void resumeMedia() {
        // Marks the app as foreground before deciding how to restore media.
        GroupEnterState.instance.setInBackground(false);
        // A pending recovery takes priority and is cleared before the request, so it runs once;
        // needResumeMedia is only consulted when no recovery is pending.
        if (GroupEnterState.instance.needsRecovery()) {
            Logger3.d("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            GroupEnterState.instance.setNeedsRecovery(false);
            requestSwitchActive(groupId, false, false);
        } else if (needResumeMedia) {
            startMedia();
        }
    }

    private int getTopOffset() {
        // The default offset is 40dp, and it is kept in landscape or when no video is shown.
        int height = ScreenUtils2.dp2px(getActivity(), 40.0F);
        // In portrait with video shown, the offset follows the video rect. For example, a 600px
        // rect at density 3 gives 600+180=780px when expanded and 600-120=480px otherwise.
        if (!isLandscape(getActivity().getRequestedOrientation()) && isVideoShown) {
            Rect rect = livePresenter.getVideoRect(getActivity().getRequestedOrientation());
            if (isExpanded) {
                height = rect.height() + ScreenUtils2.dp2px(getActivity(), 60.0F);
            } else if (isVideoShown) {
                height = rect.height() - ScreenUtils2.dp2px(getActivity(), 40.0F);
            }
        }
        return height;
    }

    private String getStopLiveTip(TGroupRemindStopLiveVo vo) {
        // With restriction info, the tip includes the formatted restriction start time; otherwise
        // the default stop-live tip string is used.
        return vo != null && vo.getRestrictInfo() != null
                ? getHostContext().getResources()
                .getString(com.quavivik.ralnotor.live.R.string.live_limit_stop_live_format_tip,
                vo.getRestrictInfo().formatRestrictTime(vo.getRestrictInfo().getRestrictFrom()))
                : getHostContext().getResources().getString(com.quavivik.ralnotor.live.R.string.live_limit_stop_live_default_tip);
    }

    @Override
    public void onReload() {
        // Copies the field into a local so the null check and the call use the same reference.
        EventHelper helper = eventHelper;
        if (helper != null) {
            // The cast to int keeps only the low 32 bits of groupId.
            helper.reload((int) groupId);
        }
        // Re-enables auto rotation after every reload, even when there is no event helper.
        setAutoRotate(true);
    }

    /**
     * 用户全屏是否受限
     */
    private boolean ship(int userId) {
        // The checks are ordered: the current speaker is never restricted, so this check must come
        // before the list lookup.
        if (userId == CallStateChecker.getInstance().getSpeakerId(groupId)) {
            return false;
        }
        MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
        // A user found in the mic and hand-up list is restricted even if the room permission or
        // the voice setting would allow them.
        if (listFragment != null && listFragment.containsUser(userId)) {
            return true;
        }
        // When the group grants permission 149, the remaining users are unrestricted; otherwise,
        // restriction depends on whether voice is disallowed.
        if (hasRoomPermission()) {
            return false;
        }
        return !isVoiceAllowed();
    }

    private boolean isVoiceAllowed() {
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(Long.valueOf(groupId));
        // Missing cached activity info counts as voice not allowed, which makes ship return true
        // for ordinary users.
        return info != null ? info.getAllowVoice() : false;
    }

    private boolean hasRoomPermission() {
        return GroupCacheManager.instance.hasPermission(Long.valueOf(groupId), 149);
    }

    /**
     * 小窗状态的通知 有一些UI操作要特殊处理
     */
    @Override
    public void onVideoVisibleChanged(boolean videoVisible) {
        this.videoVisible = videoVisible;
        // Copies wareType into a local before comparing it.
        WareFragment.Type type = this.wareType;
        boolean isMediaCourseOnTop;
        if (type != null) {
            // Desktop or file courseware counts as a media course on top; any other non-null type
            // does not, and a null type falls back to the notice helper's room state.
            if (type != WareFragment.Type.desktop && this.wareType != WareFragment.Type.file) {
                isMediaCourseOnTop = false;
            } else {
                isMediaCourseOnTop = true;
            }
        } else {
            isMediaCourseOnTop = noticeHelper.getRoomState().isMediaCourse();
        }
        Logger3.e("MultiVideo", "isMediaCourseOnTop= " + isMediaCourseOnTop);

        // Builds the visibility notice from switchUserId, the new visibility and the media-course
        // flag, and sends it through the live proxy before the container visibility changes.
        TGroupVideoVisibleVo mTGroupVideoVisibleVo = new TGroupVideoVisibleVo();
        mTGroupVideoVisibleVo.setSwitchUsrId(switchUserId);
        mTGroupVideoVisibleVo.setVideoVisible(videoVisible);
        mTGroupVideoVisibleVo.setMediaCourseOnTop(isMediaCourseOnTop);
        ProxyFactory.getInstance().getLiveProxy().notifyVideoVisible(mTGroupVideoVisibleVo);
        videoContainer.setVisibility(videoVisible ? View.VISIBLE : View.GONE);

        List<ContentItem> mLists = noticeHelper.getContentItems();
        for (int i = 0; i < mLists.size(); i++) {
            ContentItem mContentItem = mLists.get(i);
            if (mContentItem != null) {
                ContentInfo mInfo = mContentItem.getContentInfo();
                if (mInfo != null) {
                    View mView = getContentView(mInfo);
                    if (mView != null) {
                        // While video is hidden, every content view is locked from dragging,
                        // whatever its user.
                        if (!videoVisible) {
                            DragView.setLocked((ViewGroup) mView, true);
                            continue;
                        }
                        // While video is visible, only the switch user's view is unlocked. For
                        // example, with switchUserId 7, items for users 7 and 9 become unlocked
                        // and locked respectively.
                        boolean isSwitchUser = mInfo.userID == switchUserId;
                        DragView.setLocked((ViewGroup) mView, !isSwitchUser);
                    }
                }
            }
        }
    }

    private boolean isValidMicState(int status) {
        // Accepts exactly the statuses 0 through 4; for example, -1 or 5 returns false.
        return status == 2
                || status == 1
                || status == 4
                || status == 3
                || status == 0;
    }

    @Override
    public void onInviteVideo(TGroupInviteVideoVo result) {}

    @Override
    public void onFlagChanged(boolean rotating) {}

    /**
     * 横屏或反向横屏
     */
    public boolean isLandscape(int orientation) {
        // Treats only 0 (SCREEN_ORIENTATION_LANDSCAPE) and 8
        // (SCREEN_ORIENTATION_REVERSE_LANDSCAPE) as landscape, so sensor-based landscape values
        // return false.
        return orientation == 8 || orientation == 0;
    }
}
