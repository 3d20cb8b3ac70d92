/*
 * Drives a group live-session screen: it binds the views of an inflated layout, opens and closes a
 * content drawer, offers local camera and microphone actions, and reconnects the session after
 * errors. Opening or closing the drawer flips boardOpen and tells the chat fragment and the media
 * holder. While the room is active it also sends matching resume or pause notices for both the
 * slides and the whiteboard through the live proxy for groupId. Reconnect requests all funnel into
 * joinLive, which disables controls and feeds one shared emitter whose debounced stream re-enables
 * them five seconds after the last request. initViews needs loadingView to be set first, since
 * every lookup reads from it.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.ralnotor.widget.TimeCountDownView;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import o.Observable2;
import o.Emitter;
import o.ObservableOnSubscribe;
import o.RxSchedulers;
import o.ResourceReleaser;
import o.NonNullable;
import o.Consumer;
import o.Unit;
import o.ImageLoader2;
import o.GroupEnterState;
import o.LiveCallback;
import o.LiveActionListener;
import o.LiveToolInterceptor;
import o.DeviceUtils;
import o.RoomInfoHolder;
import o.Logger3;
import o.ToastUtils;
import o.ProxyFactory;
import o.MainThreadDispatcher;
import o.ServiceLocator2;
import o.GroupOpenNavigator;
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
import o.LiveBannerTracker;

public class GroupLiveFragment extends AbstractFragment
        implements LiveCallback, LiveEventListener, LiveObserver,
        MicAndHandUpListFragment.MicListCallback, MicListener, UserEventListener,
        Observer, RoomObserver, View.OnClickListener, LiveStateListener, LiveActionListener,
        ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener,
        MicEventListener, MicAndHandUpFragment.MicCallback, InviteListener, WidgetFragment.WidgetCallback,
        WidgetListener, WareListener, CoursewareFragment.CoursewareCallback, ChatFragment.ChatCallback,
        GiftListener, ChatListener {

    private int category;
    private TextView titleView;
    /**
     * Whether the room is in its active state; it picks the branch in setPageActive and gates the
     * mic checks in resolveMicStatus and the pause work in onDrawerClosed.
     */
    private boolean active;
    private LinearLayout bottomBar;
    private ViewGroup rootContainer;
    private ViewGroup bottomContainer;
    private Dialog confirmDialog;
    private ViewGroup contentContainer;
    private VoiceDialog voiceDialog;
    private LinearLayout bottomBarLayout;
    private View contentView;
    private View contentView2;
    private RelativeLayout restView;
    private int domain;
    RoomInfoHolder mediaController;
    private TextView countdownText;
    /**
     * Holds the local video action sheet only while it is showing; its dismiss listener sets the
     * field back to null.
     */
    private BottomItemDialog bottomItemDialog;
    private DrawTextEditView drawTextEditView;
    private boolean isLiveStarted;
    private CountDownTimer countDownTimer;
    private ViewGroup bottomContainer2;
    private boolean canStart;
    private View bottomBarView;
    private ImageView coverImage;
    private TextView restFinishText;
    private View emptyView;
    private MicAndHandUpListFragment micListFragment; // 连麦大list
    private String groupName;
    /**
     * Captured by the stream built in scheduleLiveStartCheck; once set, joinLive pushes into it
     * instead of building another stream, so repeated reconnects restart one five-second window.
     */
    private Emitter<Object> emitter;
    private TimeCountDownView timeCountDownView;
    private View bottomView;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;                  // 聊天的fragment
    private TextView discussNumText;
    private View placeholderView;
    private ImageView closeButton;
    private TextView onlineCountText;
    private AnswerFragment answerFragment;
    private RelativeLayout discussContainer;
    private WareFragment.Type currentWareType;
    private Dialog confirmDialog2;
    private RelativeLayout contentLayout;
    private LiveToolPanelView toolPanelView;
    private View bottomShadowView;
    private GroupLiveBannerView bannerView;
    private LinearLayout bottomLayout;
    private LiveExceptionView exceptionView;
    private LinearLayout bottomLayout2;
    private LinearLayout fragmentContainer;
    private Dialog exitDialog;
    private ViewGroup activeContainer;
    private EventHelper controlHelper;
    /**
     * Room id used for every proxy notice and enter-state call; the mic-down and video-down
     * requests narrow it to int.
     */
    long groupId;
    private VoiceDialog micDialog;
    private TextView titleText;
    private NoticeHelper contentManager;
    private TextView dakaText;
    private SendMsgViewV2 sendMsgView;
    private View guideView2;
    private LivePresenter presenter2;
    private FrameLayout playerContainer;
    private FrameLayout frameContainer;
    private MicAndHandUpFragment micAndHandUpFragment; // 连麦等
    private TGroupRecordInfo recordInfo;
    private ImageView closeIcon;
    /**
     * Starts null and must be assigned the inflated layout before initViews runs, as every view
     * lookup there reads from it.
     */
    private View loadingView = null;
    private final String liveKey;
    private boolean isFullScreen;
    private boolean isLandscape;
    /**
     * True while the drawer is open; setPageActive and onDrawerClosed set it before passing it on
     * to the chat fragment.
     */
    private boolean boardOpen;
    /**
     * Set by joinLive; if it is still set when the debounced consumer runs, the consumer clears it
     * and reports the refresh result as false.
     */
    private boolean isLinkedMic;
    /**
     * Holds the subscription created in scheduleLiveStartCheck.
     */
    private ResourceReleaser disposable;
    private boolean isAnimating;
    boolean needSwitchActive;
    private boolean isCameraOn;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<Integer> micCountSource;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeListener;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private boolean dakaShown;

    /**
     * Builds and shows a bottom sheet of local video actions read from a string array, giving the
     * third entry a different text style from the other three. Position 0 switches the camera; 1
     * stops the local preview when the mic fragment exists and then requests video down; 2
     * requests mic down; any other position does nothing.
     */
    private void showLocalVideoOperationDialog() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        String[] items = getAppContext().getResources().getStringArray(com.quavivik.ralnotor.live.R.array.live_local_video_operation);
        builder.setContext(getContext()).setItems(items, new int[]{com.quavivik.ralnotor.live.R.style.dialog_text_2, com.quavivik.ralnotor.live.R.style.dialog_text_2, com.quavivik.ralnotor.live.R.style.dialog_text_1, com.quavivik.ralnotor.live.R.style.dialog_text_2})
                .setLineHeight(5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    switchCamera();
                } else if (position == 1) {
                    if (micAndHandUpFragment != null) {
                        micAndHandUpFragment.stopLocalPreview();
                    }
                    // The video-down request goes out even when the mic fragment is null and no
                    // preview was stopped.
                    controlHelper.videoDown((int) groupId);
                } else if (position == 2) {
                    controlHelper.micDown((int) groupId);
                }
            }
        });
        bottomItemDialog = builder.build();
        // Clearing the field on dismiss keeps it from pointing at a closed dialog.
        bottomItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomItemDialog = null;
            }
        });
        bottomItemDialog.show();
    }

    /**
     * 如果已经连麦的情况下，关闭抽屉也需要手动下麦.
     */
    public void resolveMicStatus() {
        // Only an active room with a mic fragment is checked before closing; otherwise the drawer
        // closes at once. If the fragment returns no user status, none of the branches run and the
        // drawer stays open.
        if (active && micAndHandUpFragment != null) {
            TGroupUserStatusVo userStatusVo = micAndHandUpFragment.getUserStatus();
            if (userStatusVo != null) {
                int currStatus = userStatusVo.getCurStatus();
                // Status 1 shows the hand-down dialog; status 2 shows the video-down dialog when
                // the mic list reports video on, else the mic-down dialog; any other status shows
                // the video-down dialog only when video is on. For example, status 5 with video
                // off falls through to onDrawerClosed(false).
                if (currStatus == 1) {
                    showHandDownDialog();
                } else if (currStatus == 2) {
                    if (micListFragment != null && micListFragment.isVideoOn()) {
                        showVideoDownDialog();
                    } else {
                        showMicDownDialog();
                    }
                } else {
                    if (micListFragment != null && micListFragment.isVideoOn()) {
                        showVideoDownDialog();
                    } else {
                        // false marks the close as not coming from the player, so in an active
                        // room onDrawerClosed also pauses the enter state.
                        onDrawerClosed(false);
                    }
                }
            }
        } else {
            onDrawerClosed(false);
        }
    }


    /**
     * Opens the drawer: marks boardOpen, swaps the toggle icon and shows the content container,
     * then picks one of three layouts. The field active, not the parameter, selects the branch;
     * the parameter is read only by the enter-state check inside the active branch.
     */
    public void setPageActive(boolean active) {
        Logger3.d("GroupLiveFragment", "openDrawer onDrawOpened()");
        boolean showBanner = false;
        boardOpen = true;
        if (chatFragment != null) {
            chatFragment.setDrawerOpen(this.boardOpen);
        }
        closeIcon.setImageResource(com.quavivik.ralnotor.live.R.drawable.live_drawer_close);
        activeContainer.setVisibility(View.VISIBLE);
        if (this.active) {
            guideView2.setVisibility(View.GONE);
            // The mic and hand-up layer appears only when lecturer info exists, the user is not
            // the lecturer and no preview is ready.
            setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
            enableOrientationListener(true);

            // These resume notices mirror the pause notices sent in onDrawerClosed, keeping slides
            // and whiteboard in step with the drawer.
            TGroupPptNotify pptNotify = new TGroupPptNotify();
            pptNotify.setNotifyType(TGroupPptNotify.NotifyType.RESUME);
            ProxyFactory.getInstance().getLiveProxy().notifyPpt(groupId, pptNotify);

            // TGroupWBNotify
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ProxyFactory.getInstance().getLiveProxy().notifyWhiteboard(groupId, wbNotify);


            // Uses the parameter, so it runs only when the caller passes false while the program
            // detail is in the foreground. A failed prepare shows a media-service error toast
            // instead of starting, and the state is refreshed either way.
            if (isProgramDetailForeground() && !active) {
                if (GroupEnterState.INSTANCE.prepare(getAppContext(), groupId, 0L, 0)) {
                    GroupEnterState.INSTANCE.start(groupId);
                } else {
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_error_media_service), 0).show();
                }
                GroupEnterState.INSTANCE.refreshState();
            }
            if (!isSelfLecturer() && answerFragment != null) {
                answerFragment.onShow();
            }
        } else if (isPreviewReady()) {
            guideView2.setVisibility(View.GONE);
            setMicAndHandUpVisible(false);
            enableOrientationListener(false);
        } else {
            guideView2.setVisibility(View.VISIBLE);
            setMicAndHandUpVisible(false);
            showBanner = true;
        }
        // showBanner is true only in the last branch, so the media holder is asked for the banner
        // only for an inactive room without a preview.
        if (mediaController != null) {
            mediaController.onDrawerStateChanged(true, showBanner);
        }
    }

    /**
     * Closes the drawer and, in an active room, pauses what setPageActive resumed. Passing true
     * for isFromPlayer skips the enter-state pause but still sends the slide and whiteboard pause
     * notices.
     */
    public void onDrawerClosed(boolean isFromPlayer) {
        Logger3.d("GroupLiveFragment", "closeDrawer onDrawClosed()");
        boardOpen = false;
        if (chatFragment != null) {
            chatFragment.setDrawerOpen(this.boardOpen);
        }
        guideView2.setVisibility(View.VISIBLE);
        // The media holder is told before the container is hidden, always with the banner flag
        // off.
        if (mediaController != null) {
            mediaController.onDrawerStateChanged(false, false);
        }
        activeContainer.setVisibility(View.GONE);
        setMicAndHandUpVisible(false);
        closeIcon.setImageResource(com.quavivik.ralnotor.live.R.drawable.live_drawer_open);
        // Everything below runs only in an active room; an inactive room just gets the
        // closed-drawer layout above.
        if (active) {
            // The ware fragments are refreshed before the enter state is paused and before the
            // pause notices go out.
            updateWareFragments(true);
            if (!isFromPlayer) {
                GroupEnterState.INSTANCE.pause();
            }

            TGroupPptNotify pptNotify = new TGroupPptNotify();
            pptNotify.setNotifyType(TGroupPptNotify.NotifyType.PAUSE);
            ProxyFactory.getInstance().getLiveProxy().notifyPpt(groupId, pptNotify);

            // TGroupWBNotify
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.PAUSE);
            ProxyFactory.getInstance().getLiveProxy().notifyWhiteboard(groupId, wbNotify);
            if (answerFragment != null) {
                answerFragment.onHide();
            }
            loadNotice(1, true);
            enableOrientationListener(false);
        }
    }

    @Override
    public void refreshLayerState() {
        refreshLayers(true);
        showRectTimer();
    }

    @Override
    public void onSwitchMode() {
        refreshControls();
    }

    /**
     * Only engine types 1 and 3, with an exception view present, show the connecting state. For
     * those, an offline device waits 2000 ms on the main thread before joinLive; an online device
     * joins at once. Every other case joins immediately without the connecting view.
     */
    @Override
    public void reconnectLive() {
        if (exceptionView != null && (getEngineType() == 1 || getEngineType() == 3)) {
            exceptionView.setConnectingView();
            if (!DeviceUtils.isNetworkConnected(getActivity())) {
                MainThreadDispatcher.INSTANCE.postDelayed(2000L, new Function0() {
                    @Override
                    public Object invoke() {
                        joinLive();
                        return null;
                    }
                });
                return;
            }
            joinLive();
            return;
        }
        joinLive();
    }

    /**
     * Hides the mic layer and disables controls, then marks a refresh in progress. If the stream
     * already exists, emitting 1 restarts its five-second window; otherwise a new one is built,
     * but only while the activity is present and not finishing. The enter state is reloaded last,
     * in every case.
     */
    private void joinLive() {
        setMicAndHandUpVisible(false);
        if (controlFragment != null) {
            controlFragment.setControlsEnabled(false);
        }
        trackLiveRefreshClick();
        isLinkedMic = true;
        if (emitter != null) {
            emitter.onNext(1);
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            scheduleLiveStartCheck();
        }
        GroupEnterState.INSTANCE.reload(getAppContext(), this.groupId);
    }

    /**
     * The subscribe body stores the emitter and emits once, so the first reconnect also starts the
     * timer. debounce passes an item only after five seconds without a newer one: reconnects at 0
     * s and 3 s give a single callback near 8 s, delivered on the main thread.
     */
    private void scheduleLiveStartCheck() {
        disposable.add(Observable2.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNullable Emitter<Object> emitter) throws Exception {
                GroupLiveFragment.this.emitter = emitter;
                emitter.onNext(1);
            }
        }).debounce(5L, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNullable Object o) throws Exception {
                        // Undoes what joinLive disabled: reapplies the mic-layer visibility rule
                        // and re-enables the controls and the exception view's refresh button.
                        setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
                        if (controlFragment != null) {
                            controlFragment.setControlsEnabled(true);
                        }
                        if (exceptionView != null) {
                            exceptionView.setRefreshViewEnable(true);
                        }
                        if (isLinkedMic) {
                            isLinkedMic = false;
                            trackLiveRefreshResult(false);
                        }
                    }
                }));
    }

    /**
     * Swaps the chat input for the draw-text editor; the chat panel and keyboard are closed before
     * the editor shows its keyboard, so only one input is open at a time.
     */
    private void showInputPanel() {
        sendMsgView.hidePanelAndKeyboard();
        sendMsgView.setVisibility(View.GONE);

        drawTextEditView.setVisibility(View.VISIBLE);
        drawTextEditView.showKeyboard();
    }

    /**
     * Closes both inputs, then shows the chat box again only when the requested orientation is not
     * a full-screen one.
     */
    private void hideInputPanel() {
        sendMsgView.hidePanelAndKeyboard();
        drawTextEditView.hideKeyboard();
        drawTextEditView.setVisibility(View.GONE);
        if (isFullScreenOrientation(getRequestedOrientationSafe())) {
            sendMsgView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init all views.
     */
    private void initViews() {
        // portrait layout
        playerContainer = (FrameLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_fl_witch_portrait);
        // Both the portrait and landscape containers forward clicks to this fragment's onClick.
        titleView = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_witch_txt_portrait);
        playerContainer.setOnClickListener(this);
        // landscape layout
        frameContainer = (FrameLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_fl_witch_landscape);
        dakaText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_witch_txt_landscape);
        frameContainer.setOnClickListener(this);
        // draw
        rootContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_chat);
        contentView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_micandhanduplist);
        bottomContainer2 = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_input);
        bottomBarLayout = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_voice_dialog);
        placeholderView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_hand_up);
        bottomBarView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_local_video_operator);

        contentView2 = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_control); // 控制栏

        closeButton = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_vod);
        // widget
        bottomBar = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.ll_main_window);
        fragmentContainer = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.fl_preview_window);
        activeContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.rl_content);
        bottomShadowView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.teacher_offline_label);
        contentContainer = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.sub_container);
        bottomContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.content_main);
        bottomLayout = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.ll_wb_prompt);
        closeIcon = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.slidingImage); // 开启关闭
        guideView2 = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.groupTitleBar);
        emptyView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.cclogoImage);

        discussContainer = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.discuss_entrance); // 座谈会
        discussNumText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.discuss_num);

        // When the countdown ends it calls onCountDownFinished, which hides the countdown and
        // starts the live.
        timeCountDownView = (TimeCountDownView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_count_down);
        timeCountDownView.setTimeCountDownListener(new TimeCountDownView.TimeCountDownListener() {
            @Override
            public void onTimeCountDownFinished() {
                onCountDownFinished();
            }
        });

        ImageLoader2.load(closeButton, com.quavivik.ralnotor.live.R.drawable.live_vod, com.quavivik.ralnotor.live.R.drawable.live_vod, com.quavivik.ralnotor.live.R.drawable.live_vod);

        closeIcon.setOnClickListener(this);
        discussContainer.setOnClickListener(this);
        bottomBarView.setOnClickListener(this);
        // The offline label's dismiss control only hides the label and changes no other state.
        loadingView.findViewById(com.quavivik.ralnotor.live.R.id.offline_label_disappear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShadowView.setVisibility(View.GONE);
            }
        });

        // Window sizing and the security, live and rest sub-views are set up only after the shared
        // views above are bound.
        updateMiniWindowResolution();
        updateMiniWindowHeight();
        initSecurityViews();
        initLiveViews();
        initRestViews();
        bottomLayout2 = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.view_live_sale);
        bannerView = (GroupLiveBannerView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_banner_view);
        // A banner click is tracked first, then the group is opened through a navigator from the
        // service locator; when no navigator is registered the click is only tracked.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBannerTracker.INSTANCE.trackClick(getAppContext(), groupId, false);
                GroupOpenNavigator openApi = ServiceLocator2.getInstance()
                        .getService(GroupOpenNavigator.class);
                if (openApi != null) {
                    openApi.openGroup(getActivity(), groupId);
                }
            }
        });
        bottomView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_hand_up_parent);
        exceptionView = (LiveExceptionView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_exception_view);
        // The exception view shows itself on update and hides on clear, and its refresh button
        // goes through reconnectLive, the same path as other reconnects.
        exceptionView.setLiveExceptionListener(new LiveExceptionView.LiveExceptionListener() {
            @Override
            public void onExceptionUpdated() {
                exceptionView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExceptionCleared() {
                exceptionView.setVisibility(View.GONE);
            }

            @Override
            public void onRefresh() {
                reconnectLive();
            }
        });

        // 创建直播工具条
        initToolPanel();
    }

    /**
     * Builds the tool panel in code rather than from the layout; its interceptor returns true
     * whenever the current user is the lecturer.
     */
    private void initToolPanel() {
        contentLayout = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_tool_container);
        toolPanelView = new LiveToolPanelView(getContext());
        toolPanelView.setLiveToolInterceptor(new LiveToolInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return isSelfLecturer();
            }
        });
        // Orientation changes requested by the tool panel are forwarded unchanged to
        // enableOrientationListener.
        toolPanelView.setOrientateListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                enableOrientationListener(aBoolean);
                return null;
            }
        });
        toolPanelView.setShadowLayerListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                return null;
            }
        });
    }


    /**
     * Binds the rest-screen views; only the finish text takes clicks, and they go to this
     * fragment's onClick.
     */
    private void initRestViews() {
        restView = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.frame_rest);
        coverImage = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.image_rest);
        countdownText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.text_rest);
        restFinishText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.text_rest_finish);
        restFinishText.setOnClickListener(this);
    }


    /**
     * The animation is stopped and the countdown hidden before onGroupStartLive runs, so the
     * countdown is gone when the live starts.
     */
    private void onCountDownFinished() {
        timeCountDownView.stopAnim();
        timeCountDownView.setVisibility(View.GONE);
        onGroupStartLive();
    }

}
