/*
 * Runs a group live screen: it asks for the room's active state and then either tears the live UI
 * down or goes through a network dialog, a permission request and media start. When it registers
 * for a switch-active result, both callbacks first check isActivityFinished, then defer the real
 * handling through a ddh chain kept on disposable. Server requests for the active state and the
 * viewer count are wrapped in ddh emitters, bound to the activity, and end in dex handlers. Group
 * notices become a dialog, a stored notice for later, or a locally saved chat message. Flags such
 * as flagA, flagD and isAnimating carry one-shot state between these paths.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import o.ddh;
import o.ddj;
import o.ddk;
import o.ddw;
import o.deh;
import o.deq;
import o.dex;
import o.eug;
import o.u582u279;
import shared.AppConfig;
import shared.AccountSession;
import shared.GroupCacheManager;
import shared.SwitchActiveCallback;
import shared.LiveCallback;
import shared.LiveActionListener;
import shared.LiveSwitchConfig;
import shared.LiveFlowManager;
import shared.FloatWindowHelper;
import shared.ConfigStrings;
import shared.AccountSdk;
import shared.DateUtils;
import shared.CommonDialogFactory;
import shared.DialogCallback;
import shared.RoomInfoHolder;
import shared.JsonParser;
import shared.Logger3;
import shared.ToastUtils;
import shared.CallStateChecker;
import shared.MessageSyncHelper;
import shared.ProxyFactory;
import shared.ServiceLocator2;
import shared.AutoDisposeHelper;
import shared.LiveErrorDialog;
import shared.GroupPostNavigator;
import shared.PermissionListener;
import shared.ResultCallback;
import shared.Callback;
import shared.NoticeHelper;
import shared.ChatEventHelper;
import shared.ModelCallback;
import shared.EventHelper;
import shared.LiveObserver;
import shared.RoomObserver;
import shared.LiveStateListener;
import shared.MicEventListener;
import shared.GiftListener;
import shared.CoursewareListener;
import shared.WareListener;
import shared.InviteListener;
import shared.LiveEventListener;
import shared.ToolListener;
import shared.MicListener;
import shared.WidgetListener;
import shared.ChatListener;
import shared.RoomEventHelper;
import shared.UserEventListener;
import shared.LiveMessageHelper;
import shared.ScoreListener;

/**
 * Implements a long list of listener and observer interfaces, so other components call into this
 * fragment directly; the methods shown here are private helpers those callbacks lead to.
 */
public class GroupLiveFragment extends AbstractFragment implements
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
        LiveMessageHelper.Listener,
        ToolListener,
        ScoreListener,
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
     * Group whose live room is shown; it is passed to the cache, the live API (cast to int there)
     * and the mute and flow state.
     */
    long groupId;

    private View loadingView = null;

    /**
     * Holds whatever dialog is currently tracked as the loading dialog; showNotice dismisses it
     * and then stores the notice dialog it opens in the same field.
     */
    private Dialog loadingDialog2;

    /**
     * active and groupReady are both cleared when handleSwitchError sees a failing status.
     */
    private boolean active;
    private boolean groupReady;
    private ModelCallback presenter;
    RoomInfoHolder mediaController;
    private ViewGroup activeContainer;
    private EventHelper controlHelper;
    private RoomEventHelper groupStateManager;
    LivePreviewView livePreviewView;
    private ImageView coverImage;

    /**
     * Receives, through ι, the subscriptions that requestSwitchActive's callbacks create; it must
     * be non-null before a switch-active callback arrives, since both callbacks dereference it.
     */
    private deh disposable;
    /**
     * When set, an active state of 1 calls switchToActiveRoom instead of requesting a new
     * switch-active result.
     */
    private boolean needSwitchActive;
    /**
     * Set to true when a type 1 notice is stored instead of shown.
     */
    private boolean isHost;

    private SecurityView securityView;


    /**
     * Passed as fromMic to requestSwitchActive and cleared right after, so it affects only one
     * request.
     */
    private boolean flagA;
    /**
     * flagD and isAnimating work together at the end of a granted permission: if isAnimating is
     * already true, the sign-course banner is refreshed at once and both flags are cleared;
     * otherwise flagD stays set.
     */
    private boolean flagD;
    private boolean isAnimating;
    private String liveKey;
    /**
     * At most one error dialog is referenced here; showErrorDialog dismisses the old one before
     * creating a new one.
     */
    private Dialog errorDialog;
    /**
     * requestViewersCount stores the online viewer count in this field, and the mic list reads it
     * from here.
     */
    private int orientation;
    boolean canStart;
    private boolean isEnd;
    private int activeCount;

    private View bottomView;
    private LinearLayout bottomBarLayout;
    private SendMsgViewV2 sendMsgView;
    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micAndHandUpFragment;
    /**
     * Notice kept by showNotice for type 1 notices instead of opening a dialog.
     */
    private NoticeVO noticeVo;
    private NoticeHelper contentManager;
    private LiveSaleView liveSaleView;
    private LivePresenter presenter2;
    private boolean boardOpen;
    boolean isLiveStarted;
    private boolean isSilenced;

    private TextView titleText;
    private ImageView closeButton;
    private VoiceDialog voiceDialog;
    private VoiceDialog micDialog;
    private View backgroundView;
    private String currentStatus;
    /**
     * A value of 7 makes the banner refresh right after media starts, without waiting for
     * isAnimating.
     */
    private int liveStatus;
    UserScoreVo userScore;
    private String activityTitle;
    private Callback<GroupNotifyInfo> groupNotifyCallback;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private String contentId;

    /**
     * Writes a local group-chat message that appears to come from the notice creator and
     * @-mentions the current user. The message is stored and observers are notified, but nothing
     * is sent to the server from here.
     */
    private void sendNoticeMessage(NoticeVO noticeVO)
    {
        UserInfoVo fromObject = new UserInfoVo();
        fromObject.setAvatar(noticeVO.getCreateUserAvatar());
        // The creator id is cast from long to int, so an id outside the int range wraps around.
        fromObject.setUserId((int) noticeVO.getCreateUserId());

        RichText richtext = new RichText();
        richtext.setAtAll(false);
        // The only element before the text is an @ element for the current account, so the message
        // is marked as mentioning the user and not everyone.
        richtext.setAtMe(true);
        AtElement element = new AtElement();
        element.setUserId(AccountSdk.getInstance().getUserId());
        element.setUserName(ConfigStrings.getInstance().getUserName());
        element.setNickName(ConfigStrings.getInstance().getNickName());
        richtext.addElement(element);

        TextElement textElement = new TextElement();
        // The text comes from the live_notice_msg format string, filled with the notice title and
        // its text content in that order.
        String text =
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_notice_msg, noticeVO.getNoticeTitle(), noticeVO.getTextContent());
        textElement.setContent(text);
        richtext.addElement(textElement);


        MessageVo messageVo = new MessageVo();
        // The notice id is narrowed to int in the same way as the user id.
        messageVo.setNoticeId((int) noticeVO.getNoticeId());
        messageVo.setCategory(MessageVo.CATEGORY.GroupChat);
        // The element subclasses are passed in so the JSON keeps both the text and the @ element
        // of the rich text.
        String json = JsonParser.toJson(richtext, BaseElement.class, TextElement.class, AtElement.class);

        messageVo.setContent(json);
        messageVo.setContentBy(1);
        messageVo.setContentObject(richtext);
        messageVo.setContentType(12);
        messageVo.setFromDomain(MessageVo.DOMAIN.User);
        messageVo.setFromId(noticeVO.getCreateUserId());
        messageVo.setFromObject(fromObject);
        messageVo.setSubjectDomain(MessageVo.DOMAIN.Group);
        messageVo.setSubjectId(noticeVO.getGroupId());
        messageVo.setToDomain(MessageVo.DOMAIN.Group);
        messageVo.setToId(noticeVO.getGroupId());
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setProperty(MessageVo.PROPERTY.Notice);
        messageVo.setCreateTime(DateUtils.now());
        // The server message id is generated from the category, the subject domain and the group
        // id before the sync call, which reuses it.
        messageVo.setServerMsgId(ProxyFactory.getInstance().getMessageManager()
                .generateServerMsgId(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(),
                        messageVo.getSubjectId()));
        messageVo.setSubSn(Integer.MAX_VALUE);
        List<MessageVo> messageList = new ArrayList<>();
        messageList.add(messageVo);
        MessageSyncHelper
                .getInstance()
                .sendSync(messageVo.getCategory().getValue(), messageVo
                        .getSubjectDomain().getValue(), messageVo.getSubjectId(),
                        messageVo.getServerMsgId(), 1);
        // saveMessages may return a different list from the one built here; only what it returns
        // is used to update and notify.
        messageList = ProxyFactory.getInstance()
                .getMessageManager().saveMessages(messageList);
        // Update and notify run only when the save gave back a non-empty list whose first item is
        // non-null; that first item supplies the category, domain and subject keys.
        if (messageList != null && messageList.size() > 0
                && messageList.get(0) != null) {
            MessageVo msg = messageList.get(0);
            ProxyFactory
                    .getInstance()
                    .getDataStore()
                    .updateMessages(msg.getCategory().getValue(),
                            msg.getSubjectDomain().getValue(), msg.getSubjectId(),
                            messageList);


            ProxyFactory
                    .getInstance()
                    .getDataStore()
                    .notifyMessages(msg.getCategory().getValue(),
                            msg.getSubjectDomain().getValue(), msg.getSubjectId(),
                            messageList);
        }
    }

    /**
     * Does nothing when the activity is finishing, the notice is null, or both its title and its
     * content are empty; a notice with only a title or only content still passes.
     */
    private void showNotice(int noticeType, NoticeVO noticeVO) {
        if (!isActivityFinished() && noticeVO != null&&(!TextUtils.isEmpty(noticeVO.getNoticeTitle()) || !TextUtils.isEmpty(noticeVO.getNoticeContent()))) {
            if (noticeType == 1) {
                // keep the notice for later instead of showing it now
                isHost = true;
                this.noticeVo = noticeVO;
            } else {
                // Without a registered GroupPostNavigator service the notice is dropped silently.
                GroupPostNavigator navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
                if (navigator != null) {
                    // Any tracked dialog is dismissed and released before the notice dialog takes
                    // its place in loadingDialog2.
                    if (loadingDialog2 != null) {
                        if (loadingDialog2.isShowing()) {
                            loadingDialog2.dismiss();
                        }
                        loadingDialog2 = null;
                    }
                    NoticeExtendData noticeExtendData = new NoticeExtendData();
                    noticeExtendData.setCreateUserAvatar(noticeVO.getCreateUserAvatar());
                    noticeExtendData.setCreatedTime(noticeVO.getCreateTime());
                    noticeExtendData.setUpdatedTime(noticeVO.getUpdatedTime());
                    noticeExtendData.setCreateUserId(noticeVO.getCreateUserId());
                    noticeExtendData.setCreateUserName(noticeVO.getCreateUserName());
                    noticeExtendData.setGroupId(noticeVO.getGroupId());
                    noticeExtendData.setNoticeId(noticeVO.getNoticeId());
                    noticeExtendData.setNoticeType(noticeVO.getNoticeType());
                    noticeExtendData.setNoticeContent(noticeVO.getNoticeContent());
                    noticeExtendData.setNoticeTitle(noticeVO.getNoticeTitle());
                    // The integer flags on the notice are turned into booleans: only the value 1
                    // counts as true.
                    noticeExtendData.setOpenRedirectCard(noticeVO.getOpenRedirectCard() == 1);
                    noticeExtendData.setOpenRedirectUrl(noticeVO.getOpenRedirectUrl() == 1);
                    String redirectBtnText = noticeVO.getRedirectBtnText();
                    // Null redirect text and URL are replaced with empty strings before being
                    // copied over.
                    if (redirectBtnText == null) redirectBtnText = "";
                    noticeExtendData.setRedirectBtnTex(redirectBtnText);
                    String redirectUrl = noticeVO.getRedirectUrl();
                    if (redirectUrl == null) redirectUrl = "";
                    noticeExtendData.setRedirectUrl(redirectUrl);
                    loadingDialog2 = navigator.openNoticeDialog(getActivity(), noticeExtendData);
                    // Logs the popup with the notice id and type as read back from the copied
                    // data.
                    logNoticePopup(groupId, noticeExtendData.getNoticeId(), noticeExtendData.getNoticeType());
                }
            }
        }
    }

    /**
     * Calls getActivity() with no null check, so it must only run while the fragment is attached.
     */
    private void finishAndNotify() {
        getActivity().finish();
        ProxyFactory.getInstance().getDataStore().getObserver().notifyObservers();
    }

    /**
     * The Confirm button closes the dialog, finishes the activity and notifies the data-store
     * observers; Cancel does nothing.
     */
    private void showErrorDialog(String msg) {
        if (isActivityFinished()) {
            return;
        }
        dismissErrorDialog();
        errorDialog = CommonDialogFactory.create(getActivity(),
                msg,
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.common_known), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        dismissErrorDialog();
                        finishAndNotify();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The field is cleared only when the dialog is showing; a dialog that is already hidden stays
     * referenced.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }


    /**
     * Reads the cached parameters once: a non-null map is removed from CallStateChecker before it
     * is returned, so a second call returns null.
     */
    private Map<String, String> takeCachedParams() {
        Map<String, String> params = CallStateChecker.getInstance().getCachedParams();
        if (params != null) {
            CallStateChecker.getInstance().setCachedParams(null);
        }
        return params;
    }

    /**
     * Only state 1 stores true in the live flag preference. State 0 runs the teardown branch, and
     * any other value takes the active branch while storing false.
     */
    private void onActiveStateChanged(int state) {
        boolean active = (state == 1);
        ProxyFactory.getInstance().getPreferences().setLiveFlag(active);
        if (state == 0) {
            // The preview is stopped first, so the isPreviewReady check below sees the state after
            // release.
            stopPreview();
            dismissLoadingDialog2();
            dismissNotWifiDialog();
            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);
            CallStateChecker.getInstance().setLiveMuteState(false, groupId);
            Logger3.d("medialibrary", "!isMobilePreview() = " + !isPreviewReady());
            // Ware fragments are refreshed only when no preview is ready after the stop.
            if (!isPreviewReady()) {
                updateWareFragments(true);
            }
            switchActive(false);
            refreshSalePanel(false);
            checkIdentity();
        } else {
            // needSwitchActive is checked first; only without it does a new switch-active request
            // go out, using the pending flagA.
            if (needSwitchActive) {
                switchToActiveRoom(false);
            } else {
                requestSwitchActive(groupId, flagA, false);
                flagA = false;
            }

            // On the active path the viewer count is requested and the data store is put into
            // display mode 2.
            requestViewersCount();

            ProxyFactory.getInstance().getDataStore().setDisplayMode(2);
        }
    }

    /**
     * livePreviewView is dereferenced on every path, so it must be set; media is disabled only
     * when a controller exists and the preview is still running, but release always runs.
     */
    private void stopPreview() {
        if (mediaController != null && livePreviewView.isPreviewing()) {
            mediaController.setMediaEnabled(false);
        }
        livePreviewView.release();
    }

    /**
     * Registers a callback in GroupCacheManager instead of calling out directly. fromMic and
     * autoStart are captured and reach handleActivityInfo as needSkipContent and isAllowFlow.
     */
    private void requestSwitchActive(long groupId, boolean fromMic, boolean autoStart) {
        Logger3.d("GROUP_OPEN_FLOW", "onRequestSwitchActive...");
        final SwitchActiveCallback callback = new SwitchActiveCallback() {
            @Override
            public void onSwitchActive(final long groupId, final int status, @eug final String msg) {
                if (isActivityFinished()) {
                    return;
                }
                Logger3.d("GroupLiveFragment", "switchActiveCmd.onSwitchActive: status = " + status);
                // The value 1 emitted by ddh.ı(1) is ignored; the chain only defers dismissing the
                // loading dialog and the error handling to the dex consumer after ddw.Ι().
                disposable.ι(ddh.ı(1)
                        .ı(ddw.Ι())
                        .і(new dex() {
                            @Override
                            public void accept(Object result) throws Exception {
                                handleResult((Integer) result);
                            }

                            public void handleResult(Integer result) throws Exception {
                                dismissLoadingDialog2();
                                handleSwitchError(groupId, status, msg);
                            }
                        }));
            }

            @Override
            public void onActivityInfo(final long groupId, final int status, @eug final ActivityInfo info) {
                if (isActivityFinished()) {
                    return;
                }
                Logger3.d("GroupLiveFragment", "switchActiveCmd.onActivityInfo: status = " + status);
                // Deferred the same way as onSwitchActive; the activity info, together with the
                // captured fromMic and autoStart, is handed to handleActivityInfo.
                disposable.ι(ddh.ı(1)
                        .ı(ddw.Ι())
                        .і(new dex() {
                            @Override
                            public void accept(Object result) throws Exception {
                                handleResult((Integer) result);
                            }

                            public void handleResult(Integer result) throws Exception {
                                handleActivityInfo(groupId, status, info, fromMic, autoStart);
                            }
                        }));
            }
        };
        GroupCacheManager.instance.registerSwitchCallback(groupId, callback);
    }

    /**
     * Status 0 and status 32825 are not errors and do nothing here; any other status clears active
     * and groupReady after dismissing the dialog.
     */
    private void handleSwitchError(long groupId, int status, String msg) {
        if (isActivityFinished()) {
            return;
        }
        if (status != 0 && status != 32825) {
            dismissDialog();
            active = false;
            groupReady = false;
            // Either of these two codes shows a LiveErrorDialog, when that service exists, and
            // then finishes the activity.
            if (status == 32890 || status == 32889) {
                LiveErrorDialog liveErrorDialog = ServiceLocator2.getInstance().getService(LiveErrorDialog.class);
                if (liveErrorDialog != null) {
                    liveErrorDialog.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_client_error_1), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_illegal_notification_done), null);
                }
                if (getActivity() != null) getActivity().finish();
            }

            // -10002 only shows a long toast; the screen stays open.
            if (status == -10002) {
                ToastUtils.makeText(getAppContext(), com.quavivik.ralnotor.live.R.string.errorCode_10002, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * With an activity state of 0 the live UI is reset as in the inactive branch of
     * onActiveStateChanged, and setOrientation(1, true) is also called. Any other state shows the
     * network dialog, whose confirm leads to the permission request and media start.
     */
    private void handleActivityInfo(final long activityGroupId, int status, final ActivityInfo activityInfo, final boolean needSkipContent, final boolean isAllowFlow) {
        if (activityInfo.getActivityState() == 0) {
            dismissLoadingDialog2();
            dismissNotWifiDialog();
            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);
            CallStateChecker.getInstance().setLiveMuteState(false, groupId);
            switchActive(false);
            setOrientation(1, true);
        } else {
            // hasLecturerInfo is read once, before the dialog, and the captured value decides the
            // confirm path later.
            final boolean isPageLecturers = hasLecturerInfo();
            showNotWifiDialog(new DialogCallback() {
                @Override
                public void onConfirm() {
                    if (isPageLecturers) {
                        // Live content is switched only for the RALNOTOR product type and only
                        // when the request did not come from the mic path.
                        if (AppConfig.config.getProductType() == ProductType.RALNOTOR && !needSkipContent) {
                            switchLiveContent(getActiveContentId());
                        }
                        applyMicState(true);
                        if (liveSaleView != null) {
                            // The sale count is taken from getLiveSeller on the user ids and
                            // narrowed to int; it is skipped when there is no sale view or no user
                            // ids.
                            if (activityInfo.getUserIds() != null) {
                                liveSaleView.onSaleCountChanged((int) activityInfo.getUserIds().getLiveSeller());
                            }
                        }
                    } else {
                        switchActive(true);
                    }
                    requestLivePermissions(new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            // Permission results can arrive after the screen closes, so a
                            // finishing activity stops here before media is touched.
                            if (isActivityFinished()) {
                                return;
                            }
                            startMedia();

                            LiveSwitchConfig liveSwitchConfig = ServiceLocator2.getInstance().getService(LiveSwitchConfig.class);
                            // All three checks must pass before the flow is updated. A missing
                            // LiveSwitchConfig service counts as allowed, and the float-window
                            // check applies only where floating is supported.
                            boolean allowed = liveSwitchConfig != null ? liveSwitchConfig.isAllowed() : true;
                            if (allowed
                                    && (FloatWindowHelper.instance.isSupported() ?
                                    FloatWindowHelper.instance
                                            .canShowFloat(getActivity(), isAllowFlow) : true)
                                    && LiveFlowManager.instance.isFlowAllowed(groupId)) {
                                // This activityInfo shadows the method parameter and is read fresh
                                // from the cache; the flow URL is set only when that cached entry
                                // has live info.
                                final ActivityInfo activityInfo = GroupCacheManager.instance.getActivityInfo(groupId);
                                final FlowModel flowModel = new FlowModel();
                                // The flow status follows the paused state in CallStateChecker:
                                // PAUSE when paused, LIVE otherwise.
                                if (CallStateChecker.getInstance().isPaused()) {
                                    flowModel.setStatus(FlowStatus.PAUSE);
                                } else {
                                    flowModel.setStatus(FlowStatus.LIVE);
                                }
                                flowModel.setGroupId(groupId);
                                if (activityInfo != null && activityInfo.getLiveInfo() != null) {
                                    flowModel.setUrl(activityInfo.getLiveInfo().getImageUrl());
                                }
                                LiveFlowManager.instance.updateFlow(flowModel);
                            }
                            if (liveStatus == 7) {
                                refreshSignCourseBanner();
                            } else {
                                flagD = true;
                                if (isAnimating) {
                                    refreshSignCourseBanner();
                                    isAnimating = false;
                                    flagD = false;
                                }
                            }
                        }

                        @Override
                        public void permissionDenied() {
                            // Denial dismisses the loading dialog even when the activity is
                            // already finishing; only the finish call is skipped in that case.
                            dismissLoadingDialog2();

                            if (isActivityFinished()) {
                                return;
                            }
                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancelling the network dialog closes the screen.
                    if (getActivity() != null) getActivity().finish();
                }
            });

            // The rest page is shown right after the dialog is opened, without waiting for the
            // user's answer.
            if (activityInfo.getK12Info() != null && activityInfo.getK12Info().getHavingRest()) {
                long restTimer = activityInfo.getK12Info().getTimerBegin();
                long restTime = activityInfo.getK12Info().getRestTime();
                // Server time is turned from milliseconds to seconds to match the other K12
                // values.
                long serverTime = AccountSession.getInstance().getServerTime()/1000;
                // Remaining rest equals the rest length minus the seconds since the timer began:
                // for example restTime 600, timerBegin 1000 and server time 1,300,000 ms give 600
                // - (1300 - 1000) = 300. The result can be negative once the rest is over.
                showRestPage((int) (restTime - (serverTime - restTimer)));
            }
        }
    }

    /**
     * Sends an active-state request for the group (id cast to int). Success is only logged, and
     * failures end the wait dialog.
     */
    private void requestActiveByOnMic() {
        AutoDisposeHelper.bind(ddh.ı(new ddk<Integer>() {
            @Override
            public void ι(final ddj<Integer> emitter) throws Exception {
                ProxyFactory.getInstance().getLiveApi().requestActiveState((int) groupId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((Integer) result);
                    }

                    public void handleSuccess(Integer result) {
                        // Success and failure are emitted only while the emitter is not disposed,
                        // so a late API reply after disposal is dropped.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        if (!emitter.isDisposed()) {
                            // The API's result code and message travel inside RxException so the
                            // error handler can read them.
                            emitter.onError(new RxException(result, resultMsg));
                        }
                    }
                });
            }
        }).Ι(u582u279.ɩ())
                .ı(ddw.Ι())
                .ι(new dex() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResult((Integer) result);
                    }

                    public void handleResult(Integer result) throws Exception {
                        Logger3.d("GroupLiveFragment", "requestActiveByOnMic onSuccess result= " + result);
                    }
                }, new dex() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Only RxException failures dismiss the dialog and may show the -10002
                        // toast; other throwables are just printed.
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            Logger3.w("GroupLiveFragment", "requestActiveByOnMic onFailure");
                            Logger3.d("GroupLiveFragment", String.format("result = %d, resultMsg = %s", exception.getResult(), exception.getResultMsg()));
                            dismissDialog();
                            if (exception.getResult() == -10002) {
                                ToastUtils.makeText(getAppContext(),
                                        com.quavivik.ralnotor.live.R.string.errorCode_10002, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new deq() {
                    // The completion action is empty; success is handled in the first dex
                    // consumer.
                    @Override
                    public void Ι() throws Exception {

                    }
                }), getActivity());
    }

    /**
     * Asks the live API for the group's online count and stores it in orientation; the mic list
     * gets the value only when it exists and the count is above zero.
     */
    private void requestViewersCount() {
        AutoDisposeHelper.bind(ddh.ı(new ddk<Integer>() {
            @Override
            public void ι(final ddj<Integer> emitter) throws Exception {
                ProxyFactory.getInstance().getLiveApi().requestOnlineCount((int) groupId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((Integer) result);
                    }

                    public void handleSuccess(Integer result) {
                        // Same disposal guard as in requestActiveByOnMic: nothing is emitted once
                        // the emitter is disposed.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxException(result, resultMsg));
                        }
                    }
                });
            }
        }).Ι(u582u279.ɩ())
                .ı(ddw.Ι())
                .ι(new dex() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResult((Integer) result);
                    }

                    public void handleResult(Integer result) throws Exception {
                        Logger3.d("GroupLiveFragment", "getGroupLiveViewersCount onSuccess result= " + result);
                        // The count is stored even when it is zero or negative; only the push to
                        // the mic list is skipped then.
                        orientation = result;
                        if (micListFragment != null && orientation > 0) {
                            micListFragment.setViewersCount(orientation);
                        }
                    }
                }, new dex() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    // Failures are only logged with their result code; the stored count keeps its
                    // previous value.
                    public void handleError(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            Logger3.w("GroupLiveFragment", "getGroupLiveViewersCount onFailure result= " + exception.getResult());
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new deq() {
                    @Override
                    public void Ι() throws Exception {

                    }
                }), getActivity());
    }

}
