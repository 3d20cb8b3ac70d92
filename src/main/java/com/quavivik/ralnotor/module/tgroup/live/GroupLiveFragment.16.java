/*
 * Runs a group live-room screen: whiteboard and courseware drawing, the chat send bar, the
 * whiteboard text editor and a sign-course banner. Ware fragments sit in a map keyed by
 * WareFragment.Type names. getWareList and getActiveWare read that map, so paint settings and
 * resets reach every drawing surface while text, clear and refresh reach only the visible one.
 * initSendMsgView builds the send bar, wires its callbacks to chatFragment, the account SDK and
 * routers, then wraps it in a ChatEventHelper. Callbacks read shared fields such as groupId,
 * groupReady, speakAllowed and userScore when they fire, not when they are registered.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveBannerVO;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import o.AccountSdk;
import o.Analytics;
import o.BannerTimer;
import o.CallStateChecker;
import o.Callback;
import o.ChatEventHelper;
import o.ChatListener;
import o.CommonDialogFactory;
import o.ContentManager;
import o.CoursewareListener;
import o.DeviceUtils;
import o.DialogCallback;
import o.EventHelper;
import o.GiftListener;
import o.GroupCacheManager;
import o.GroupOpenNavigator;
import o.GroupRouter;
import o.InputPanelStateListener;
import o.InviteListener;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveObserver;
import o.LiveStateListener;
import o.Logger3;
import o.MicClickListener;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.NoticeHelper;
import o.NotifyHelper;
import o.PermissionListener;
import o.ProxyFactory;
import o.RoomEventHelper;
import o.RoomInfoHolder;
import o.RoomObserver;
import o.ScoreListener;
import o.ScrollBottomListener;
import o.SendAuthorityListener;
import o.ServiceLocator2;
import o.SignCourseTracker;
import o.ToastUtils;
import o.ToolListener;
import o.UserEventListener;
import o.WBGeometry;
import o.WareListener;
import o.WhiteboardOperator;
import o.WidgetListener;

/**
 * Implements many listener interfaces so the fragment itself can be handed out as a callback, as
 * in setHost(this) and the at-picker call that passes GroupLiveFragment.this.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveStateListener, LiveObserver,
        MicAndHandUpListFragment.Listener, MicEventListener, InviteListener, Observer, RoomObserver,
        View.OnClickListener, UserEventListener, LiveActionListener, NoticeHelper.Listener, WareListener,
        LiveMessageHelper.Listener, ToolListener, ScoreListener, GiftListener, MicAndHandUpFragment.Listener,
        MicListener, WidgetFragment.Listener, WidgetListener, CoursewareListener, CoursewareFragment.Listener,
        ChatFragment.Listener, ChatListener, LiveEventListener {

    /**
     * Passed unchanged into the ChatEventHelper constructor together with groupId and liveMode.
     */
    private int category;
    /**
     * Copied into groupStateManager during initSendMsgView; when true, the helper is also expanded
     * there.
     */
    private boolean active;
    private LinearLayout bottomContainer;
    private WXCustomStatusModel customStatusModel;
    private EventHelper eventHelper;
    private WBPromptView wbPromptView;
    private WidgetFragment widgetFragment;
    private View floatingView;
    private RelayVideoFragment relayVideoFragment;
    private RelativeLayout rootLayout;
    private int liveMode;
    RoomInfoHolder mediaController;
    private TextView tipsView;
    private DrawTextEditView drawTextEditView;
    private String liveName;
    private ViewGroup bottomContainer2;
    private TextWatcher inputWatcher;
    private RoomEventHelper roomEventHelper;
    /**
     * Chooses which branch of the send-bar authority check applies: when ready, speaking also
     * needs speakAllowed; when not ready, only a login is needed.
     */
    private boolean groupReady;
    private View coverView;
    private ImageView backgroundImage;
    private TextView statusText;
    private ControlFragment platformControlFragment;
    ChatFragment chatFragment;
    private View headerView;
    private LiveMessageHelper liveMessageHelper;
    private View emptyView;
    /**
     * Selects ppt or white_board in getActiveWare; any other type makes that method return null.
     */
    private WareFragment.Type currentWareType;
    private GroupLiveBannerView bannerView;
    private Dialog confirmDialog2;
    private NotifyHelper notifyHelper;
    long groupId;
    private TextView nameText;
    private ContentManager contentManager;
    private ChatEventHelper groupStateManager;
    private SendMsgViewV2 sendMsgView;
    boolean speakAllowed;
    private LivePresenter presenter2;
    private View anchorView = null;
    private final String tag;
    private boolean paused;
    /**
     * Keyed by WareFragment.Type.name(); this code looks up only the ppt, white_board and
     * relay_video entries.
     */
    private Map<String, WareFragment> wareFragments;
    /**
     * Compared with "portrait" in reportPaintTool; any other value, null included, is reported as
     * the fullscreen scene.
     */
    private String activityTitle;
    /**
     * Reset to 0 in resetState and pushed to the control fragment right after, so its mic count
     * display matches.
     */
    private int cachedMicCount;
    private int activeCount;
    private boolean isAutoPlay;
    private boolean wbEnabled;
    private boolean keyboardShown;
    private int toolIndex;
    private boolean fullscreen;
    private Handler handler;
    /**
     * Attached to every text and sticker sent through chatFragment.
     */
    UserScoreVo userScore;
    boolean isLiveStarted;
    private Callback<FlowInfo> flowCallback;
    Callback<TGroupInviteMicNotifyVo> inviteMicCallback;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    Callback<LiveOperatorStateVo> operatorStateCallback;
    /**
     * Given to BannerTimer as its show listener each time the sign-course banner loads.
     */
    private Function1<Boolean, Object> bannerShowCallback;

    /**
     * Returns the drawing surfaces and counters to their starting state: clears the drawing flag,
     * resets the control fragment and every ware, then restores counters and deactivates
     * mediaController.
     */
    private void resetState() {
        CallStateChecker.getInstance().setDrawing(false);
        if (destroyed()) {
            liveMessageHelper.dismiss();
        }
        if (platformControlFragment != null) {
            platformControlFragment.reset();
        }

        // getWareList can hold null values, so each entry is checked before refresh() and then
        // reset() are called on it.
        for (WhiteboardOperator ware : getWareList()) {
            if (ware != null) {
                ware.refresh();
                ware.reset();
            }
        }
        // Mic count goes back to 0, activeCount to 2 and auto-play off; the zero count is then
        // pushed to the control fragment.
        cachedMicCount = 0;
        activeCount = 2;
        isAutoPlay = false;
        if (platformControlFragment != null) {
            platformControlFragment.updateMicCount(cachedMicCount);
        }
        if (mediaController != null) {
            mediaController.setActive(false);
        }
    }

    /**
     * Resolves the colour resource once and applies the same mode, colour, text size 24 and stroke
     * width 1.6 to every ware, so ppt and whiteboard keep the same tool when the visible one
     * changes.
     */
    private void applyPaintStyle(WBPaintMode mode, @ColorRes int color) {
        int colorValue = getResources().getColor(color);
        for (WhiteboardOperator ware : getWareList()) {
            if (ware != null) {
                ware.setPaintMode(mode);
                ware.setPaintColor(colorValue);
                ware.setTextSize(24);
                ware.setStrokeWidth(1.6f);
            }
        }
    }

    /**
     * Reaches only the active ware; while no whiteboard is visible getActiveWare returns null and
     * the text is dropped.
     */
    private void setWhiteboardText(String text) {
        WhiteboardOperator ware = getActiveWare();
        if (ware != null) {
            ware.setText(text);
        }
    }

    private void clearActiveWare() {
        WhiteboardOperator ware = getActiveWare();
        if (ware != null) {
            ware.clear();
        }
    }

    private void refreshActiveWare() {
        WhiteboardOperator ware = getActiveWare();
        if (ware != null) {
            ware.refresh();
        }
    }

    /**
     * Returns the ppt ware only when courseware exists and the current type is ppt, otherwise the
     * whiteboard ware when the type is white_board. Example: whiteboard visible, type ppt,
     * courseware null; the first test fails, the else-if finds the type is not white_board, so
     * null is returned.
     */
    private WhiteboardOperator getActiveWare() {
        if (isWhiteboardVisible()) {
            if (contentManager.getCourseware() != null && currentWareType == WareFragment.Type.ppt) {
                if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
                    return (WhiteboardOperator) wareFragments.get(WareFragment.Type.ppt.name());
                }
            } else if (currentWareType == WareFragment.Type.white_board) {
                if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
                    return (WhiteboardOperator) wareFragments.get(WareFragment.Type.white_board.name());
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh list with ppt first and whiteboard second, skipping keys that are absent;
     * each entry is cast to WhiteboardOperator.
     */
    private List<WhiteboardOperator> getWareList() {
        List<WhiteboardOperator> list = new ArrayList<>();
        if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
            list.add((WhiteboardOperator) wareFragments.get(WareFragment.Type.ppt.name()));
        }
        if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
            list.add((WhiteboardOperator) wareFragments.get(WareFragment.Type.white_board.name()));
        }
        return list;
    }

    /**
     * Maps tool positions 0 to 4 to a paint mode; any other position keeps the PEN default, so 5
     * and 7 both give PEN.
     */
    private WBPaintMode toPaintMode(int position) {
        WBPaintMode mode = WBPaintMode.PEN;
        switch (position) {
            case 0:
                mode = WBPaintMode.PEN;
                break;
            case 1:
                mode = WBPaintMode.LINE;
                break;
            case 2:
                mode = WBPaintMode.RECT;
                break;
            case 3:
                mode = WBPaintMode.OVAL;
                break;
            case 4:
                mode = WBPaintMode.TEXT;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Positions outside 0 to 4 fall back to blue, the same colour as position 2.
     */
    private @ColorRes int toPaintColorRes(int position) {
        int color = R.color.live_wb_draw_color_blue;
        switch (position) {
            case 0:
                color = R.color.live_wb_draw_color_black;
                break;
            case 1:
                color = R.color.live_wb_draw_color_green;
                break;
            case 2:
                color = R.color.live_wb_draw_color_blue;
                break;
            case 3:
                color = R.color.live_wb_draw_color_red;
                break;
            case 4:
                color = R.color.live_wb_draw_color_yellow;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Sends a paint_tool analytics event. Positions 0 to 5 get their own tool name, 5 being
     * "revoked", and any other position is reported as "pencil".
     */
    private void reportPaintTool(int position) {
        String type = "pencil";
        switch (position) {
            case 0:
                type = "pencil";
                break;
            case 1:
                type = "line";
                break;
            case 2:
                type = "square";
                break;
            case 3:
                type = "circular";
                break;
            case 4:
                type = "txt";
                break;
            case 5:
                type = "revoked";
                break;
            default:
                break;
        }
        // TextUtils.equals accepts null, so a null activityTitle reports the fullscreen scene
        // without throwing.
        String from = TextUtils.equals("portrait", activityTitle) ? "normal" : "fullscreen";
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", groupId);
        map.put("userid", AccountSdk.getInstance().getUserId());
        map.put("tool_type", type);
        map.put("dev_stu", "android");
        map.put("scence_type", from);
        Analytics.onEvent(getActivity(), "paint_tool", map);
    }

    /**
     * True only when bottomContainer's first child is content_main and either the whiteboard or
     * the ppt ware has its content view VISIBLE.
     */
    private boolean isWhiteboardVisible() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main && ((wareFragments.containsKey(WareFragment.Type.white_board.name()) && wareFragments.get(WareFragment.Type.white_board.name()).getContentView().getVisibility() == View.VISIBLE)
                || wareFragments.containsKey(WareFragment.Type.ppt.name()) && wareFragments.get(WareFragment.Type.ppt.name()).getContentView().getVisibility() == View.VISIBLE);
    }

    /**
     * Requires the relay ware to exist, its getPlayState() to return 2, content_main to be the
     * first child of bottomContainer, and the relay content view to be VISIBLE. The early return
     * keeps the cast and get from running on a missing key.
     */
    private boolean isRelayVideoVisible() {
        if (!wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            return false;
        }
        return ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name())).getPlayState() == 2
                && bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main
                && wareFragments.containsKey(WareFragment.Type.relay_video.name())
                && wareFragments.get(WareFragment.Type.relay_video.name()).getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Checks only that content_main is bottomContainer's first child, with no ware visibility
     * test.
     */
    private boolean isContentMainShown() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean isMainContentAttached() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the send bar, connects its chat, authority, scroll, at, input-panel and sign-course
     * callbacks, then creates groupStateManager around it and inserts the bar at index 0 of
     * bottomContainer2.
     */
    private void initSendMsgView() {
        sendMsgView = new SendMsgViewV2(getActivity(), true);
        sendMsgView.inject(presenter2);
        sendMsgView.setOnChatListener(new SendMsgViewV2.OnChatListener() {

            @Override
            public void sendMessage(RichText txt, int at) {
                // A muted user gets the panel and keyboard closed and a toast, and nothing is
                // sent.
                if (CallStateChecker.getInstance().isMuted(groupId)) {
                    if (sendMsgView != null) {
                        sendMsgView.hidePanelAndKeyboard();
                    }
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                } else if (chatFragment != null) {
                    // The edit box is cleared only when sendText reports success, so a failed send
                    // keeps the draft.
                    if (chatFragment.sendText(txt, userScore, at)) {
                        sendMsgView.clearEditContent();
                    }
                }
            }

            @Override
            public void sendMessage(EmoticonStickerElement se) {
                if (chatFragment != null) {
                    chatFragment.sendSticker(se, userScore);
                }
            }
        });

        sendMsgView.setAuthorityListener(new SendAuthorityListener() {
            @Override
            public boolean checkAuthority() {
                // Example: groupReady true, speakAllowed false, user logged in; false is returned
                // with no login prompt. Not logged in, it prompts and still returns false. Not
                // ready and logged in, it returns true.
                if (groupReady) {
                    if (!speakAllowed) {
                        if (!AccountSdk.getInstance().isLoggedIn()) {
                            AccountSdk.getInstance().login(getActivity(), false, null);
                        }
                        return false;
                    }
                } else if (!AccountSdk.getInstance().isLoggedIn()) {
                    AccountSdk.getInstance().login(getActivity(), false, null);
                    return false;
                }
                return true;
            }

            @Override
            public void requestAudioPermission(PermissionListener listener) {
                // Audio permissions are requested only while the user is neither on mic nor in
                // video; otherwise a toast explains that audio is forbidden.
                if (!CallStateChecker.getInstance().isOnMic() && !CallStateChecker.getInstance().isInVideo()) {
                    requestPermission(listener,
                            new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"});
                } else {
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_attend_live_send_audio_forbid), Toast.LENGTH_SHORT).show();
                }
            }
        });

        sendMsgView.setScrollBottomListener(new ScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                if (chatFragment != null) {
                    chatFragment.scrollToBottom();
                }
            }
        });

        sendMsgView.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            @Override
            public void onAt() {
                GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
                if (router != null) {
                    // The router is looked up on each tap; when none is registered the tap does
                    // nothing.
                    router.openAtPicker(getActivity(), (int) groupId, 10, GroupLiveFragment.this);
                }
            }

            @Override
            public boolean onAuthority() {
                // Whether the at feature is offered depends entirely on the group cache's
                // authority check for this group.
                return GroupCacheManager.INSTANCE.hasAuthority(Long.valueOf(groupId), 102);
            }
        });

        sendMsgView.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShow) {
                if (chatFragment != null) {
                    chatFragment.onKeyboardStateChanged(isShow);
                }
            }

            @Override
            public void onPanelStateChanged(boolean isShow) {
                if (chatFragment != null) {
                    chatFragment.onPanelStateChanged(isShow);
                }
            }
        });

        // 立即签课
        sendMsgView.setOnSignCourseListener(new Function0<Object>() {
            @Override
            public Object invoke() {
                // The click is tracked before handleCharge runs, so it is recorded even when
                // handleCharge returns early.
                SignCourseTracker.INSTANCE.onSignClick(getAppContext(), groupId, false);
                handleCharge();
                return null;
            }
        });

        // 关联 SendMsgView
        groupStateManager = new ChatEventHelper(sendMsgView, getActivity(), category, groupId, liveMode);
        // Host, callbacks and the active, ready and lecturer flags are all set before init() and
        // bindViews(); the presenter is attached after them.
        groupStateManager.setHost(this);
        groupStateManager.setLiveCallback(new LiveCallback() {
            @Override
            public void onLiveStateChanged(int state) {
                GroupLiveFragment.this.onLiveStateChanged(state);
            }
        });
        groupStateManager.setMicClickListener(new MicClickListener() {
            @Override
            public void onMicSelected(int position) {
                onMicClick(position);
            }

            // User removal and invite events from the helper are ignored here; only mic selection
            // is forwarded to onMicClick.
            @Override
            public void onUserRemoved(long userID) {
            }

            @Override
            public void onUserInvited(long userID) {
            }
        });
        // Lets the helper ask for a presenter refresh; nothing happens while presenter2 is null.
        groupStateManager.setModelCallback(new ModelCallback() {
            @Override
            public void callBack() {
                if (presenter2 != null) {
                    presenter2.refresh();
                }
            }
        });
        groupStateManager.setActive(active);
        groupStateManager.setGroupReady(groupReady);
        groupStateManager.setLecturer(isSelfLecturer());
        groupStateManager.init();
        groupStateManager.bindViews();
        groupStateManager.setPresenter(presenter2);
        if (groupStateManager != null && active) {
            groupStateManager.expand();
        }
        if (groupStateManager != null) {
            groupStateManager.refreshState();
        }
        bottomContainer2.addView(sendMsgView, 0);
    }

    /**
     * Shows the sign-course banner only when activity 14 is enabled for the group and its banner
     * JSON is non-empty. Every other path, a parse failure included, turns off the sign-course
     * area and sets the banner GONE.
     */
    private void refreshSignCourseBanner() {
        if (isActivityFinished()) {
            return;
        }
        if (GroupCacheManager.INSTANCE.isActivityEnabled(Long.valueOf(groupId), 14)) {
            ActivityInfo info = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
            if (info != null && info.getBannerInfo() != null && !TextUtils.isEmpty(info.getBannerInfo().getBannerInfo())) {
                String json = info.getBannerInfo().getBannerInfo();
                int duration = info.getBannerInfo().getSecondShowSeconds();
                int interval = info.getBannerInfo().getShowTime();
                try {
                    // Parsing comes first, so a JsonSyntaxException happens before any view is
                    // changed and goes straight to the hide path.
                    LiveBannerVO room = new Gson().fromJson(json, LiveBannerVO.class);
                    sendMsgView.updateSignCourseAreaView(true);
                    SignCourseTracker.INSTANCE.onBannerLoaded(getAppContext(), groupId, false);
                    bannerView.bind(room);
                    // When BannerTimer says not to show yet, the banner is made INVISIBLE rather
                    // than GONE, so it keeps its layout space while bound.
                    if (BannerTimer.INSTANCE.shouldShow()) {
                        bannerView.setVisible(View.VISIBLE);
                        SignCourseTracker.INSTANCE.onBannerShown(getAppContext(), groupId, false);
                    } else {
                        bannerView.setVisibility(View.INVISIBLE);
                    }
                    // The listener is set before start(duration, interval), which gets the
                    // banner's second-show seconds and show time.
                    BannerTimer.INSTANCE.setShowListener(bannerShowCallback);
                    BannerTimer.INSTANCE.start(duration, interval);
                } catch (JsonSyntaxException e) {
                    Logger3.d("SendMsgControl", "JsonSyntaxException");
                    sendMsgView.updateSignCourseAreaView(false);
                    bannerView.setVisibility(View.GONE);
                }
            } else {
                sendMsgView.updateSignCourseAreaView(false);
                bannerView.setVisibility(View.GONE);
            }
        } else {
            sendMsgView.updateSignCourseAreaView(false);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops with a toast when the network is down, and silently when the cached group or the
     * navigator is missing. A group whose isCharge() is 1 opens the charge flow; any other value
     * asks to join, after a login if needed.
     */
    private void handleCharge() {
        if (!DeviceUtils.isNetworkAvailable(getAppContext())) {
            ToastUtils.makeText(getAppContext(), getAppContext().getResources().getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }

        GroupVo cacheGroup = ProxyFactory.getInstance().getGroupProxy()
                .getGroup(groupId);
        GroupOpenNavigator navi = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (cacheGroup == null || navi == null) {
            return;
        }
        // 付款已开课群
        if (cacheGroup.isCharge() == 1) {
            navi.openChargeGroup(getActivity(), groupId);
        }
        // 申请入群
        else {
            if (!AccountSdk.getInstance().isLoggedIn()) {
                AccountSdk.getInstance().login(getActivity(), false, null);
            } else {
                applyToJoinGroup((int) groupId);
            }
        }
    }

    /**
     * Does nothing when the activity is gone or finishing; dismissDialog() runs first, and the new
     * dialog replaces confirmDialog2.
     */
    private void showConfirmDialog(final String title, final String errorMessage, final DialogCallback ok) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissDialog();
        confirmDialog2 = CommonDialogFactory.showKnownDialog(getActivity(), title, errorMessage, getAppContext()
                .getString(R.string.common_known), ok);
    }

    /**
     * true shows the send bar and false hides it. Both branches hide the whiteboard text editor.
     */
    private void setInputVisible(boolean visible) {
        if (visible) {
            sendMsgView.setVisibility(View.VISIBLE);
            drawTextEditView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.GONE);
            drawTextEditView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every result to groupStateManager, so initSendMsgView must have run before a result
     * arrives or the call hits a null field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        groupStateManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the whiteboard text editor, hidden at first, and adds it at index 1 of
     * bottomContainer2. That addView throws unless the container already holds a child, and
     * initSendMsgView's send bar at index 0 fills that slot.
     */
    private void initDrawTextEdit() {
        drawTextEditView = new DrawTextEditView(getContext());
        inputWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On each edit the filtered text both enables or disables the send button and is
                // pushed to the active ware as a live preview.
                String effectedText = WBGeometry.filterText(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(effectedText));
                setWhiteboardText(effectedText);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done action and the send button both pass the current editor text to
                // checkWhiteboardText; Done returns true so the key is consumed, and other actions
                // return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkWhiteboardText(drawTextEditView.getEditText());
                    return true;
                }
                return false;
            }
        });
        drawTextEditView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhiteboardText(drawTextEditView.getEditText());
            }
        });
        drawTextEditView.setShowingListener(new DrawTextEditView.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShow) {
            }
        });
        // Starts GONE; setInputVisible also keeps it GONE in both of its branches.
        drawTextEditView.setVisibility(View.GONE);
        bottomContainer2.addView(drawTextEditView, 1);
    }
}
