/*
 * This portion of the live-class fragment runs the rest-break countdown page, the whiteboard
 * prompt banner, mini-window sizing, the build of the room's child fragments, and the switch
 * between active and inactive live states. The rest page starts from showRestPage, which draws the
 * first text and starts one CountDownTimer. Each tick redraws the text through updateRestTime, and
 * the page hides once the time reaches zero. applyActiveLayout rebuilds every child fragment
 * through setupChildFragments and then shows or hides containers. switchActive flips views,
 * observers, the keep-screen-on flag and the state pushed into groupStateManager. Shared fields
 * such as active, groupReady, groupId and countDownTimer tie these steps together.
 */
package com.quavivik.ralnotor.module.tgroup.live;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import o.dvt;
import common.DensityUtils;
import common.ImageLoader2;
import common.GroupEnterState;
import common.GroupCacheManager;
import common.LiveCallback;
import common.ChatPanelListener;
import common.LiveActionListener;
import common.DeviceUtils;
import common.RoomInfoHolder;
import common.Logger3;
import common.CallStateChecker;
import common.MessageSyncHelper;
import common.ProxyFactory;
import common.Callback;
import common.NoticeHelper;
import common.ChatEventHelper;
import common.EventHelper;
import common.LiveObserver;
import common.RoomObserver;
import common.LiveStateListener;
import common.ControlStateListener;
import common.MicEventListener;
import common.GiftListener;
import common.CoursewareListener;
import common.WareListener;
import common.InviteListener;
import common.LiveEventListener;
import common.ToolListener;
import common.MicListener;
import common.WidgetListener;
import common.ChatListener;
import common.RoomEventHelper;
import common.UserEventListener;
import common.LiveMessageHelper;
import common.ScoreListener;

public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener, LiveObserver,
        MicAndHandUpListFragment.Listener, MicListener, UserEventListener, Observer, RoomObserver,
        View.OnClickListener, LiveStateListener, LiveActionListener, ChatEventHelper.Listener, CoursewareListener,
        LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener, MicAndHandUpFragment.Listener,
        InviteListener, WidgetFragment.Listener, WidgetListener, WareListener, CoursewareFragment.Listener,
        ChatFragment.Listener, GiftListener, ChatListener {

    private static final String TAG = "GroupLiveFragment";
    /**
     * Milliseconds (2 × 1000 = 2000) that showWbPrompt waits before it removes the whiteboard
     * prompt.
     */
    private static final int TOAST_CLOSE_DELAY = 2 * 1000;
    /**
     * Passed to the chat fragment as "extra_category".
     */
    private int category;
    /**
     * Live-active flag. switchActive compares it with the requested value, so the activation block
     * runs only on a false-to-true change.
     */
    private boolean active;
    private LinearLayout bottomBar;
    LivePreviewView livePreviewView;
    private ViewGroup rootContainer;
    private VoiceDialog micDialog;
    private View contentView;
    private WBPromptView promptView;
    private WidgetFragment widgetFragment;
    private View contentView2;
    private RelayVideoFragment relayVideoFragment;
    private ContentSecurityView contentSecurityView;
    private RelativeLayout inputPanelLayout;
    /**
     * Passed to the chat fragment as "extra_subject_domain".
     */
    private int domain;
    private VideoListFragment videoListFragment;
    RoomInfoHolder mediaController;
    private TextView countdownText;
    /**
     * Non-null only while a rest countdown runs. startRestCountdown creates a timer only when this
     * is null, and cancelRestCountdown resets it to null.
     */
    private CountDownTimer countDownTimer;
    private ViewGroup liveContainer;
    private TextWatcher textWatcher;
    /**
     * When true, setupChildFragments passes currentStatus to the control fragment as the live
     * topic. switchActive also forwards it to groupStateManager.
     */
    private boolean groupReady;
    private ImageView coverImage;
    private TextView restFinishText;
    private DialogFragment dialogFragment;
    private MicAndHandUpListFragment micListFragment;
    private boolean needRefresh;
    private View backgroundView;
    private TextView titleText;
    /**
     * Sent as "extra_group_live_topic" to the control fragment, but only while groupReady is true.
     */
    private String currentStatus;
    private ControlFragment controlFragment;
    ChatFragment chatFragment;
    private TextView discussNumText;
    private LiveMessageHelper liveMessageHelper;
    private AnswerFragment answerFragment;
    private RelativeLayout discussContainer;
    private View bottomView;
    private WareFragment.Type currentWareType;
    private View guideView;
    private LinearLayout bottomLayout;
    private LinearLayout fragmentContainer;
    private ViewGroup activeContainer;
    private EventHelper controlHelper;
    /**
     * Group id. It is passed as a long to most child fragments and cast to int for the mic
     * fragments and the preview view.
     */
    long groupId;
    private VoiceDialog voiceDialog;
    private TextView hintText;
    private NoticeHelper contentManager;
    private RoomEventHelper groupStateManager;
    private SendMsgViewV2 sendMsgView;
    private View guideView2;
    private LivePresenter presenter2;
    private MicAndHandUpFragment micAndHandUpFragment;
    private ImageView closeIcon;
    /**
     * Starts as null. setupChildFragments looks up the media, desktop, PPT, board and relay
     * containers inside it, so it must be assigned before that method runs.
     */
    private View loadingView = null;
    private boolean isFirstLoad;
    private boolean isLiveStarted;
    private boolean isLandscape;
    private boolean destroyed;
    /**
     * Content fragments keyed by their getType().name(). Putting a second fragment with the same
     * type name replaces the first.
     */
    private Map<String, WareFragment> wareFragments = new HashMap<>();
    /**
     * Last title given to setPromptText. showWbPrompt hands it to each new WBPromptView.
     */
    private String activityTitle;
    private int cachedMicCount;
    private int activeCount;
    private boolean isAutoPlay;
    private boolean initPending;
    /**
     * True from showWbPrompt until hideWbPrompt runs.
     */
    private boolean isLocked;
    private Handler mainHandler;
    boolean liveEntered;
    private Callback<FlowInfo> flowInfoCallback;
    private Callback<Long> idCallback;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveCallback;
    Callback<TGroupInviteMicNotifyVo> inviteMicCallback;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    Callback<LiveOperatorStateVo> operatorStateCallback;
    private boolean initialized;

    /**
     * Chooses one of three string resources by which part of the split is non-zero. For example,
     * 125 gives (2, 5) and the minute-and-second text, 120 gives (2, 0) and the minute text, and
     * 45 gives (0, 45) and the second text. Zero hides the page instead, which also cancels the
     * timer.
     */
    private void updateRestTime(final int duration) {
        Pair<Integer, Integer> minuteSecondPair = toMinuteSecondPair(duration);
        if (minuteSecondPair.first == 0 && minuteSecondPair.second == 0) {
            hideRestPage();
        } else if (minuteSecondPair.first == 0) {
            countdownText.setText(getAppContext().getString(R.string.live_rest_text_second, minuteSecondPair.second));
        } else if (minuteSecondPair.second == 0) {
            countdownText.setText(getAppContext().getString(R.string.live_rest_text_minute, minuteSecondPair.first));
        } else {
            countdownText.setText(getAppContext().getString(R.string.live_rest_text_minute_second, minuteSecondPair.first, minuteSecondPair.second));
        }
    }

    /**
     * Splits a count of seconds with integer division and remainder, so 59 becomes (0, 59) and 61
     * becomes (1, 1).
     */
    private Pair<Integer, Integer> toMinuteSecondPair(final int duration) {

        int minutes = duration / 60;
        int seconds = duration % 60;
        return new Pair<>(minutes, seconds);
    }

    /**
     * The finish text appears only for the lecturer. The first text is drawn before the timer
     * starts so the page never shows stale text. If a timer is already running, startRestCountdown
     * keeps it, and ticks continue from the old duration.
     */
    private void showRestPage(int duration) {
        if (isSelfLecturer()) {
            restFinishText.setVisibility(View.VISIBLE);
        } else {
            restFinishText.setVisibility(View.GONE);
        }

        updateRestTime(duration);
        inputPanelLayout.setVisibility(View.VISIBLE);
        Group group = GroupCacheManager.INSTANCE.getGroup(groupId);
        // Stays empty if any link in the cached group's activity → info → K12 info chain is null.
        String restPic = "";
        if (group != null && group.getActivity() != null && group.getActivity().getInfo() != null
                && group.getActivity().getInfo().getK12Info() != null) {
            restPic = group.getActivity().getInfo().getK12Info().getRestPic();
        }
        // The same placeholder drawable is passed for both image slots of loadImage.
        int defaultImage = R.drawable.cc_core_default_holder_square;
        ImageLoader2.loadImage(coverImage, (Object) restPic, defaultImage, defaultImage);

        startRestCountdown(duration);
    }

    private void hideRestPage() {
        // Cancelling also clears the field, so a later showRestPage can start a fresh timer.
        cancelRestCountdown();
        inputPanelLayout.setVisibility(View.GONE);
    }

    private void startRestCountdown(long time) {
        if (countDownTimer == null) {
            // The duration is in seconds, so it is scaled to milliseconds, with a tick every
            // second.
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stops the callback from touching views once the host activity has finished.
                    if (isActivityFinished()) {
                        return;
                    }
                    // round up to whole seconds
                    int duration = (int) (millisUntilFinished % 1000 == 0 ? millisUntilFinished / 1000 : (millisUntilFinished + 1000) / 1000);
                    updateRestTime(duration);
                }

                @Override
                public void onFinish() {
                    if (isActivityFinished()) {
                        return;
                    }
                    // Reaching the end hides the page and releases the timer through
                    // cancelRestCountdown.
                    hideRestPage();
                }
            };
            countDownTimer.start();
        }
    }

    private void cancelRestCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reads the current display size and a resource array of mini-window sizes. The presenter
     * receives both together with the current requested orientation.
     */
    private void updateMiniWindowResolution() {

        Point deviceSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(deviceSize);
        int[] size = getResources().getIntArray(R.array.live_mini_window_resolution);
        presenter2.setMiniWindowResolution(deviceSize, size, getRequestedOrientationSafe());
    }

    /**
     * Sets the bottom bar height to the mini-window rectangle the presenter reports for the
     * current orientation.
     */
    private void updateMiniWindowHeight() {
        int orientation = getRequestedOrientationSafe();
        Rect screensize = presenter2.getMiniWindowRect(orientation);
        bottomBar.getLayoutParams().height = screensize.height();
    }

    /**
     * Always stores the title. The dialog is rebuilt only if it is already showing, so a hidden
     * dialog is not opened by this call.
     */
    private void setPromptText(String title) {
        activityTitle = title;

        if (isPromptDialogShowing()) {
            showPromptDialog(title);
        }
    }

    private void hideWbPrompt() {
        isLocked = false;

        // Clears any earlier prompt view before the lock is released. A running animation is
        // stopped so it does not outlive its view.
        bottomLayout.removeAllViews();
        if (promptView != null) {
            promptView.stopAnimation();
            promptView = null;
        }
    }

    /**
     * Replaces whatever is in bottomLayout with a new full-size prompt. Every call posts its own
     * delayed hide after TOAST_CLOSE_DELAY.
     */
    private void showWbPrompt(int orientation) {
        isLocked = true;

        bottomLayout.removeAllViews();
        promptView = new WBPromptView(getActivity(), null, "", orientation, activityTitle);
        bottomLayout.addView(promptView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }
                hideWbPrompt();
            }
        }, TOAST_CLOSE_DELAY);
    }

    /**
     * False when no helper has been created yet.
     */
    private boolean isPromptDialogShowing() {
        return liveMessageHelper != null && liveMessageHelper.isShowing();
    }

    /**
     * Any existing dialog is dismissed and dropped first, so at most one LiveMessageHelper is
     * held. The new one is built from the cached mic count, active count and auto-play flag.
     */
    private void showPromptDialog(String title) {
        if (liveMessageHelper != null) {
            liveMessageHelper.dismiss();
            liveMessageHelper = null;
        }

        liveMessageHelper = new LiveMessageHelper(getActivity(), cachedMicCount, activeCount, isAutoPlay, title, this);
        liveMessageHelper.show();
    }

    /**
     * Listeners are registered before prepareGroup. The loading dialog appears only on a mobile
     * network while the page is active.
     */
    private void initGroupLive() {
        Logger3.d(TAG, "initGroupLive");

        registerGlobalListener();
        if (DeviceUtils.isMobileNetwork(getAppContext()) && active) {
            showLoadingDialog();
        }
        prepareGroup();
    }

    /**
     * Every call builds a new set of child fragments, then shows either the active container or
     * the guide view and tells mediaController the matching state when it exists.
     */
    private void applyActiveLayout() {
        setupChildFragments();
        if (active) {
            activeContainer.setVisibility(View.VISIBLE);
            guideView2.setVisibility(View.GONE);
            if (mediaController != null) {
                mediaController.setLiveActive(true, false);
            }
        } else {
            activeContainer.setVisibility(View.GONE);
            guideView2.setVisibility(View.VISIBLE);
            if (mediaController != null) {
                mediaController.setLiveActive(false, false);
            }
        }
    }

    /**
     * Creates each child fragment, links it to this fragment as a listener, and puts it in its
     * layer in a single transaction. The chat fragment in use is detached from presenter2 before a
     * new one replaces it.
     */
    private void setupChildFragments() {
        micListFragment = new MicAndHandUpListFragment();
        Bundle args = new Bundle();
        // Both mic fragments read the group id as an int, unlike the long used by the other
        // fragments.
        args.putInt("extra_group_id", (int) groupId);
        micListFragment.setArguments(args);
        micListFragment.setListeners(this, this);

        micAndHandUpFragment = new MicAndHandUpFragment();
        Bundle args1 = new Bundle();
        args1.putInt("extra_group_id", (int) groupId);
        micAndHandUpFragment.setArguments(args1);
        micAndHandUpFragment.setListeners(this, this);

        if (chatFragment != null) {
            presenter2.detachChatFragment(chatFragment);
        }
        chatFragment = new ChatFragment();
        chatFragment.setPresenter(presenter2);
        chatFragment.setLiveActionListener((LiveActionListener) this);
        chatFragment.setListener((ChatFragment.Listener) this);
        Bundle args4 = new Bundle();
        args4.putInt("extra_category", category);
        args4.putLong("extra_subject_id", groupId);
        args4.putInt("extra_subject_domain", domain);
        // The key is left out entirely when inactive rather than stored as false.
        if (active) {
            args4.putBoolean("extra_chat_from_live", true);
        }
        chatFragment.setArguments(args4);

        chatFragment.setChatPanelListener(new ChatPanelListener() {

            @Override
            public void onRequestHidePanel() {
                if (sendMsgView != null) {
                    sendMsgView.hidePanelAndKeyboard();
                }
            }

        });

        controlFragment = new ControlFragment();
        Bundle args5 = new Bundle();
        args5.putLong("extra_group_id", groupId);
        if (groupReady) {
            args5.putString("extra_group_live_topic", currentStatus);
        }
        controlFragment.setArguments(args5);
        controlFragment.setListeners(this, this,
                this, this, this,
                this, this, this,
                this, this, this);
        controlFragment.setControlStateListener(new ControlStateListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (mediaController == null || getActivity() == null) {
                    return;
                }
                // Full screen is passed on only when requested and the orientation is not
                // landscape. Otherwise it is passed as false.
                mediaController.setFullScreen(isFullScreen && !isLandscapeOrientation(getRequestedOrientationSafe()));
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
        // The charge action runs handleCharge. The returned null is ignored by Function0 callers
        // that expect no value.
        controlFragment.setChargeAction(new Function0() {
            @Override
            public Object invoke() {
                handleCharge();
                return null;
            }
        });

        answerFragment = new AnswerFragment();
        Bundle argsa = new Bundle();
        argsa.putLong("extra_group_id", groupId);
        answerFragment.setArguments(argsa);
        answerFragment.setListener(this);

        widgetFragment = new WidgetFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putLong("extra_group_id", groupId);
        widgetFragment.setArguments(bundle2);
        widgetFragment.setListener(this);

        MediaVideoFragment mediaFragment = MediaVideoFragment.newInstance(groupId);
        View liveMediaContainer = loadingView.findViewById(R.id.ll_media);
        mediaFragment.setContainer((ViewGroup) liveMediaContainer);
        // Registered under its type name so wareFragments can find it later. The same step repeats
        // for the desktop, relay, courseware and whiteboard fragments.
        wareFragments.put(mediaFragment.getType().name(), mediaFragment);
        mediaFragment.setListener(this);

        DesktopFragment desktopFragment = DesktopFragment.newInstance(groupId);
        View liveDesktopContainer = loadingView.findViewById(R.id.ll_desktop);
        desktopFragment.setContainer((ViewGroup) liveDesktopContainer);
        wareFragments.put(desktopFragment.getType().name(), desktopFragment);
        desktopFragment.setListener(this);

        relayVideoFragment = RelayVideoFragment.newInstance(groupId);
        View liveRelayVideoContainer = loadingView.findViewById(R.id.ll_relay_video);
        relayVideoFragment.setContainer((ViewGroup) liveRelayVideoContainer);
        wareFragments.put(relayVideoFragment.getType().name(), relayVideoFragment);
        relayVideoFragment.setListeners(this, this);

        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", groupId);
        bundle.putLong("extra_group_id", groupId);
        coursewareFragment.setArguments(bundle);
        View livePPTContainer = loadingView.findViewById(R.id.ll_ppt);
        coursewareFragment.setContainer((ViewGroup) livePPTContainer);
        wareFragments.put(coursewareFragment.getType().name(), coursewareFragment);
        coursewareFragment.setListeners(this, this, this, this);

        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putLong("extra_group_id", groupId);
        whiteBoardFragment.setArguments(bundle1);
        View liveBoardContainer = loadingView.findViewById(R.id.ll_board);
        whiteBoardFragment.setContainer((ViewGroup) liveBoardContainer);
        wareFragments.put(whiteBoardFragment.getType().name(), whiteBoardFragment);
        whiteBoardFragment.setListeners(this, this, this);

        videoListFragment = VideoListFragment.FACTORY.newInstance(groupId, null);
        // A click in the video list switches the content area to the board, passing along the
        // clicked Integer.
        videoListFragment.setClickListener(new Function1<Integer, dvt>() {
            @Override
            public dvt invoke(Integer lvl) {
                switchContentToBoard(lvl);
                return null;
            }
        });


        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.layer_micandhanduplist, micListFragment, "mic_hand_up_list");
        ft.replace(R.id.layer_hand_up, micAndHandUpFragment, "mic_hand_up");

        ft.replace(R.id.layer_chat, chatFragment, "fg_chat");
        ft.replace(R.id.layer_widget, widgetFragment, "fg_widget");

        ft.replace(R.id.ll_media, mediaFragment, "content_media_video");
        ft.replace(R.id.ll_desktop, desktopFragment, "content_desktop");
        ft.replace(R.id.ll_ppt, coursewareFragment, "content_ppt");
        ft.replace(R.id.ll_board, whiteBoardFragment, "content_whiteboard");
        ft.replace(R.id.ll_relay_video, relayVideoFragment, "content_relay_video");

        ft.replace(R.id.layer_control, controlFragment, "fg_control");
        ft.replace(R.id.layer_answer, answerFragment, "fg_answer");
        ft.replace(R.id.sub_video_list_container, videoListFragment, "fg_video_list");
        // commitAllowingStateLoss lets the commit go through even after state is saved.
        // executePendingTransactions then runs it at once, so the fragments are attached when this
        // method returns.
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Container visibility follows the argument on every call. The activation block needs a
     * false-to-true change, while the deactivation block runs on any false call, even if already
     * inactive.
     */
    private void switchActive(boolean active) {
        if (active) {
            contentView2.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView2.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }

        if (!this.active && active) {
            Logger3.e(TAG, "switchActive:" + active);

            enableOrientationListener(true);
            this.active = true;

            Logger3.d(TAG, "switchActive openDrawer when group is " + this.active);
            setPageActive(true);
            updateUIByActivateStatus(true);

            // Unregistering first keeps observers from being registered twice when activation
            // happens again.
            unregisterLiveObservers();
            registerLiveObservers();
        } else if (!active) {
            Logger3.e(TAG, "switchActive:" + active);

            unregisterLiveObservers();
            // The global enter state is reset to 0 only when the preview is not ready.
            if (!isPreviewReady()) {
                GroupEnterState.INSTANCE.setState(0);
            }
            this.active = false;

            enableOrientationListener(false);
            onFullscreenChanged(1, true);

            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);

            CallStateChecker.getInstance().setEnabled(false, groupId);
            // After deactivation, the next load is no longer treated as the first.
            isFirstLoad = false;

            dismissRewardDialog();
        }

        if (!active) {
            if (micAndHandUpFragment != null) {
                micAndHandUpFragment.setLiveActive(false);
            }
            if (chatFragment != null) {
                chatFragment.setInLive(false);
            }

            closeIcon.setVisibility(View.GONE);
            // Window flags are changed only while the activity is alive, so the screen may sleep
            // when inactive and stays on when active.
            if (!isActivityFinished()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            if (!isActivityFinished()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            closeIcon.setVisibility(View.VISIBLE);
        }

        updateDiscussEntry();
        updateEntranceView();
        // The manager gets active, groupReady and the lecturer flag before refresh, so refresh
        // sees the new values.
        if (this.groupStateManager != null) {
            this.groupStateManager.setActive(this.active);
            this.groupStateManager.setGroupReady(this.groupReady);
            this.groupStateManager.setLecturer(isSelfLecturer());
            this.groupStateManager.refresh();
        }

        if (livePreviewView != null) {
            // Refreshes the preview with the int-cast group id and the current user.
            livePreviewView.update((int) this.groupId, getCurrentUserId());
        }
    }

    /**
     * When active, the entry is always hidden. When inactive, it shows only if the cached group
     * exists, bit 0x100 of its other bitmask is set, and unread messages exceed zero. A mask of
     * 0x105 gives 0x105 & 0x100 = 256, so the bit counts as set.
     */
    private void updateDiscussEntry() {
        boolean showDiscussContainer = false;
        if (active) {
            discussContainer.setVisibility(View.GONE);
        } else {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            if (groupVo != null) {
                boolean groupDiscussStatus = (groupVo.getOtherBitmask() & 0x100) == 256;
                int unreadDiscussNum = MessageSyncHelper.getInstance().getUnreadCount(groupId);
                if (groupDiscussStatus && unreadDiscussNum > 0) {
                    discussNumText.setText(getResources().getString(R.string.live_discuss_num, unreadDiscussNum));
                    discussContainer.setVisibility(View.VISIBLE);
                    showDiscussContainer = true;
                } else {
                    discussContainer.setVisibility(View.GONE);
                }
            } else {
                discussContainer.setVisibility(View.GONE);
            }
        }
        // Runs on every path, so the top margin always matches whether the entry is visible.
        setDiscussMargin(showDiscussContainer);
    }

    /**
     * Adds a 36dp top margin (converted to pixels) to the root container when the discuss bar is
     * shown, or resets it to 0. Reapplying the params lets the change take effect.
     */
    private void setDiscussMargin(final boolean showDiscussContainer) {
        RelativeLayout.LayoutParams rootRlp = (RelativeLayout.LayoutParams) rootContainer.getLayoutParams();
        if (showDiscussContainer) {
            rootRlp.topMargin = DensityUtils.dip2px(getContext(), 36f);
        } else {
            rootRlp.topMargin = 0;
        }
        rootContainer.setLayoutParams(rootRlp);
    }

    /**
     * Does nothing while the preview is ready. Otherwise it shows the guide view and reports the
     * drawer as closed.
     */
    private void showHandUpPanelIfIdle() {
        boolean isPreviewReady = isPreviewReady();
        if (isPreviewReady) {
            return;
        }

        guideView2.setVisibility(View.VISIBLE);
        onDrawerClosed(true);
    }

    /**
     * Delegates to switchLive, passing the surface request and false for both other flags.
     */
    private void applyMicState(boolean requestSurface) {
        switchLive(requestSurface, false, false);
    }
}
