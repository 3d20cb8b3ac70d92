/*
 * Handles a group live session starting and stopping, for both the lecturer and the viewers.
 * switchLive is the entry point. It pushes the active, living and lecturer flags into the room
 * state helper, compares the current lecturer id with the stored previous one, and then calls
 * applyLectureState on start or updateLiveState on stop. A lecturer on a time-limited group runs a
 * countdown in bridgeHelper that publishes the remaining seconds to the live state proxy. For
 * viewers, switchLiveContent and checkEvaluate schedule a rating prompt with EvaluateTracker under
 * the key "live", and the stop path later cancels that job, shows the daily daka tip or posts a
 * rating event.
 */
package com.quavivik.ralnotor.module.tgroup.live;
import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import core.AccountSdk;
import core.AppConfig;
import core.BridgeHelper;
import core.Callback;
import core.CallStateChecker;
import core.CallbackWrapperFactory;
import core.ChatEventHelper;
import core.ConfigStrings;
import core.CoursewareListener;
import core.EvaluateTracker;
import core.EventHelper;
import core.GiftListener;
import core.GroupCacheManager;
import core.GroupLiveLookup;
import core.GroupLiveLookupImpl;
import core.InviteListener;
import core.LiveActionListener;
import core.LiveCallback;
import core.LiveEventListener;
import core.LiveMessageHelper;
import core.LiveObserver;
import core.LiveStateListener;
import core.LiveViewListener;
import core.Logger3;
import core.MicEventListener;
import core.MicListener;
import core.ModelCallback;
import core.NoticeHelper;
import core.PermissionCallback;
import core.PermissionListener;
import core.PermissionManager;
import core.ProxyFactory;
import core.RatingEventData;
import core.RatingService;
import core.RatingStateManager;
import core.RecordHelper;
import core.ResultCallback;
import core.RoomEventHelper;
import core.RoomInfoHolder;
import core.RoomObserver;
import core.ScoreListener;
import core.ServiceLocator2;
import core.StateStorage;
import core.ToolListener;
import core.UserEventListener;
import core.WareListener;
import core.WidgetListener;

/**
 * 大课直播首页
 * 直播（及连麦、视频连麦）
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener,
        MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener, LiveStateListener, LiveActionListener,
        ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener,
        MicEventListener, MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener,
        CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, LiveViewListener {

    /**
     * Key for group proxy, cache and preference lookups. checkEvaluate's callbacks compare their
     * captured id against this field to drop responses after a group switch.
     */
    long groupId;

    private BottomItemDialog bottomDialog;
    private GroupAnnouncementDialog announcementDialog;
    private TextView statusText;
    private ImageView closeIcon;

    LivePreviewView livePreviewView;

    private RecordHelper liveController;
    ChatFragment chatFragment;
    private AnswerFragment answerFragment;
    private WidgetFragment widgetFragment;
    private VideoListFragment videoListFragment;
    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micAndHandUpFragment;

    private EventHelper controlHelper;

    private RoomEventHelper groupStateManager;
    RoomInfoHolder mediaController;

    private SecurityView securityView;
    private ContentSecurityView contentSecurityView;
    private NoticeHelper contentManager;

    private boolean hasPushPermission;
    private boolean isCameraOn;
    /**
     * Cleared and set to null whenever a live stops, so a later session starts without the
     * previous session's mic and hand-up entries.
     */
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;

    private LinearLayout bottomBarLayout;

    /**
     * Set from the start flag by switchLive and forced to true by switchLiveContent.
     */
    private boolean groupReady;
    boolean autoRotate;
    private boolean isLiveStarted, initPending;
    /**
     * active is passed to the room state helper on every switchLive. chatVisible is reset to true
     * when a live stops.
     */
    private boolean chatVisible, active;
    /**
     * Reset to 0 at the end of updateLiveState.
     */
    private int groupIndex;
    private View placeholderView, guideView, loadingView = null;
    /**
     * Null when no countdown is running. startUsableTimer creates it on first use and
     * stopUsableTimer cancels it and sets it back to null.
     */
    private BridgeHelper bridgeHelper;
    /**
     * Must be non-null for updateLiveState to show the daka tip. With it null, that path falls
     * through to saveLiveContent.
     */
    private DakaInfo dakaInfo;
    /**
     * Cleared the first time a normal stop finds a modality 2 group, so the notice is dispatched
     * once per hosting.
     */
    private boolean isHost;

    private boolean backGroundShow;
    private boolean isFirstLoad;

    private LinearLayout bottomBar;
    private ViewGroup contentContainer;
    private ViewGroup topContainer;
    private ViewGroup liveContainer;
    private FrameLayout frameContainer;
    private boolean dakaShown;
    private NoticeVO noticeVo;
    private View backgroundView;
    private View bottomShadowView;
    private boolean entranceVisible;
    private boolean boardOpen;
    private RelativeLayout discussContainer;
    /**
     * Receives the dialog built by the rating service in showRatingDialog. It stays unchanged when
     * rating is disabled or no service is registered.
     */
    private DialogFragment dialogFragment;
    private TextView titleText;
    private View coverView;
    private LivePresenter presenter2;
    private ModelCallback presenter;
    private int domain;
    private boolean isFirstLive;
    private Callback<Integer> activityStateCallback;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private Callback<TGroupRemainTimeVo> remainTimeObserver;
    private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver;
    private Callback<TGroupTopToolNtfVO> topToolObserver;
    UserScoreVo userScore;
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private Callback<Boolean> boolObserver;
    private OrientationEventListener orientationListener;
    private View.OnClickListener clickListener;

    /**
     * start is true when the live begins. normalOp and flipped only reach the stop path through
     * updateLiveState. The previous lecturer id must be read before it is overwritten below,
     * because stopping relies on it: if user 42 lectured and the lecturer id is now null,
     * isLastLecture is true and the lecturer teardown runs.
     */
    private void switchLive(boolean start, boolean normalOp, boolean flipped) {
        Logger3.d("GroupLiveFragment", "switchLive:" + start);
        groupReady = start;
        if (null != groupStateManager) {
            groupStateManager.setActive(active);
            groupStateManager.setLiving(start);
            groupStateManager.setLecturer(isSelfLecturer());
            // Refresh runs after all three flags are set, so the helper sees them as one
            // consistent state.
            groupStateManager.refresh();
        }
        if (null != micAndHandUpFragment) {
            micAndHandUpFragment.setLectureMode(false);
        }
        if (chatFragment != null) {
            chatFragment.setLectureMode(false);
        }

        // Selects control fragment 0 on every switch. The lecturer start path in applyLectureState
        // selects 1 afterwards.
        showControlFragment(0);

        // The close icon is shown on any start. applyLectureState hides it again when this user is
        // the lecturer.
        if (start) {
            closeIcon.setVisibility(View.VISIBLE);
        }

        Integer lastLectureUserId = controlHelper.getLastLectureUserId();
        Integer lectureUserId = getLecturerId();
        int currentUserId = AccountSdk.getInstance().getUserId();
        // Both ids are Integer, so the null checks must come first. Comparing a null Integer with
        // the int user id would unbox it and throw a NullPointerException.
        boolean isCurrentLecture = lectureUserId != null && lectureUserId == currentUserId;
        boolean isLastLecture = lastLectureUserId != null && lastLectureUserId == currentUserId;
        Logger3.d("switchLive: lastLectureUserId = " + lastLectureUserId);
        Logger3.d("switchLive: lectureUserId = " + lectureUserId);
        Logger3.d("switchLive: currentUserId = " + currentUserId);
        Logger3.d("switchLive: isCurrentLecture = " + isCurrentLecture);
        Logger3.d("switchLive: isLastLecture = " + isLastLecture);
        // Stores the current lecturer as the previous one for the next switchLive, which reads it
        // to decide the stop branch.
        controlHelper.setLastLectureUserId(lectureUserId);

        if (start) {
            applyLectureState(isCurrentLecture);
        } else {
            updateLiveState(isLastLecture, normalOp, flipped);
        }

        updateUIByLiveStatus(start);
        updateEvaluateVisibility();

        // The mic and hand-up entry is shown only while live and only to non-lecturers. A stop
        // always hides it.
        setMicAndHandUpVisible(start && !isCurrentLecture);

        GroupLiveLookup groupLiveLookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        // The cast requires the registered lookup to be GroupLiveLookupImpl. Any other
        // implementation would throw ClassCastException here.
        if (groupLiveLookup != null) {
            ((GroupLiveLookupImpl) groupLiveLookup).onLiveStateChanged(groupId, start);
        }
    }

    /**
     * Runs only on start. The first four steps apply to everyone; the rest splits between the
     * lecturer, who begins publishing, and viewers, whose room state and preview are reset.
     */
    private void applyLectureState(boolean isCurrentLecture) {
        dismissLoadingDialog2();

        switchActive(true);
        presenter2.handleVoiceEvent(new VoiceEvent(65567));
        hideRecordTips();

        if (isCurrentLecture) {
            // The camera flag is cleared each time this user starts lecturing.
            isCameraOn = false;
            showControlFragment(1);
            if (null != livePreviewView) {
                livePreviewView.startPreview();
            }

            if (null != mediaController) {
                mediaController.setLectureMode(true);
            }

            if (null != answerFragment) {
                answerFragment.reset();
            }

            if (null != micAndHandUpFragment) {
                micAndHandUpFragment.setLectureMode(true);
            }

            if (chatFragment != null) {
                chatFragment.setLectureMode(true);
            }

            closeIcon.setVisibility(View.GONE);

            setMicAndHandUpVisible(false);
            loadRecordInfo();
            trackStartBroadcast();

            // For the lecturer, orientation tracking is turned off and onFullscreenChanged is
            // called with 1, true, the same call the viewer stop path makes.
            enableOrientationListener(false);
            onFullscreenChanged(1, true);

            // Limited groups get two timer starts. loadUsableTime starts one at once from cached
            // activity data, then the server reply restarts it with fresh values. If the reply
            // model is null, the restart only stops the timer and the published remaining time
            // stays 0.
            GroupVo group = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            if (group != null && group.isLivelimited()) {
                loadUsableTime();
                ProxyFactory.getInstance().getLiveProxy().getUsableTime(0, CallbackWrapperFactory.wrapCallback(new Callback<GroupLiveUsableTimeVo>() {
                    @Override
                    public void onResult(GroupLiveUsableTimeVo model) {
                        handleUsableTime(model);
                    }

                    private void handleUsableTime(GroupLiveUsableTimeVo model) {
                        ActivityInfoLiveInfoUsableTime usableTime = model != null ?
                                new ActivityInfoLiveInfoUsableTime(model.getAvailableTime(), model.getRemainingAvailableTime()) : null;
                        restartUsableTimer(usableTime);
                    }
                }));
            }
        } else {
            // The preview is stopped only when it is running, so a viewer who never previewed gets
            // no stopPreview call.
            if (null != groupStateManager) {
                groupStateManager.reset();
            }

            if (livePreviewView.isPreviewing()) {
                livePreviewView.stopPreview();
            }
        }
    }

    /**
     * A usable time exists only when the group is live-limited, its activity is cached with state
     * 1 and live info is present. Otherwise null is passed and startUsableTimer does nothing.
     */
    private void loadUsableTime() {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (groupVo == null) {
            return;
        }

        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        ActivityInfoLiveInfoUsableTime usableTime = groupVo.isLivelimited() && activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null ? activityInfo.getLiveInfo().getUsableTime() : null;
        startUsableTimer(usableTime);
    }

    /**
     * A null usable time leaves any existing timer running. Remaining time is in seconds: 1800
     * becomes 1,800,000 ms. The 1000L keeps the product in long, so large values do not overflow
     * int. An existing helper is reset rather than rebuilt, so its listener stays attached.
     */
    private void startUsableTimer(ActivityInfoLiveInfoUsableTime usableTime) {
        if (usableTime == null) {
            return;
        }

        if (bridgeHelper == null) {
            bridgeHelper = new BridgeHelper(usableTime.getRemainingAvailableTime() * 1000L, BridgeHelper.TICK_INTERVAL);
            bridgeHelper.setListener(new BridgeHelper.TimerListener() {
                @Override
                public void onTick(long l) {
                    // Converts the tick's milliseconds back to whole seconds, truncating:
                    // 1,799,500 ms is published as 1799.
                    ProxyFactory.getInstance().getLiveStateProxy().setRemainingTime((int) (l / 1000));
                }

                @Override
                public void onFinish() {
                    // Publishes 0 once the countdown ends, the same value stopUsableTimer writes.
                    ProxyFactory.getInstance().getLiveStateProxy().setRemainingTime(0);
                }
            });
            bridgeHelper.start();
        } else {
            bridgeHelper.reset(usableTime.getRemainingAvailableTime() * 1000L, BridgeHelper.TICK_INTERVAL);
        }
    }

    /**
     * Stopping first drops the old helper, so startUsableTimer builds a new one with a fresh
     * listener instead of resetting. The remaining time is briefly published as 0 in between.
     */
    private void restartUsableTimer(ActivityInfoLiveInfoUsableTime usableTime) {
        stopUsableTimer();
        startUsableTimer(usableTime);
    }

    /**
     * Publishes 0 even when no timer exists, so the proxy never keeps a stale remaining time after
     * a stop.
     */
    private void stopUsableTimer() {
        if (bridgeHelper != null) {
            bridgeHelper.cancel();
            bridgeHelper = null;
        }
        
        ProxyFactory.getInstance().getLiveStateProxy().setRemainingTime(0);
    }

    /**
     * The first argument is whether this user was the lecturer before the stop. On non-RALNOTOR
     * products the viewer branches return early, before the shared teardown further down runs.
     */
    private void updateLiveState(boolean isCurrentLecture, boolean normalOp, boolean flipped) {
        if (isCurrentLecture) {
            // Only someone who was lecturing can have this bottom dialog open. It is closed before
            // the live state is cleared.
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }

            // Live info is refreshed and the end of the broadcast tracked only for a normal stop
            // in a group that is not special.
            if (normalOp && !isSpecialGroup()) {
                refreshLiveInfo();
                trackEndBroadcast();
            }

            ProxyFactory.getInstance().getLiveProxy().setCurrentLive(null);
        } else {
            if (isSpecialGroup()) {
                if (AppConfig.INSTANCE.getProductType() != ProductType.RALNOTOR) {
                    return;
                }

                // The special-group evaluation check is one-shot: the flag is cleared right after
                // it is used.
                if (normalOp && CallStateChecker.getInstance().shouldCheckEvaluation()) {
                    checkEvaluationAndGo();
                    CallStateChecker.getInstance().setShouldCheckEvaluation(false);
                }
            } else {
                enableOrientationListener(false);
                onFullscreenChanged(1, true);

                if (AppConfig.INSTANCE.getProductType() != ProductType.RALNOTOR) {
                    return;
                }

                // When no content id is stored yet, the active content id is used and written
                // back, so later steps and calls read the same id.
                String contentId = RatingStateManager.getInstance().getContentId();
                if (TextUtils.isEmpty(contentId)) {
                    contentId = getActiveContentId();
                    RatingStateManager.getInstance().setContentId(contentId);
                }
                // A rating prompt needs all of these: a normal stop, no daka shown, not yet rated,
                // a known content id and this activity in the foreground. Otherwise the pending
                // "live" evaluation job is cancelled.
                if (normalOp && !dakaShown && !RatingStateManager.getInstance().isRated()
                        && !TextUtils.isEmpty(contentId) && isCurrentActivityForeground()) {
                    // Limits the daka tip to once per day for each user and group. The key joins
                    // the user id and group id, for example live_daka_shown_42_1001. It stores the
                    // yyyyMMdd string of the day the tip was shown; a match with today sends the
                    // flow to saveLiveContent instead.
                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    String key = "live_daka_shown_" + getCurrentUserId() + "_" + groupId;

                    String latestTime = PreferenceHelper.getInstance(getActivity()).getString("module_live", key, "");
                    if (null != dakaInfo && !latestTime.equals(today)) {
                        showDakaTip();
                        PreferenceHelper.getInstance(getActivity()).putString("module_live", key, today);
                    } else {
                        saveLiveContent(contentId, flipped);
                    }
                } else {
                    EvaluateTracker.cancel();
                    EvaluateTracker.remove("live");
                }
            }
        }

        // Shared teardown. It runs after the lecturer branch, and after either viewer branch only
        // on the RALNOTOR product.
        livePreviewView.stopPreview();
        bottomShadowView.setVisibility(View.GONE);
        stopUsableTimer();

        if (micListFragment != null) {
            micListFragment.onLiveStopped();
        }

        hideWbPrompt();
        resetState();

        if (null != groupStateManager) {
            groupStateManager.setToolsVisible(false);
        }

        GroupInfo info = null;
        Group group = GroupCacheManager.INSTANCE.getGroup(groupId);
        if (null != group) {
            info = group.getInfo();
        }

        // Only a normal stop by the host of a modality 2 group dispatches the notice, and isHost
        // is cleared so a second stop will not dispatch it again.
        if (isHost && null != info && info.getModality() == 2 && normalOp) {
            isHost = false;
            dispatchNotice(0, noticeVo);
        }

        // getDialog is checked first because a DialogFragment that has not been shown has no
        // Dialog to query.
        if (null != announcementDialog && announcementDialog.getDialog() != null
                && announcementDialog.getDialog().isShowing()) {
            announcementDialog.dismiss();
        }

        if (liveController != null && liveController.isShowing()) {
            liveController.dismiss();
        }
        dismissConfirmDialog();

        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }

        // Restores defaults so the next live starts with chat visible and group index 0.
        chatVisible = true;
        groupIndex = 0;
        resetSecurityState();
        hideRestPage();
    }

    /**
     * Returns false for a null or empty id, so an unset content id never matches the active
     * content.
     */
    private boolean isCurrentContent(String contentId) {
        return !TextUtils.isEmpty(contentId) && contentId.equals(getActiveContentId());
    }

    /**
     * Cancels and removes the pending "live" evaluation job before handleBackPress, so the prompt
     * cannot fire after leaving.
     */
    private void resetLiveState() {
        EvaluateTracker.cancel();
        EvaluateTracker.remove("live");
        handleBackPress();
    }

    /**
     * Does nothing once the activity is finished. If no StateStorage is registered, rating counts
     * as enabled, and the dialog is created only when a RatingService is registered.
     */
    private void showRatingDialog(String contentId) {
        if (isActivityFinished()) {
            return;
        }

        StateStorage stateStorage = ServiceLocator2.getInstance().getService(StateStorage.class);
        boolean b = stateStorage != null ? stateStorage.isRatingEnabled() : true;

        if (b) {
            RatingVo ratingVo = new RatingVo();
            // RatingInfo is an inner class, so it needs an enclosing RatingVo instance. A separate
            // new RatingVo is used for that; the info is then attached to ratingVo through
            // setData.
            RatingVo.RatingInfo info = new RatingVo().new RatingInfo();
            info.setAllTags(RatingStateManager.getInstance().getAllTags());
            info.setScore(RatingStateManager.getInstance().getScore());
            ratingVo.setData(info);

            RatingService ratingService = ServiceLocator2.getInstance().getService(RatingService.class);
            if (ratingService != null) {
                dialogFragment = ratingService.createRatingDialog(getActivity(), 0, contentId, ratingVo, 1);
            }
        }
    }

    /**
     * Groups of type 4 skip the rating check entirely. The tracker cancel at the end runs in every
     * case, before the asynchronous check returns. A failed check is ignored.
     */
    private void saveLiveContent(final String contentId, final boolean flipped) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (groupVo != null) {
            if (groupVo.getGroupType() != 4) {
                checkRatingOpened(new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // True posts a RatingEventData with the content id and flipped flag to the
                        // "live" channel. False shows the dialog saying rating is not open.
                        handleResult((Boolean) o);
                    }

                    private void handleResult(Boolean result) {
                        if (result) {
                            RatingEventData obj = new RatingEventData();
                            obj.setContentId(contentId);
                            obj.setFlipped(flipped);
                            ProxyFactory.getInstance().getLiveStateProxy().postEvent("live", obj);
                        } else {
                            showNotOpenDialog();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                    }
                });
            }
        }
        EvaluateTracker.cancel();
        EvaluateTracker.remove("live");
    }

    /**
     * Marks the rating timer as started and clears initPending. The delay defaults to 10 minutes
     * (600,000 ms); live settings override it in seconds, so a popTipsTime of 300 gives 300,000
     * ms. Scheduling under "live" lets every cancel and remove("live") call drop this job.
     */
    private void startPopTipsTimer() {
        RatingStateManager.getInstance().setTimerStarted(true);
        initPending = false;
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        long t = 1000 * 60L * 10; // 默认10分钟计时

        if (activityInfo != null && activityInfo.getLiveInfo() != null &&
                activityInfo.getLiveInfo().getSettings() != null) {
            t = activityInfo.getLiveInfo().getSettings().getPopTipsTime() * 1000L;
        }

        EvaluateTracker.schedule(1, t, "live");
    }

    /**
     * targetGroupId is captured when the request is sent. Both callbacks ignore the reply if the
     * activity is gone or the fragment has since switched groups. A logged-out user sends an empty
     * language code.
     */
    private void checkEvaluate(final long targetGroupId, String content) {
        String languageCode = AccountSdk.getInstance().isLoggedIn() ? ConfigStrings.getInstance().getLanguageCode() : "";
        ProxyFactory.getInstance().getRatingProxy().checkRating(languageCode, false, content, CallbackWrapperFactory.wrapResultCallback(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleRating((RatingVo)o);
            }

            private void handleRating(RatingVo vo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (targetGroupId != groupId) {
                    Logger3.d("EvaluateTAG", "checkEvaluate success switch group...");
                    return;
                }
                Logger3.d("EvaluateTAG", "checkEvaluate success...");

                // A missing reply body and a failed request are both treated as not rated, so
                // either one starts the pop-tips timer. Only an explicit rated flag cancels the
                // job.
                if (vo != null && vo.getData() != null) {
                    if (vo.getData().isRated()) {
                        EvaluateTracker.cancel();
                        EvaluateTracker.remove("live");
                        RatingStateManager.getInstance().setRated(true);
                    } else {
                        RatingStateManager.getInstance().setRated(false);
                        startPopTipsTimer();
                    }
                } else {
                    RatingStateManager.getInstance().setRated(false);
                    startPopTipsTimer();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (targetGroupId != groupId) {
                    Logger3.d("EvaluateTAG", "checkEvaluate failure switch group...");
                    return;
                }
                Logger3.d("EvaluateTAG", "checkEvaluate failure...");

                RatingStateManager.getInstance().setRated(false);
                startPopTipsTimer();
            }
        }));
    }

    /**
     * The lecturer never gets a rating check, and an empty content id skips the check while still
     * marking the group ready.
     */
    private void switchLiveContent(String content) {
        groupReady = true;
        Logger3.d("EvaluateTAG", "switchLive-contentId = " + content
                + "; isLecture = " + (isSelfLecturer())
                + "; userId = " + AccountSdk.getInstance().getUserId());
        if (!TextUtils.isEmpty(content) && !isSelfLecturer()) {
            RatingStateManager.getInstance().setContentId(content);
            checkEvaluate(groupId, content);
        }
    }

    /**
     * Phone state, camera and microphone are requested as one item, with a settings redirect when
     * they are denied. Both outcomes tell the live state proxy that the request is finished before
     * calling the listener. A denial also cancels any pending media request in the mic fragment.
     */
    private void requestLivePermissions(final PermissionListener listener) {
        Logger3.d("PermissionOfService", "requestPermissionOfService");
        PermissionItem item = new PermissionItem(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        item.settingText(getAppContext()
                .getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getAppContext().getString(R.string.cc_core_permission_live_deny_message))
                .deniedButton(getAppContext().getString(R.string.cc_core_permission_cancel));
        PermissionManager.with(getActivity()).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                Logger3.d("PermissionOfService", "permissionGranted");
                ProxyFactory.getInstance().getLiveStateProxy().onPermissionRequestFinished();

                listener.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger3.d("PermissionOfService", "permissionDenied");
                ProxyFactory.getInstance().getLiveStateProxy().onPermissionRequestFinished();

                listener.permissionDenied();
                if (micAndHandUpFragment != null) {
                    micAndHandUpFragment.cancelMediaRequest();
                }
            }
        });

    }

    /**
     * Clears the presenter, hides the widget view and empties the mic and video lists, then ends
     * this user's own media.
     */
    private void clearLiveViews() {
        presenter.clear();
        if (widgetFragment != null && null != widgetFragment.getView()) {
            widgetFragment.getView().setVisibility(View.GONE);
        }

        if (micListFragment != null) {
            micListFragment.clearList();
        }
        if (videoListFragment != null) {
            videoListFragment.clearVideos();
        }

        controlHelper.clearMediaState();

        // 如果在连麦或者连视频则为下麦或结束视频
        int userId = getCurrentUserId();
        // Must run before clearUsers below, because it reads the user list that call empties. The
        // synthetic VideoEvent(8) uses the teacher or student video type depending on whether this
        // user is the lecturer, and is handled like an incoming event.
        if (contentManager.isUserOnMedia(userId)) {
            VideoEvent videoEvent = new VideoEvent(8);
            videoEvent.setOperateId(userId);
            ContentInfo.Type type = isLecturerUser(userId)
                    ? ContentInfo.Type.video_teacher : ContentInfo.Type.video_student;
            videoEvent.setUserVo(new TGroupMediaUserVo(type, userId));
            videoEvent.setCloseType(VideoEvent.CloseType.Normal);
            controlHelper.handleVideoEvent(videoEvent);
        }

        contentManager.clearUsers();
    }

}
