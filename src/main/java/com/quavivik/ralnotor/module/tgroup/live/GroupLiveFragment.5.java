/*
 * Drives screen orientation and the entrance button of a group live room. On tablets a sensor
 * listener turns device angles into portrait or landscape requests. setOrientation applies each
 * request by swapping the layout through applyOrientationLayout, setting the window fullscreen
 * flag and asking the activity to rotate; onConfigurationChanged then adjusts margins, the banner
 * and the sale tips once the system has rotated. The lifecycle methods enable and disable the
 * listener, and onResume reloads the entrance status from a bind service whose callback stores
 * wxStatusModel before updateEntranceView reads it. The shared flags forcedOrientation and
 * lastOrientation tie user fullscreen clicks to sensor rotation.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import common.DensityUtils;
import common.ImageLoader2;
import common.GroupEnterState;
import common.GroupCacheManager;
import common.LiveCallback;
import common.LiveActionListener;
import common.FlowTracker;
import common.BridgeHelper;
import common.RatingStateManager;
import common.DeviceUtils;
import common.Logger3;
import common.WeChatBindService;
import common.CallStateChecker;
import common.MessageSyncHelper;
import common.ServiceLocator2;
import common.AppConfig3;
import common.Callback;
import common.NoticeHelper;
import common.ChatEventHelper;
import common.EventHelper;
import common.NotifyHelper;
import common.LiveObserver;
import common.RoomObserver;
import common.LiveStateListener;
import common.SessionManager;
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
import common.UserEventListener;
import common.LiveMessageHelper;
import common.LiveConfig;
import common.ScoreListener;

/**
 * Receives callbacks from many live, mic, courseware, chat and widget sources; the members below
 * cover orientation handling, the entrance button, the sale and tool panels, and the lifecycle
 * hooks.
 */
public class GroupLiveFragment extends AbstractFragment
    implements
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
    private TextView                            titleView;
    private boolean                             active;
    /**
     * Last result of the entrance status query; it is set to null when the query fails, and
     * updateEntranceView reads its entrance name only while entranceVisible is true.
     */
    private WXCustomStatusModel                 wxStatusModel;
    private ViewGroup                           landscapeContainer;
    private OrientationEventListener            orientationListener;
    private LinearLayout                        bottomBarLayout;
    private View                                bottomView;
    private WBPromptView                        promptView;
    private SessionManager                      liveMediaController;
    private WidgetFragment                      widgetFragment;
    private View                                landscapeView;
    private ContentSecurityView                 contentSecurityView;
    private BottomItemDialog                    bottomItemDialog;
    /**
     * Set to true in onPause and to false in onResume, so it is true only while the fragment is
     * paused.
     */
    private boolean                             dakaShown;
    private ViewGroup                           contentContainer;
    private NotifyHelper                        earthQuakeDialog;
    private View                                bottomBarView;
    private MicAndHandUpListFragment            micListFragment;
    private View                                contentView;
    private TextView                            hintText;
    private View                                actionView;
    private ControlFragment                     controlFragment;
    private ImageView                           vodButton;
    private AnswerFragment                      answerFragment;
    private View                                backgroundView;
    private LiveSaleView                        liveSaleView;
    private RelativeLayout                      contentLayout;
    private LiveToolPanelView                   toolPanelView;
    private GroupLiveBannerView                 bannerView;
    private LinearLayout                        bottomLayout2;
    /**
     * Last known sensor angle in degrees (0 to 359), recorded on phones and tablets alike;
     * onFullscreenChanged uses it to pick which landscape side a user fullscreen request gets.
     */
    private int                                 lastOrientation;
    private Dialog                              loadingDialog2;
    private CircleImageViewV2                   avatarView;
    private EventHelper                         eventHelper;
    private TextView                            badgeText;
    long                                        mSubjectId;
    private TextView                            titleText;
    private TextView                            countText;
    private NoticeHelper                        contentManager;
    private TextView                            dakaText;
    private TextView                            countdownText;
    private LivePresenter                       presenter2;
    private FrameLayout                         playerContainer;
    private FrameLayout                         frameContainer;
    private MicAndHandUpFragment                micAndHandUpFragment;
    private View                                loadingView                 = null;
    private final String                        liveKey;
    private boolean                             canStart;
    private boolean                             boardOpen;
    private boolean                             isLeaving;
    private boolean                             entranceVisible;      // 暗号按钮显示状态
    private boolean                             entranceHidden;       // 暗号按钮隐藏状态
    /**
     * Live state code; only 4 and 7 trigger the entrance lookup, and -1 skips that lookup in
     * onResume.
     */
    private int                                 liveStatus;
    /**
     * When true, the tablet sensor listener never rotates the screen.
     */
    private boolean                             isLocked;
    private boolean                             showLandscapeBar;
    boolean                                     isLiveStarted;
    /**
     * True while the current orientation came from a user request; it blocks sensor-driven returns
     * to portrait and suppresses sensor rotation tracking.
     */
    private boolean                             forcedOrientation;
    /**
     * When true, the sensor listener returns early without rotating; setAutoRotate stores the
     * inverse of its argument here.
     */
    private boolean                             autoRotate;
    private BridgeHelper                        bridgeHelper;
    private boolean                             inputAllowed;
    private Callback<FlowInfo>                  flowInfoObserver;
    private Callback<GroupNotifyInfo>           groupNoticeSource;
    private Callback<TGroupRemindStopLiveVo>    remindStopLiveObserver;
    Callback<TGroupInviteMicNotifyVo>           inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo>         inviteVideoObserver;
    Callback<LiveOperatorStateVo>               operatorStateObserver;
    private boolean                             dialogShowing;
    private Function1<Boolean, Object>          bannerShowCallback;
    private boolean                             contentReady;

    /**
     * The field is cleared after dismissing, so a second call is a no-op.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    // -------- Orientation ---------
    private void initOrientationListener() {
        // Phones are pinned to portrait at once; the listener created below still records angles
        // on them but never rotates.
        if (!DeviceUtils.isTablet(getActivity())) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int i) {
                // Sensor callbacks can still arrive after the activity has finished, so they are
                // dropped here.
                if (isActivityFinished()) {
                    return;
                }
                if (i == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // The angle is saved before the tablet check so that onFullscreenChanged can
                // choose a landscape side on phones too.
                lastOrientation = i;
                if (!DeviceUtils.isTablet(getActivity())) {
                    return;
                }

                // Each of these guards keeps the current orientation: relay video, preview, the
                // user lecturing, the action view on screen, an expanded widget, autoRotate, a
                // lock from MessageSyncHelper or isLocked.
                if (isRelayVideoVisible()) {
                    return;
                }
                if (isPreviewReady()) {
                    return;
                }
                if (isSelfLecturer()) {
                    return;
                }
                if (actionView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (null != widgetFragment && widgetFragment.isExpanded()) {
                    return;
                }
                if (autoRotate) {
                    return;
                }
                if (MessageSyncHelper.getInstance().isOrientationLocked()) {
                    return;
                }
                if (isLocked) {
                    return;
                }

                // Maps the angle to a target with dead zones between the bands: 76 to 104 gives
                // reverse landscape, 256 to 284 gives landscape, 0 to 14 and 346 to 359 give
                // portrait, and any other angle returns without change. For example, 90 gives
                // reverse landscape, 350 gives portrait and 200 does nothing.
                int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (i > 75 && i < 105) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (i > 255 && i < 285) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if ((i >= 15) && (i <= 345)) {
                    return;
                }

                // Tracking must run before setOrientation, because it compares against the current
                // requested orientation, and after the change the two would be equal and nothing
                // would be logged.
                trackOrientationChange(orientation);
                setOrientation(orientation, false);
            }
        };
    }

    /**
     * Logs a sensor rotation only when the target differs from the current orientation and the
     * current one was not forced by the user; a target that isSpecialStatus accepts is logged as
     * landscape, any other as portrait.
     */
    private void trackOrientationChange(int orientation) {
        if (getRequestedOrientationSafe() != orientation && !forcedOrientation) {
            if (isSpecialStatus(orientation)) {
                trackOrientation("rotate_landscape");
            } else {
                trackOrientation("rotate_portrait");
            }
        }
    }

    /**
     * Creates the listener lazily on first enable and turns it on only while the activity is in
     * the foreground; disabling before it was ever created does nothing.
     */
    private void enableOrientationListener(boolean enable) {
        if (enable) {
            if (orientationListener == null) {
                initOrientationListener();
            }

            if (isCurrentActivityForeground()) {
                orientationListener.enable();
            }
        } else if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onFullscreenChanged(int orientation, boolean fromUser) {
        // Only user requests are tracked and resolved; the click event is sent before the
        // orientation is applied.
        if (fromUser) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // A generic sensor landscape request is resolved to a fixed side from the last
                // angle: 270 (above 180) gives LANDSCAPE and 90 gives REVERSE_LANDSCAPE. This
                // matches the sensor bands above, and with no reading yet (0) it gives reverse
                // landscape.
                orientation = lastOrientation > 180 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    trackOrientation("click_group_live_back");
                    break;
                default:
                    break;
            }
        }
        setOrientation(orientation, fromUser);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While MessageSyncHelper holds an orientation lock, its requested orientation is applied
        // again and none of the layout work below runs.
        if (MessageSyncHelper.getInstance().isOrientationLocked() && isAdded()) {
            getActivity().setRequestedOrientation(MessageSyncHelper.getInstance().getRequestedOrientation());
        } else {
            // These layout params are changed in place in either branch and applied to
            // contentSecurityView only once, further down.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentSecurityView.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (null != liveMediaController) {
                    if (liveMediaController.isShowing()) {
                        liveMediaController.setLandscape(false);
                    }
                }
                if (null != liveSaleView) {
                    liveSaleView.setTipsEnabled(false);
                }
                trackOrientation("enter_fullscreen");
                if (null != earthQuakeDialog && earthQuakeDialog.isShowing()) {
                    earthQuakeDialog.switchToLandscape();
                }
                // Landscape gives the security view 60dp side margins and a 13dp top margin and
                // hides the banner; portrait uses 20dp and 6dp instead.
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dipToPx(getAppContext(),
                        60);
                layoutParams.topMargin = DensityUtils.dipToPx(getAppContext(), 13);
                bannerView.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                trackOrientation("quit_fullscreen");
                if (null != liveMediaController) {
                    if (liveMediaController.isShowing()) {
                        liveMediaController.setLandscape(true);
                    }
                }
                if (null != liveSaleView) {
                    liveSaleView.setTipsEnabled(true);
                }
                if (null != earthQuakeDialog && earthQuakeDialog.isShowing()) {
                    earthQuakeDialog.switchToPortrait();
                }
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dipToPx(getAppContext(), 20);
                layoutParams.topMargin = DensityUtils.dipToPx(getAppContext(), 6);

                // In portrait the banner follows LiveConfig's visibility flag, and the banner
                // callback is registered again so later banner changes reach this fragment.
                if (LiveConfig.instance.isBannerVisible()) {
                    bannerView.setVisible(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }

                LiveConfig.instance.setBannerCallback(bannerShowCallback);
            }

            // The entrance and sale panel are refreshed after every non-locked configuration
            // change, whichever way the screen turned.
            updateEntranceView();

            if (null != liveSaleView) {
                refreshSalePanel(liveSaleView.hasOperator());
            }
            contentSecurityView.setLayoutParams(layoutParams);

            // The tool panel is told the new orientation only while it is attached to a parent.
            if (toolPanelView != null && toolPanelView.getParent() != null) {
                toolPanelView.onOrientationChanged(getRequestedOrientationSafe());
            }
        }
    }

    /**
     * 更新暗号打卡入口View
     */
    private void updateEntranceView() {
        // Does nothing when AppConfig3 reports the feature as disabled, leaving both entrance
        // containers as they are.
        if (AppConfig3.config.isDisabled()) {
            return;
        }
        int currentOrientation = getRequestedOrientationSafe();
        boolean needSquareEntrance = false;
        // The entrance shows only when the query made it visible, it is not hidden and the screen
        // is not in the landscape state; otherwise both containers are hidden.
        if (entranceVisible && !entranceHidden && !isSpecialStatus(currentOrientation)) {
            Group group = GroupCacheManager.instance.getGroup(mSubjectId);
            short type = group != null ? group.activityState() : 0;
            // With an active group activity, the space left below the mic area is measured:
            // loadingView height minus the mic rect height and the mic list height. For example
            // 1000px minus (600 + 200) leaves 200; an entrance of 180 plus a gap of 40 minus 10dp
            // (30px) needs 190, which fits, so the regular entrance is kept.
            if (type != 0) {

                Rect micRect = presenter2.getBounds(currentOrientation);
                int liveToolBarHeight = micRect.bottom - micRect.top;
                liveToolBarHeight += getResources().getDimensionPixelSize(R.dimen.live_mic_list);
                int remain = loadingView.getHeight() - liveToolBarHeight;
                int witch = getResources().getDimensionPixelSize(R.dimen.live_witch_portrait);
                int gap = getResources().getDimensionPixelSize(R.dimen.live_witch_margin);
                if (witch + gap - DensityUtils.dipToPx(getAppContext(), 10) > remain) {
                    needSquareEntrance = true;
                }
            }
            // The compact entrance goes in frameContainer and the regular one in playerContainer.
            // In both, an empty name or one longer than 6 characters hides the container; exactly
            // 6 characters uses text size 9 and shorter names use 10.
            if (needSquareEntrance) {
                frameContainer.setVisibility(View.VISIBLE);
                playerContainer.setVisibility(View.GONE);
                if (TextUtils.isEmpty(wxStatusModel.getEntranceName()) || wxStatusModel.getEntranceName()
                        .length() > 6) {
                    frameContainer.setVisibility(View.GONE);
                } else {
                    dakaText.setText(wxStatusModel.getEntranceName());
                    if (wxStatusModel.getEntranceName().length() == 6) {
                        dakaText.setTextSize(9);
                    } else {
                        dakaText.setTextSize(10);
                    }
                }
            } else {
                frameContainer.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(wxStatusModel.getEntranceName()) || wxStatusModel.getEntranceName()
                        .length() > 6) {
                    playerContainer.setVisibility(View.GONE);
                } else {
                    titleView.setText(wxStatusModel.getEntranceName());
                    if (wxStatusModel.getEntranceName().length() == 6) {
                        titleView.setTextSize(9);
                    } else {
                        titleView.setTextSize(10);
                    }
                }
            }
        } else {
            frameContainer.setVisibility(View.GONE);
            playerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the requested orientation actually changed; synchronized because it
     * is reached both from sensor callbacks and from user requests.
     */
    private synchronized boolean setOrientation(int orientation, boolean fromUser) {
        if (isActivityFinished()) {
            return false;
        }
        // While the score lock is set, any request collapses to the current orientation, so it
        // takes the unchanged path below and returns false.
        if (RatingStateManager.getInstance().isScoreLocked()) {
            orientation = getRequestedOrientationSafe();
        }
        if (getRequestedOrientationSafe() != orientation) {
            // After a user-forced change, automatic requests back to portrait are refused until
            // the user or an equal request clears the flag.
            if (forcedOrientation && !fromUser && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return false;
            }
            forcedOrientation = fromUser;

            // Views are swapped before the window flags and the activity rotation, so the layout
            // already matches when the configuration change arrives.
            applyOrientationLayout(orientation);

            // 修改横竖屏的状态
            boolean isSpecialStatus = isSpecialStatus(orientation);
            if (isSpecialStatus) {
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // isLiveStarted is set when entering the landscape state and is not cleared in
                // this method.
                isLiveStarted = true;
            } else {
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // 更新方向
            getActivity().setRequestedOrientation(orientation);

            Logger3.d("GroupLiveFragment", "checkOrientation orientation:" + orientation + "isforce:" + fromUser);

            updateMiniWindowHeight();

            // The content manager's active flag follows the fullscreen state.
            contentManager.setActive(isSpecialStatus);

            return true;
        }

        // A request equal to the current orientation, user or sensor, clears the forced flag, so
        // the sensor can later return the screen to portrait.
        forcedOrientation = false;
        return false;
    }

    private void applyOrientationLayout(int orientation) {
        // Any open bottom item dialog is dismissed and the child fragments are told about the
        // orientation before the views are swapped.
        if (bottomItemDialog != null) {
            bottomItemDialog.dismiss();
        }
        if (controlFragment != null) {
            controlFragment.onOrientationChanged(orientation);
        }
        if (widgetFragment != null) {
            widgetFragment.onOrientationChanged(orientation);
        }
        setFullscreenState(isSpecialStatus(orientation));
        boolean isSpecialStatus = isSpecialStatus(orientation);
        // Landscape hides the bottom view, input and bottom bar, shows the landscape view and the
        // landscape VOD icon, and shows the landscape bar only when showLandscapeBar is true.
        if (isSpecialStatus) {
            bottomView.setVisibility(View.GONE);
            setInputVisible(false);
            landscapeView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(vodButton, R.drawable.live_vod_landscape,
                    R.drawable.live_vod_landscape,
                    R.drawable.live_vod_landscape);
            if (controlFragment != null) {
                controlFragment.onEnterLandscape();
            }
            landscapeContainer.setVisibility(showLandscapeBar ? View.VISIBLE : View.GONE);
            reportOrientation("land");
            bottomBarView.setVisibility(View.GONE);
        } else {
            landscapeContainer.setVisibility(View.GONE);
            if (shouldShowBottomView()) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
            // In portrait, input shows only if canShowInput allows it and the user is neither
            // lecturing nor in preview; the bottom bar needs mic list items and a non-lecturer.
            setInputVisible(canShowInput() && !isSelfLecturer() && !isPreviewReady());
            ImageLoader2.loadImage(vodButton, R.drawable.live_vod,
                    R.drawable.live_vod,
                    R.drawable.live_vod);
            reportOrientation("portrait");
            if (micListFragment != null && micListFragment.hasItems() && !isSelfLecturer()) {
                bottomBarView.setVisibility(View.VISIBLE);
            } else {
                bottomBarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        Logger3.d("GroupLiveFragment", "onStart");
        // Before the superclass starts, local video is updated and the call state is marked active
        // and not held.
        updateLocalVideo(false);

        CallStateChecker.getInstance()
                .setCallActive(true);
        CallStateChecker.getInstance()
                .setCallHeld(false);

        // If a flow is showing for this subject, media belonging to a different flow group is
        // destroyed, while media of this group is unpaused; the flow is cleared in both cases.
        if (FlowTracker.instance.isFlowShowing(mSubjectId)) {
            Logger3.d("CREATE_FLOW", "onStart flow display mSubjectId: " + mSubjectId);
            if (FlowTracker.instance.getFlowGroupId() != mSubjectId) {
                Logger3.d("CREATE_FLOW", "onStart destroy media; flowGroupId = " + FlowTracker.instance.getFlowGroupId() + "; mSubjectId = " + mSubjectId);
                GroupEnterState.instance.destroyMedia(0);
            } else {
                GroupEnterState.instance.setMediaPaused(false);
            }
            FlowTracker.instance.clearFlow();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.d("CREATE_FLOW", "onResume");

        // The sensor listener comes back only when active and boardOpen are both set and no answer
        // sheet is open in the tool panel.
        if (active && boardOpen) {
            boolean hasOpenedAnswerSheet = (toolPanelView != null) && toolPanelView.hasAnswerSheet();
            if (orientationListener != null && !hasOpenedAnswerSheet) {
                orientationListener.enable();
            }
        }
        // Leaving, dialog and paused flags are reset on every resume.
        dialogShowing = false;
        isLeaving = false;
        dakaShown = false;
        // The entrance status is queried again on each resume unless liveStatus is -1.
        if (liveStatus != -1) {
            loadEntranceStatus();
        }

        resumeMediaIfNeeded();
    }

    /**
     * 检查入口信息
     */
    private void loadEntranceStatus() {
        // Does nothing when the feature is disabled, leaving entranceVisible and the views
        // unchanged.
        if (AppConfig3.config.isDisabled()) {
            return;
        }
        // Only live states 4 and 7 query the service; any other state just clears entranceVisible
        // without refreshing the view.
        if (liveStatus == 4 || liveStatus == 7) {
            Group group = GroupCacheManager.instance.getGroup(mSubjectId);
            short type = group != null ? group.activityState() : 0;
            // A missing group or an activity state of 0 selects the IM scene; any other state
            // selects the live scene.
            final int scene = (type == 0) ? WXBindConfigModel.SCENE_GROUP_IM : WXBindConfigModel.SCENE_GROUP_LIVE;

            // Teacher status is the lowest bit of the group's extra bitmask; for example 0x05
            // gives true and 0x04 gives false, and a missing group or info gives false.
            boolean isTeacher = group != null && group.getInfo() != null ? ((group.getInfo().getExtraBitmask() & 0x01) == 0x01) : false;
            WeChatBindService weChatBindService = ServiceLocator2.getInstance()
                    .getService(WeChatBindService.class);
            // If the service is not registered, nothing is queried and the entrance state stays as
            // it was.
            if (weChatBindService != null) {
                weChatBindService.queryStatus(getActivity(), mSubjectId, isTeacher, scene, new Function1<WXCustomStatusModel, Object>() {
                    @Override
                    public Object invoke(WXCustomStatusModel wxCustomStatusModel) {
                        // The model is stored before updateEntranceView runs, since that method
                        // reads its entrance name.
                        wxStatusModel = wxCustomStatusModel;

                        // The entrance is shown only when isSuccess is true and showType is 1; a
                        // null or other value hides it. The show event is logged only for the IM
                        // scene.
                        if (wxStatusModel != null && wxStatusModel.isSuccess() != null && wxStatusModel.isSuccess() && wxStatusModel.getShowType() != null) {
                            if (wxStatusModel.getShowType() == 1) {
                                // 显示暗号按钮（入口）
                                entranceVisible = true;
                                if (scene == WXBindConfigModel.SCENE_GROUP_IM) {
                                    logShowEvent(false);
                                }
                                updateEntranceView();
                            } else {
                                entranceVisible = false;
                                updateEntranceView();
                            }
                        } else {
                            entranceVisible = false;
                            updateEntranceView();
                        }

                        // A missing model or score falls back to 0 for the rating state.
                        int score = (wxStatusModel != null && wxStatusModel.getScore() != null) ? wxStatusModel.getScore() : 0;
                        RatingStateManager.getInstance()
                                .setScore(score);
                        return null;
                    }

                }, new Function0() {
                    // On failure the score is reset to 0, the model is dropped and the entrance is
                    // hidden.
                    @Override
                    public Object invoke() {
                        RatingStateManager.getInstance()
                                .setScore(0);
                        wxStatusModel = null;
                        entranceVisible = false;
                        updateEntranceView();
                        return null;
                    }
                });
            }
        } else {
            entranceVisible = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.d("CREATE_FLOW", "onPause");
        // dakaShown is set on every pause, and the sensor listener is disabled when active is set.
        dakaShown = true;
        // With no logged-in user (-1), the call is reported as not paused by a notice.
        int loginId = getCurrentUserId();
        boolean noticed = false;
        if (loginId != -1) {
            noticed = contentManager.isNoticeShown(loginId);
        }
        CallStateChecker.getInstance()
                .setCallPaused(noticed);

        if (active) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }

        // When the activity is finishing, or the fragment is detached, the body is destroyed here
        // in onPause rather than later.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger3.d("GroupLiveFragment", "isFinishing destroy in pause");
            destroyBody();
        }
    }

    /**
     * Detaches the tool panel and shows it again in contentLayout when rewards are enabled, else
     * in the control fragment's panel container; with neither available it stays detached.
     */
    private void refreshToolPanel() {
        if (toolPanelView != null) {
            toolPanelView.detach();
            if (isRewardEnabled()) {
                toolPanelView.show(contentLayout, mSubjectId, getRequestedOrientationSafe());
            } else if (controlFragment != null) {
                toolPanelView.show(controlFragment.getPanelContainer(), mSubjectId, getRequestedOrientationSafe());
            }
        }
    }

    private void refreshSalePanel(boolean hasGoodsList) {
        // Returns early when detached or finishing, before any view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The sale view is moved the same way as the tool panel: into bottomLayout2 when rewards
        // are enabled, else into the control fragment's sale container.
        if (liveSaleView != null) {
            liveSaleView.removeFromParent();
            if (isRewardEnabled()) {
                liveSaleView.attachTo(hasGoodsList, bottomLayout2);
            } else if (controlFragment != null) {
                liveSaleView.attachTo(hasGoodsList, controlFragment.getSaleContainer());
            }
        }
        if (null != micAndHandUpFragment) {
            // 更新位置
            micAndHandUpFragment.updateLayout(hasGoodsList);
        }

        // 修改样式
        ViewGroup parent = (ViewGroup) bottomBarView.getParent();
        // The parent's tag marks that the 30dp bottom margin has already been applied, so repeated
        // calls with goods do not set the params again; losing the goods clears the tag and resets
        // the margin to 0.
        if (parent != null && parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (hasGoodsList) {
                if (parent.getTag() == null) {
                    parent.setTag(1);
                    params.bottomMargin = DensityUtils.dipToPx(getActivity(), 30);
                    parent.setLayoutParams(params);
                }
            } else if (parent.getTag() != null) {
                parent.setTag(null);
                params.bottomMargin = 0;
                parent.setLayoutParams(params);
            }
        }
    }

    /**
     * Passing true clears autoRotate so the tablet listener may rotate, and passing false sets it
     * so the listener returns early.
     */
    public void setAutoRotate(boolean locked) {
        autoRotate = !locked;
    }
}
