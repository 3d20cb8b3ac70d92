package com.quavivik.ralnotor.content.ui.content;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;
import com.quavivik.ralnotor.content.ui.ContentOCSPlayerUIConfig;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramSimpleInfoVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramState;
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel;
import com.quavivik.ralnotor.content.ui.widget.ContentKnowledgeView;
import com.quavivik.ralnotor.content.ui.widget.ContentMaskView;
import com.quavivik.ralnotor.content.ui.widget.ContentStudyRecordSyncView;
import com.quavivik.ralnotor.content.ui.widget.ContentTrialLessonView;
import com.quavivik.ralnotor.content.ui.widget.InterceptRelativeLayout;
import com.quavivik.ralnotor.core.activity.EmptyActivity;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import o.AccountListenerHub;
import o.AccountSdk;
import o.AccountSession;
import o.ActivityLifecycleHelper;
import o.Analytics;
import o.AppConfig2;
import o.AppConfig3;
import o.AutoDisposeHelper;
import o.BackgroundPlayHelper;
import o.CallStateChecker;
import o.ChatMsgCache;
import shared.CollectionUtils;
import o.CommonDialogFactory;
import o.ConfigStrings;
import o.ContentTracker;
import o.ContentUtils;
import o.CoverCache;
import o.DateUtils;
import o.DensityUtils2;
import o.DeviceUtils;
import o.DialogCallback;
import o.DownloadService;
import o.EvaluateTracker;
import o.EventObserver;
import o.FileFactory;
import o.GroupMemberService;
import o.GroupNavigator;
import o.GroupRouter;
import o.ImageLoader2;
import o.KnowledgeTracker;
import o.LiveEventObservable;
import o.Logger3;
import o.MainThreadDispatcher;
import o.MediaSessionManager;
import o.MultiWindowChecker;
import o.NetworkStatusListener;
import o.OcsPlayerController;
import o.PlaybackController;
import o.PlaybackRecord;
import o.PlaybackStateListener;
import o.ProgressRecorder;
import o.ProxyFactory;
import o.RatingCallback2;
import o.RatingService;
import o.RatingStateManager;
import o.ResultCallback;
import o.SeriesNavigator;
import o.ServiceLocator2;
import o.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import android.arch.lifecycle.ViewModelProviders;

/**
 * 视频播放界面
 */
public class ContentPlayerFragment extends AbstractFragment implements PlaybackStateListener , Observer, OcsPlayerController.OcsPlayerActionListener {
    /**
     * Log tag shared by most Logger3 calls in this class; a few calls use their own tags such as
     * "FLAG_SECURE", "MediaSession" or "EvaluateTAG".
     */
    private static final String TAG = "ContentPlayerFragment" ;
    /**
     * Obtained with ViewModelProviders.of(getActivity()), so the instance is scoped to the host
     * activity and shared with any other fragment of that activity. It stays null if the fragment
     * had no activity in onCreate.
     */
    private ProgramViewModel programViewModel ;
    /**
     * String id of the program. It starts from the "content_id" argument, bindProgram replaces it
     * with the bound video id, and resetState sets it to "". getContentIdLong parses it and yields
     * 0 when it is not numeric.
     */
    private String contentId ;
    private long groupId ;
    /**
     * Start position handed to the OcsPlayerController constructor in initPlayer. newInstance
     * stores it with putLong and onCreate reads it back with getLong and casts it to int, so both
     * sides must keep using the long accessors.
     */
    private int seekPos ;
    private boolean fromProgramList ;
    private ImageView coverImage ;
    private TextView nextPlayInfoTip ;
    private SecurityView watermarkView ;
    private ContentSecurityView contentSecurityView ;
    private OCSPlayerView ocsPlayerView ;
    private ContentMaskView maskView ;

    private ImageView chatMsgEntrance ;
    private InterceptRelativeLayout chatMsgContainer ;

    private ContentKnowledgeView knowledgeView ;
    private ContentStudyRecordSyncView studyRecordSyncView;
    private ContentTrialLessonView trialLessonView;

    private OcsPlayerController ocsController ;
    private boolean noticeOpen = false ;
    private int noticeInterval = -1 ;

    /**
     * Holder handed to the controller once, inside initPlayer. setOcsCallback therefore has to be
     * called before onViewCreated for the controller to receive it.
     */
    private OcsPlayerController.OcsPlayerCallbackHolder ocsCallback ;
    /**
     * Outer callback that receives a forward of each player event. It is read at the moment of
     * every event, so it may be set or replaced at any time.
     */
    private OCSPlayerCallback playerCallback ;
    private boolean screenSecure ;
    /**
     * Set when playback stops while the fragment is paused. Clearing FLAG_SECURE is then postponed
     * until onResume runs.
     */
    private boolean pendingClearFlag ;

    /**
     * Timer that repeats the single notice scroll. It is bound to the activity through
     * AutoDisposeHelper and disposed by cancelScrollTimer.
     */
    private Disposable scrollDisposable ;
    /**
     * Set by onPause while the notice is in timed mode. The next onPlay then finishes the current
     * scroll, restarts the timer and clears this flag.
     */
    private boolean scrollPending = false;
    /**
     * Allows the notice animation. showNextPlayTip clears it so the notice stops while the
     * next-program tip is visible, and updateScrollState, showProgramDetail and a blocked prefetch
     * set it again.
     */
    private boolean needScroll = false ;
    /**
     * True once onProgressChanged has started the notice animation. scrollToEndAndReset clears it,
     * so the next progress tick starts the animation over.
     */
    private boolean scrollActive = false;

    //是否打开聊天信息区域
    private boolean chatMsgOpen = true;
    /**
     * Last status seen by networkListener. It starts at none, so the first real status always
     * passes the duplicate check.
     */
    private NetworkStatus networkStatus = NetworkStatus.none ;

    /**
     * Position value handed to RatingStateManager. onInitialized sets it from PlaybackController's
     * duration, and onPlay replaces it with the callback's first argument when evaluation is
     * enabled. processCheckResult compares it with the evaluate threshold.
     */
    private int playPosition ;
    //是否能请求下一个课程列表
    private boolean fetchAllowed = true;

    /**
     * Cached neighbouring program. Once it is filled, loadNextProgram reuses it without a new
     * request; resetState empties it, and loadProgramDetailAuto overwrites it.
     */
    private ProgramDetailVo fetchedDetail;
    private ProgramDetailVo programDetail ;
    /**
     * Latest rating for the current program, taken from the view model or built by
     * onRatingCreated. It is null when the rating request failed or after resetState.
     */
    private RatingVo ratingVo ;
    /**
     * Mirrors the fragment lifecycle: true between onPause and onResume. It decides whether
     * FLAG_SECURE is cleared at once or deferred.
     */
    private boolean paused ;
    /**
     * Start time passed to bindProgram. It is sent as a string to the adjacent-program requests
     * and to tracking, and as a number to the download query.
     */
    private long startTime;
    /**
     * True only between onComplete and the next player callback that resets it. It lets a closed
     * or submitted rating dialog move on to the next program.
     */
    private boolean playbackCompleted ;
    /**
     * Set whenever a rating result arrives and consumed by the first checkEvaluate that finds the
     * player prepared, so the result is handled once.
     */
    private boolean evaluatePending ;
    /**
     * One-shot guard that lets markEvaluateReached act at most once per program; resetState clears
     * it.
     */
    private boolean evaluateShown;
    private boolean pendingPurchase ;
    /**
     * Content id recorded when the player initializes. onBackActionCheck offers a rating only when
     * it still equals contentId, that is, when the current program actually started.
     */
    private String lastContentId ;
    /**
     * Set true when the app returns to the foreground and false when it goes to the background. It
     * is reported as the "yes"/"no" flag in next-play tracking.
     */
    private boolean fromNextPlay ;
    /**
     * Gate checked by setPageActive. Errors, a refused seek and programs without a knowledge list
     * clear it; initialization and progress on a program with a list set it again.
     */
    private boolean knowledgeEnabled = true;
    /**
     * Last position reported by onProgressChanged, in milliseconds. -1 means nothing was reported
     * yet, and onPause then saves no progress.
     */
    private int lastProgress = -1;

    private ContentFragmentListener contentListener ;

    /**
     * Reacts only to real status changes. A switch to mobile data while a prepared stream (not a
     * local file) is open, with the mobile-network tip enabled and mobile data not allowed by
     * DeviceUtils, pauses playback and shows mask status 8, the same status updateMaskStatus uses
     * for the mobile-data case. Exceptions are printed rather than thrown back into the listener
     * hub.
     */
    private NetworkStatusListener networkListener = new NetworkStatusListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context ctx, NetworkStatus status) {
            try {
                if (status == networkStatus) {
                    return ;
                }
                Logger3.d("SOUND_TEST", "ContentPlayerFragment-onNetworkStatusChanged...");
                networkStatus = status;
                if (NetworkStatus.mobile.equals(status) && ocsController != null && ocsController.isPrepared() && !ocsController.isPlayingLocalFile() && CallStateChecker.getInstance().isMobileNetworkTipEnabled()) {
                    if (!DeviceUtils.isMobileDataAllowed(getActivity())) {
                        ocsController.setPausedByUser(true);
                        ocsController.pause();

                        maskView.setVisibility(View.VISIBLE);
                        maskView.setStatus(8, programDetail != null && programDetail.isShowSubscribeBtn(), programDetail != null && programDetail.isReserve());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace() ;
            }
        }
    };


    /**
     * Tracks app background and foreground. Returning to the foreground marks fromNextPlay and
     * unpauses the player, which setPlayerPaused ignores unless the controller is prepared and a
     * program is bound.
     */
    ActivityLifecycleHelper.AppStateCallback audioFocusListener = new ActivityLifecycleHelper.AppStateCallback() {
        @Override
        public void onBackground() {
            fromNextPlay = false;
        }

        @Override
        public void onForeground() {
            fromNextPlay = true;
            setPlayerPaused(false);
        }
    } ;

    public ContentPlayerFragment() {

    }

    /**
     * Factory that stores the launch arguments. The keys must match the ones read in onCreate, and
     * seekPos goes in as a long.
     */
    public static ContentPlayerFragment newInstance(String contentId, long groupId, int seekPos, boolean fromProgramList) {
        ContentPlayerFragment fragment = new ContentPlayerFragment() ;
        Bundle args = new Bundle() ;
        args.putString("content_id", contentId);
        args.putLong("extra_group_id", groupId);
        args.putLong("seek_pos", seekPos);
        args.putBoolean("from_program_list", fromProgramList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default; with arguments, a missing "content_id"
        // becomes "" through the default value of getString.
        if (getArguments() != null) {
            Bundle args = getArguments() ;
            contentId = args.getString("content_id", "") ;
            groupId = args.getLong("extra_group_id") ;
            seekPos = (int) args.getLong("seek_pos") ;
            fromProgramList = args.getBoolean("from_program_list") ;
        }

        if (getActivity() != null) {
            programViewModel = ViewModelProviders.of(getActivity()).get(ProgramViewModel.class) ;
            // Fires after loadSimpleInfo, which the mask countdown calls for a program whose live
            // status is 0. If the answer says the program is now live, the user is offered to join
            // the group.
            programViewModel.getSimpleInfoLive().observe(this, new android.arch.lifecycle.Observer<ProgramSimpleInfoVo>() {
                @Override
                public void onChanged(@Nullable ProgramSimpleInfoVo infoVo) {
                    Logger3.d(TAG, "倒计时结束请求课时信息正常");
                    //判断直播是否已经开始
                    if (infoVo != null && infoVo.isInLive()) {
                        Logger3.e(TAG, "弹出直播已经开始对话框");
                        showForecastDialog();
                    }
                }
            });
        }
        // Registration needs an attached activity because the noisy-audio receiver is registered
        // on it. unregisterListeners in onDestroy undoes each of these registrations.
        registerListeners();
    }

    private void registerListeners() {
        AccountListenerHub.getInstance().addNetworkListener(networkListener);
        ActivityLifecycleHelper.getInstance(getApplicationInstance()).addAppStateCallback(audioFocusListener);
        ProxyFactory.getInstance().getNotifyCenter().getRatingEventObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getRatingCreateObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getRatingResultObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getEvaluateDialogObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getEvaluateDelayObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getCourseControlObservable().addObserver(this);
        getActivity().registerReceiver(noisyReceiver, noisyFilter);
        MediaSessionManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root are not
        // resolved against the container.
        return inflater.inflate(R.layout.cc_content_fragment_player, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverImage = (ImageView) view.findViewById(R.id.content_cover) ;
        ocsPlayerView = (OCSPlayerView) view.findViewById(R.id.content_ocs_player);
        // The player view stays hidden until showPlayer or the enter-group mask action makes it
        // visible; until then the cover image and the mask are all that is shown.
        ocsPlayerView.setVisibility(View.GONE);
        maskView = (ContentMaskView) view.findViewById(R.id.content_mask) ;
        watermarkView = (SecurityView) view.findViewById(R.id.content_security_view) ;
        contentSecurityView = (ContentSecurityView) view.findViewById(R.id.security_view);
        nextPlayInfoTip = (TextView) view.findViewById(R.id.content_next_play_info_tip);

        if (AppConfig3.INSTANCE.isPrivateFlavor()) {
            view.findViewById(R.id.content_cc_logo_image).setVisibility(View.GONE);
        }

        chatMsgEntrance = (ImageView) view.findViewById(R.id.content_chat_msg_entrance);
        chatMsgContainer = (InterceptRelativeLayout) view.findViewById(R.id.content_chat_msg_container);

        knowledgeView = (ContentKnowledgeView) view.findViewById(R.id.content_knowledge_view);
        studyRecordSyncView = (ContentStudyRecordSyncView) view.findViewById(R.id.content_study_record_sync);
        trialLessonView = (ContentTrialLessonView) view.findViewById(R.id.live_content_ll_top_trial_lesson);

        // Placeholder shown until bindProgram loads the real cover; resetState and a deleted video
        // restore it.
        ImageLoader2.display(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);

        // Replay from the study-record banner: it restarts from position 0 and resumes, and does
        // nothing before the controller exists.
        studyRecordSyncView.setOnRePlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ocsController != null) {
                    ocsController.seekTo(0);
                    ocsController.resume();
                }
            }
        });

        // Sign-up from the trial banner is ignored until a program is bound, because the group id
        // comes from programDetail.
        trialLessonView.setOnSignUpClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (programDetail == null) {
                    return ;
                }
                GroupNavigator.openGroupProgram(getActivity(), contentId, programDetail.getGroupId());
            }
        });

        // initPlayer must run first: initChatEntrance calls setEvaluateMargin, which reads the
        // controller's UI config. initRatingObserver in turn relies on programViewModel, which
        // onCreate set up.
        initPlayer();
        initWatermark();
        initMaskView();
        initRatingObserver();
        initChatEntrance();

        initKnowledgeSeek();
    }

    @SuppressWarnings("unchecked")
    private void initKnowledgeSeek() {
        // A knowledge-point tap seeks the player to the given position. When seek limiting is on
        // and ContentUtils refuses the seek, PlaybackController is told and the knowledge bar is
        // hidden, yet the seek is still passed on. The next progress tick on a program with a
        // knowledge list re-enables the bar.
        knowledgeView.setOnSeekProgressListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                if (AppConfig2.getInstance().isSeekLimitEnabled()) {
                    if (!ContentUtils.isSeekAllowed(getAppContext())) {
                        PlaybackController.getInstance().onSeekRestricted();
                        knowledgeEnabled = false;
                        knowledgeView.setVisibility(View.GONE);
                    }
                }
                if(ocsController != null){
                    ocsController.seekTo(integer);
                }
                return null;
            }
        });
    }

    /**
     * Hides the knowledge bar unless the controller is prepared, the program has knowledge points
     * and the bar is enabled. When active, it clears touch state, picks landscape layout from the
     * requested orientation and shows the bar. When inactive, an expanded bar stays visible and a
     * collapsed one is tracked and hidden.
     */
    public void setPageActive(boolean active) {
        if (ocsController == null || !ocsController.isPrepared() || programDetail == null || !programDetail.hasKnowledgeList() ||
                !knowledgeEnabled) {
            knowledgeView.setVisibility(View.GONE);
            return ;
        }

        if (active) {
            KnowledgeTracker.INSTANCE.trackKnowledgeState();
            knowledgeView.clearTouching();
            if (getActivity() != null) {
                knowledgeView.setIsLand(isAutoHideStatus(getActivity().getRequestedOrientation()));
            } else {
                knowledgeView.setIsLand(false);
            }
            knowledgeView.setVisibility(View.VISIBLE);
        } else {
            if (knowledgeView.isExpanded()) {
                knowledgeView.setVisibility(View.VISIBLE);
            } else {
                KnowledgeTracker.INSTANCE.trackKnowledgeState();
                knowledgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the knowledge bar's current visibility along, so the study-record banner can lay
     * itself out around it.
     */
    public void syncStudyRecord(boolean landScreen) {
        boolean showKnowledgePage = knowledgeView.getVisibility() == View.VISIBLE;
        studyRecordSyncView.updateLayoutIfShowing(landScreen, showKnowledgePage);
    }

    /**
     * The position is refreshed before the sign-up button is shown, but not when it is hidden.
     */
    public void setTrialLessonShown(boolean shown) {
        if (shown) {
            this.updateTrialLessonLocation();
        }
        trialLessonView.setSignUpVisible(shown);
    }

    /**
     * Starts with the portrait evaluate margin. Each tap toggles chatMsgOpen: closing hides the
     * container and removes the chat fragment; opening shows the container at 0.15 alpha with
     * touch interception on and adds the fragment if it is absent.
     */
    private void initChatEntrance() {
        setEvaluateMargin(false);
        chatMsgEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatMsgOpen) {
                    chatMsgEntrance.setImageResource(R.drawable.cc_content_chat_entrance_close);
                    chatMsgContainer.setVisibility(View.GONE);
                    chatMsgOpen = false;
                    removeChatMsgFragment();
                } else {
                    chatMsgEntrance.setImageResource(R.drawable.cc_content_chat_entrance_open);
                    chatMsgContainer.setVisibility(View.VISIBLE);
                    chatMsgContainer.setAlpha(0.15f);
                    chatMsgContainer.setEnabledIntercept(true);
                    chatMsgOpen = true;
                    showChatMsgFragment();
                }
            }
        });
    }

    /**
     * Does nothing while nothing is cached for this content id. The entrance and container appear
     * only in landscape and only with a non-empty message URL. The trial-banner update is posted
     * so it runs after layout, when the entrance's measured width is known.
     */
    public void updateChatEntrance(boolean isLandScape) {
        ProgramChatMsgInfoVo observableChatMsg = ChatMsgCache.INSTANCE.getChatMsgInfo(getContentIdLong());
        if (observableChatMsg == null) {
            return;
        }
        boolean showChatMsgEntrance = false;
        if (!TextUtils.isEmpty(observableChatMsg.getMsgUrl())) {
            showChatMsgEntrance = true;
        }
        if (showChatMsgEntrance && isLandScape) {
            chatMsgEntrance.setVisibility(View.VISIBLE);
            chatMsgContainer.setVisibility(View.VISIBLE);
            chatMsgContainer.setAlpha(0.15f);
            chatMsgContainer.setEnabledIntercept(true);
            if (chatMsgOpen) {
                showChatMsgFragment();
            }
        } else {
            chatMsgEntrance.setVisibility(View.GONE);
            chatMsgContainer.setVisibility(View.GONE);
        }
        chatMsgEntrance.post(new Runnable() {
            @Override
            public void run() {
                updateTrialLessonLocation();
            }
        });
    }

    /**
     * Example: landscape gives 45 dp and portrait 5 dp, converted to pixels before being handed to
     * the player UI config.
     */
    public void setEvaluateMargin(boolean isLand) {
        int marginRight = isLand ? 45 : 5;
        marginRight = DensityUtils2.dp2px(marginRight);
        getPlayerUiConfig().setEvaluateViewMarginRight(marginRight);
    }

    /**
     * Acts only when a message URL is cached. While playing, the entrance is shown. While not
     * playing, it is hidden in landscape, and in portrait it follows the visibility of the player
     * control view.
     */
    public void updateChatVisibility(boolean isLand, boolean playing) {
        ProgramChatMsgInfoVo observableChatMsg = ChatMsgCache.INSTANCE.getChatMsgInfo(getContentIdLong());
        boolean showChatMsgEntrance = false;
        if (observableChatMsg != null) {
            if (!TextUtils.isEmpty(observableChatMsg.getMsgUrl())) {
                showChatMsgEntrance = true;
            }
        }
        if (showChatMsgEntrance) {
            if (playing) {
                setChatMsgShown(true);
            } else {
                if (isLand) {
                    setChatMsgShown(false);
                } else {
                    if (ocsController.getControlView().getVisibility() == View.VISIBLE) {
                        setChatMsgShown(true);
                    } else {
                        setChatMsgShown(false);
                    }
                }
            }
        }
    }

    /**
     * Showing makes the container translucent (0.15) with interception on. Hiding removes only the
     * entrance: the container stays visible at full alpha with interception off, and the host is
     * told to hide its evaluate view.
     */
    private void setChatMsgShown(boolean show) {
        if (show) {
            chatMsgEntrance.setVisibility(View.VISIBLE);
            chatMsgContainer.setVisibility(View.VISIBLE);
            chatMsgContainer.setAlpha(0.15f);
            chatMsgContainer.setEnabledIntercept(true);
        } else {
            chatMsgEntrance.setVisibility(View.GONE);
            chatMsgContainer.setVisibility(View.VISIBLE);
            chatMsgContainer.setAlpha(1f);
            chatMsgContainer.setEnabledIntercept(false);

            if (contentListener != null) {
                contentListener.setEvaluateShown(false);
            }
        }
    }

    /**
     * A single fixed tag means at most one chat fragment is attached; showChatMsgFragment looks it
     * up before adding another.
     */
    private static final String CHAT_MSG_FRAGMENT_TAG_LAND = "ContentChatMsgFragment_Land";
    private void showChatMsgFragment() {
        ProgramChatMsgInfoVo observableChatMsg = ChatMsgCache.INSTANCE.getChatMsgInfo(getContentIdLong());
        if (observableChatMsg == null || TextUtils.isEmpty(observableChatMsg.getMsgUrl())) {
            return;
        }
        Fragment chatFragment = getChildFragmentManager().findFragmentByTag(CHAT_MSG_FRAGMENT_TAG_LAND);
        if (chatFragment == null) {
            chatFragment = ContentChatMsgFragment.Companion.newInstance(observableChatMsg, getContentIdLong());
            // commitAllowingStateLoss lets the transaction run even after the host saved its
            // state, at the cost of the change being lost if that state is later restored.
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_in, 0).add(
                    chatMsgContainer.getId(), chatFragment, CHAT_MSG_FRAGMENT_TAG_LAND).commitAllowingStateLoss();
        }
    }

    private void removeChatMsgFragment() {
        Fragment chatFragment = getChildFragmentManager().findFragmentByTag(CHAT_MSG_FRAGMENT_TAG_LAND);
        if (chatFragment != null) {
            getChildFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds the controller from the launch seek position and the program-list flag. Every player
     * event goes first to the handlers below and is then forwarded to playerCallback when one is
     * set.
     */
    private void initPlayer() {
        ocsController = new OcsPlayerController(getActivity(), ocsPlayerView, seekPos, fromProgramList);
        ocsController.setCallbackHolder(ocsCallback);
        ocsController.setActionListener(this);
        ocsController.setPlayerCallback(new OCSPlayerCallback() {
            @Override
            public void onInitialized(OCSItemEntity entity) {
                // A fresh item resets the completion flag, takes the play position from
                // PlaybackController's duration, records the current id as started and re-enables
                // the knowledge bar.
                playbackCompleted = false;
                playPosition = (int)PlaybackController.getInstance().getDuration();
                RatingStateManager.getInstance().setPlayPosition(playPosition);
                lastContentId = contentId ;

                if (playerCallback != null) {
                    playerCallback.onInitialized(entity) ;
                }
                knowledgeEnabled = true;
                setPageActive(true);
            }

            @Override
            public void onPlay(OCSItemEntity entity, int duration) {
                // Playback starting while this activity is not in the foreground is paused at
                // once, unless the app is in multi-window mode and the fragment is resumed.
                if (isActivityFinished()) {
                    return;
                }
                if(!ActivityLifecycleHelper.getInstance(getActivity().getApplication()).isActivityInForeground(getActivity().getClass().getName())) {
                    if (!MultiWindowChecker.isInMultiWindow(requireActivity()) || !isResumed()) {
                        ocsController.pause();
                        return ;
                    }
                    Logger3.d("Hw MultiWindow get play state");
                }
                // Lays the study-record banner out for the current orientation and shows it if it
                // was waiting.
                syncStudyRecord(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                studyRecordSyncView.showIfPending();

                if (programDetail != null && programDetail.isTrial()) {
                    updateTrialLessonLocation();
                    trialLessonView.showTrialLesson();
                }
                CallStateChecker.getInstance().setPlaying(true);
                ProxyFactory.getInstance().getAudioProxy().stopOtherAudio();

                playbackCompleted = false ;

                if (playerCallback != null) {
                    playerCallback.onPlay(entity, duration);
                }

                // In these callbacks the first number is used as the current position;
                // onProgressChanged stores it in lastProgress and shows it in seconds on the
                // knowledge bar. checkEvaluate can run here because the controller is now
                // prepared, which covers a rating result that arrived earlier.
                if (AppConfig3.INSTANCE.isEvaluateEnabled()) {
                    playPosition = duration ;
                    RatingStateManager.getInstance().setPlayPosition(playPosition);
                    checkEvaluate(ratingVo);
                }

                showWatermark();
                if (screenSecure && getActivity() != null) {
                    // 禁用系统自带截屏
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    Logger3.d("FLAG_SECURE", "FLAG_SECURE --> addFlags --> ");
                }

                // Resumes a notice that was switched to endless scrolling during a pause. The
                // current pass is finished, then a final pass runs and the timed repeat starts
                // again; scrollPending makes this happen once per pause.
                if (needScroll && scrollActive && noticeOpen && noticeInterval != 0 && scrollPending) {
                    contentSecurityView.scrollLast(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            contentSecurityView.scrollLast(null);
                            startScrollTimer();
                            return null;
                        }
                    });
                    scrollPending = false;
                }
            }

            @Override
            public void onBusinessData(String data, RelativeLayout view) {
                super.onBusinessData(data, view);
                Logger3.d("onBusinessData", "config = " + data);
                // preOpen remembers the previous notice setting, so a configuration that turns the
                // notice off stops any running scroll and clears its text.
                boolean preOpen = noticeOpen;
                CopyrightProtectionVo copyrightInfo = ProxyFactory.getInstance().getContentProxy().parseCopyrightProtection(data);
                applyCopyright(copyrightInfo);
                showWatermark();
                if (!noticeOpen && preOpen) {
                    stopScroll();
                    contentSecurityView.setText("");
                }
                if (screenSecure && getActivity() != null) {
                    // 禁用系统自带截屏
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    Logger3.d("FLAG_SECURE", "FLAG_SECURE --> addFlags --> ");
                }
            }

            // A pause clears the completion flag. The recorded evaluate timer is cancelled only
            // when the app is in the foreground, the source is not a local file and the program
            // shows evaluations.
            @Override
            public void onPause(OCSItemEntity entity, int duration, int progress) {
                CallStateChecker.getInstance().setPlaying(false);
                playbackCompleted = false;
                if (playerCallback != null) {
                    playerCallback.onPause(entity, duration, progress);
                }

                if (!DeviceUtils.isAppInBackground(getActivity()) && !ocsController.isPlayingLocalFile()) {
                    if (programDetail != null && programDetail.isShowEvaluate()) {
                        EvaluateTracker.cancelTimer("recorded");
                    }
                }
                // When the fragment is itself paused, FLAG_SECURE is left on and onResume clears
                // it later.
                if (paused && screenSecure) {
                    pendingClearFlag = true;
                    Logger3.d("FLAG_SECURE", "FLAG_SECURE --> PendingClearFlag --> true");
                }
                // The position is pushed to the view model and saved through ProgressRecorder for
                // this content id.
                if (programViewModel != null) {
                    programViewModel.getVideoIdLive().setValue((long) duration);
                }
                ProgressRecorder.saveProgress(getAppContext(), contentId, duration);
                // In timed notice mode the repeat timer is cancelled and the notice switches to
                // endless scrolling; scrollPending makes the next onPlay switch it back.
                if (needScroll && scrollActive && noticeOpen && noticeInterval != 0) {
                    scrollPending = true;
                    cancelScrollTimer();
                    if (contentSecurityView.isRunning()) {
                        contentSecurityView.scrollInfinite();
                    } else {
                        contentSecurityView.runInfinite();
                    }
                }
            }

            // The watermark stops. With evaluation enabled, a position below the evaluate
            // threshold marks the rating condition reached and unpauses the player.
            @Override
            public void onComplete(OCSItemEntity entity, int duration) {
                CallStateChecker.getInstance().setPlaying(false);
                if (playerCallback != null) {
                    playerCallback.onComplete(entity, duration);
                }
                stopWatermark();

                if (AppConfig3.INSTANCE.isEvaluateEnabled()) {
                    long videoDuration = getPlaybackDuration(getActivity());
                    if (duration < videoDuration) {
                        markEvaluateReached();
                        setPlayerPaused(false);
                    }
                }

                // A trial ends on mask status 11, which onResume checks so it does not resume. A
                // full program loads the next one at once unless the evaluate dialog is showing;
                // in that case closing or submitting the dialog moves on, because
                // playbackCompleted is set below.
                if (programDetail != null && programDetail.isTrial()) {
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setStatus(11);
                    trialLessonView.reset();
                } else {
                    if (!RatingStateManager.getInstance().isEvaluateDialogShowing()) {
                        loadNextProgram(false, false);
                    }
                }
                playbackCompleted = true;
                if (noticeOpen && needScroll) {
                    scrollToEndAndReset();
                }
            }

            // Here the first number is the current position and the second the total length, both
            // in milliseconds.
            @Override
            public void onProgressChanged(OCSItemEntity entity, int duration, int progress) {
                Logger3.d(TAG, "onProgressChanged :: " +  (duration/1000));
                playbackCompleted = false;
                updateScrollState(duration, progress);
                if (AppConfig3.INSTANCE.isEvaluateEnabled()) {
                    checkProgressTrigger(duration, progress);
                }
                // With the notice on, the animation starts once per needScroll period and stops
                // whenever needScroll is cleared, for example while the next-program tip is shown.
                if (noticeOpen) {
                    if (needScroll) {
                        if (!scrollActive) {
                            scrollActive = true;
                            startScrollAnimation();
                        }
                    } else {
                        scrollActive = false;
                        stopScroll();
                    }
                }
                if (programViewModel != null) {
                    programViewModel.getVideoIdLive().setValue((long) duration);
                }

                lastProgress = duration;
                // The knowledge bar takes whole seconds; for example, 93500 ms becomes 93.
                if (programDetail != null && programDetail.hasKnowledgeList()) {
                    knowledgeView.setProgress(duration / 1000);
                    knowledgeEnabled = true;
                } else {
                    knowledgeEnabled = false;
                }
            }

            // Either error form disables and hides the knowledge bar after forwarding the error.
            @Override
            public void onError(OCSItemEntity entity, int what, String msg) {
                super.onError(entity, what, msg);
                if (playerCallback != null) {
                    playerCallback.onError(entity, what, msg);
                }
                knowledgeEnabled = false;
                knowledgeView.setVisibility(View.GONE);
            }

            @Override
            public void onError(OCSItemEntity entity, OCSPlayerErrors error) {
                super.onError(entity, error);
                if (playerCallback != null) {
                    playerCallback.onError(entity, error);
                }
                knowledgeEnabled = false;
                knowledgeView.setVisibility(View.GONE);
            }

            // The outer callback is told, but the value returned is always the one from the
            // superclass.
            @Override
            public String onRefreshUserSign(OCSItemEntity entity) {
                if (playerCallback != null) {
                    playerCallback.onRefreshUserSign(entity) ;
                }
                return super.onRefreshUserSign(entity);
            }

            @Override
            public void onClose(OCSItemEntity entity, int errorCode, int duration, int progress, int videoTotalTime) {
                super.onClose(entity, errorCode, duration, progress, videoTotalTime);

                if (playerCallback != null) {
                    playerCallback.onClose(entity, errorCode, duration, progress, videoTotalTime) ;
                }
            }
        });
        // When playback stops under screen protection, the flag is cleared at once if the fragment
        // is resumed and deferred to onResume otherwise.
        ocsController.setStateListener(new OcsPlayerController.OcsPlayerStateListener() {
            @Override
            public void onPlaybackStopped() {
                if (getActivity() != null && screenSecure) {
                    if (!paused) {
                        clearSecureFlag();
                        pendingClearFlag = false;
                        Logger3.d("FLAG_SECURE", "FLAG_SECURE --> clearFlags --> ");
                    } else {
                        pendingClearFlag = true;
                        Logger3.d("FLAG_SECURE", "FLAG_SECURE --> PendingClearFlag --> true");
                    }
                }
            }
        });
    }

    /**
     * Only the trial banner position depends on configuration here, so newConfig is not read.
     */
    public void handleConfigurationChanged(Configuration newConfig) {
        updateTrialLessonLocation();
    }

    /**
     * Applies only to trial programs. The banner is pushed aside by the chat entrance's measured
     * width plus its right margin when the entrance is open and visible; for example, 40 px plus
     * 12 px gives 52. Without a controller the player location defaults to {0, 0}.
     */
    private void updateTrialLessonLocation() {
        if (programDetail != null && programDetail.isTrial()) {
            int topMargin = 0;
            if (chatMsgOpen && chatMsgEntrance.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) chatMsgEntrance.getLayoutParams();
                topMargin = chatMsgEntrance.getMeasuredWidth() + params.rightMargin;
            }

            trialLessonView.setLocation(ocsController == null ? new int[]{0, 0} : ocsController.getPlayerLocation(), topMargin);
        }
    }

    public boolean isNoticeOpen() {
        return noticeOpen;
    }

    /**
     * Example: an interval of 30 runs one scroll now and then one every 30 seconds; 0 scrolls
     * endlessly; a negative interval does nothing.
     */
    private void startScrollAnimation() {
        if (noticeInterval == 0) {
            contentSecurityView.runInfinite();
        } else if (noticeInterval > 0) {
            contentSecurityView.runOnce();
            startScrollTimer();
        }
    }

    /**
     * Observable.interval first emits after noticeInterval seconds and then once per interval, so
     * the run started in startScrollAnimation covers time zero. An error stops the notice
     * completely.
     */
    private void startScrollTimer() {
        scrollDisposable = io.reactivex.Observable.interval(noticeInterval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
                            contentSecurityView.runOnce();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        stopScroll();
                    }
                });

        AutoDisposeHelper.bind(scrollDisposable, getActivity());
    }

    /**
     * Disposes and forgets the timer; calling it again or with no timer does nothing.
     */
    private void cancelScrollTimer() {
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
            scrollDisposable = null;
        }
    }

    private void stopScroll() {
        cancelScrollTimer();
        if (contentSecurityView.isRunning()) {
            contentSecurityView.stopScroll();
        }
    }

    /**
     * Lets the notice finish its current pass and one final pass. scrollActive is cleared, so
     * progress on the next program starts the animation over.
     */
    private void scrollToEndAndReset() {
        cancelScrollTimer();
        contentSecurityView.scrollLast(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                contentSecurityView.scrollLast(null);
                scrollActive = false;
                return null;
            }
        });
    }

    /**
     * Returns when the position has reached or passed the total. Trials always allow the notice
     * and hide the tip. Otherwise a prefetch with the tip runs when the total is 15 s or shorter
     * or at most 15 whole seconds remain: a total of 600000 at position 590000 leaves 10, which
     * loads the next program, while position 500000 leaves 100, which hides the tip.
     */
    private void updateScrollState(int duration, int progress) {
        if (duration >= progress) {
            return;
        }
        if (programDetail != null && programDetail.isTrial()) {
            needScroll = true;
            hideNextPlayTip();
        } else if (progress > 15000 && (progress / 1000 - duration / 1000) <= 15) {
            loadNextProgram(true, false);
        } else if (progress <= 15000) {
            loadNextProgram(true, false);
        } else {
            needScroll = true;
            hideNextPlayTip();
        }
    }


    /**
     * Runs during the second exactly five seconds before the end. A total length below the
     * evaluate threshold marks the condition reached. Otherwise the host is asked to show the
     * prompt only if it was not dismissed, the condition is already reached and the program is not
     * a forecast.
     */
    private void checkProgressTrigger(int duration, int progress) {
        if (isNearEnd(duration, progress)) {
            long video_duration = getPlaybackDuration(getActivity());
            if (progress < video_duration) {
                markEvaluateReached();
            } else if(!RatingStateManager.getInstance().isEvaluateDismissed() && RatingStateManager.getInstance().isConditionReached() && !isForecast()) {
                // 触发评价框
                if (contentListener != null) {
                    contentListener.checkEvaluateCondition();
                }
            }
        }
    }


    /**
     * Whole-second difference with integer division: a total of 120000 at position 115000 gives
     * 120 - 115 = 5, which is true, while 114500 gives 120 - 114 = 6, which is false. Because of
     * the equality test it holds only during that one second.
     */
    private boolean isNearEnd(int duration, int progress) {
        return progress > 5000 && (progress / 1000 - duration / 1000) == 5;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The controller's onResume is called before the null check that follows, so the
        // controller must already exist here, which onViewCreated ensures.
        ocsController.onResume() ;

        // A prepared controller that is paused or stopped resumes, except when a finished trial is
        // showing mask status 11. A player that is still running instead handles a deferred
        // FLAG_SECURE clear.
        if (ocsController != null && ocsController.isPrepared()) {
            if (ocsController.isPaused() || ocsController.isStopped()) {
                if (programDetail.isTrial() && maskView.getVisibility() == View.VISIBLE && maskView.isTrialLessonShowing(11)) {
                    Logger3.d(TAG, "trial Lesson complete do not resume player");
                } else {
                    ocsController.resume();
                }
            } else if (pendingClearFlag) {
                pendingClearFlag = false;
                Logger3.d("FLAG_SECURE", "FLAG_SECURE --> PendingClearFlag --> false");
                if (getActivity() != null && screenSecure && !ocsController.isPlaying()) {
                    clearSecureFlag();
                    Logger3.d("FLAG_SECURE", "FLAG_SECURE --> clearFlags --> ");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        ocsController.onPause() ;

        // Saves the last reported position, unless no progress was reported since the last reset.
        if (lastProgress >= 0) {
            ProgressRecorder.saveProgress(getAppContext(), contentId, lastProgress);
        }
    }

    /**
     * Playback pauses when the fragment stops only if background play is not allowed, the screen
     * is on, the keyguard is not up and the player is playing. Turning the screen off or locking
     * it therefore leaves playback running.
     */
    @Override
    public void onStop() {
        super.onStop();
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false ;
        if (powerManager != null) {
            if (Build.VERSION.SDK_INT >= 20) {
                screenOn = powerManager.isInteractive() ;
            } else {
                screenOn = powerManager.isScreenOn() ;
            }
        }
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguard = false ;
        if (keyguardManager != null) {
            inKeyguard = keyguardManager.inKeyguardRestrictedInputMode() ;
        }
        if (!BackgroundPlayHelper.isBackgroundPlayAllowed(getActivity()) && !inKeyguard && screenOn && ocsController.isPlaying()) {
            ocsController.setPausedByUser(true) ;
            ocsController.pause() ;
        }
    }

    /**
     * Clears the watermark and mask and stops the notice; the player itself is left alone.
     */
    public void resetViews() {
        watermarkView.reset();
        maskView.release();
        stopScroll();
    }

    public void stopPlayback() {
        if (ocsController != null) {
            ocsController.release() ;
        }
    }

    /**
     * Rating state lives in the RatingStateManager singleton, so it is reset here; otherwise
     * values from this program would carry over to the next player screen. The player is released
     * before the listeners are removed.
     */
    @Override
    public void onDestroy() {
        Logger3.d("MediaSession", "ContentPlayerFragment onDestroy --> ");

        studyRecordSyncView.releaseTimer();
        trialLessonView.resetPadding();

        resetRecordedState();
        resetViews();
        stopPlayback();
        RatingStateManager.getInstance().setEvaluateDismissed(false);
        RatingStateManager.getInstance().setPlayPosition(0) ;
        RatingStateManager.getInstance().setIgnoreThreshold(0) ;
        unregisterListeners();
        super.onDestroy();
    }

    private void unregisterListeners() {
        AccountListenerHub.getInstance().removeNetworkListener(networkListener);
        ActivityLifecycleHelper.getInstance(getApplicationInstance()).removeAppStateCallback(audioFocusListener);
        ProxyFactory.getInstance().getNotifyCenter().getRatingEventObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getRatingCreateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getRatingResultObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getEvaluateDialogObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getEvaluateDelayObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getCourseControlObservable().deleteObserver(this);
        if (getActivity() != null) {
            getActivity().unregisterReceiver(noisyReceiver);
        }
        MediaSessionManager.getInstance().removeListener(this);
    }

    private void dismissEvaluatePrompt() {
        if (contentListener != null) {
            contentListener.dismissEvaluate();
        }
    }

    /**
     * Needs the views from onViewCreated. The content id becomes the video id, the cover is loaded
     * and, when it succeeds, cached and pushed to the media session, while a failed load does
     * nothing. updateMaskStatus then chooses between a mask and playback, and the chat, knowledge,
     * study-record and trial views are set up for the new program.
     */
    public void bindProgram(ProgramDetailVo programDetail, long startTime) {
        this.programDetail = programDetail;
        contentId = programDetail.getVideoId() + "";
        groupId = programDetail.getGroupId();
        this.startTime = startTime;
        ImageLoader2.loadUrl(coverImage, programDetail.getCoverUrl(), R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap loadedBitmap) {
                if (loadedBitmap != null) {
                    CoverCache.getInstance().setCover(loadedBitmap);
                    MediaSessionManager.getInstance().updateCover(CoverCache.getInstance().getCover());
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {

                return null;
            }
        });

        updateMaskStatus(programDetail);

        // In a landscape request the chat entrance is refreshed at once; portrait waits for
        // updateChatVisibility.
        if (getActivity() != null) {
            if (isAutoHideStatus(getActivity().getRequestedOrientation())) {
                updateChatEntrance(true);
            }
        }

        if (this.programDetail.hasKnowledgeList()) {
            knowledgeView.setDataSource(this.programDetail.getKnowledgeList(), groupId, contentId);
        }

        studyRecordSyncView.updateLayoutForOrientation(this.programDetail.hasKnowledgeList());

        studyRecordSyncView.setPlayerPosition(contentId, programDetail.getStudyPosition());

        trialLessonView.setTryLearnEnable(programDetail.isTrial());
        if (programDetail.isTrial()) {
            trialLessonView.setUpDuration(programDetail.getMediaTotalTime(), programDetail.getTrialDuration());
        }
    }

    /**
     * Returns all per-program state to its defaults, so another program can be bound to the same
     * fragment. That includes the cached next program, rating data, notice and scroll flags, the
     * mask, the cover, the chat overlay and the knowledge and trial views. FLAG_SECURE is cleared
     * unconditionally.
     */
    public void resetState() {
        contentId = "";
        groupId = -1 ;
        seekPos = -1 ;
        programDetail = null;
        evaluatePending = false;
        pendingPurchase = false;
        playPosition = 0 ;
        evaluateShown = false;
        fetchedDetail = null;
        playbackCompleted = false;
        ratingVo = null;
        lastContentId = "" ;
        resetRecordedState();
        stopWatermark();
        stopScroll();
        noticeOpen = false;
        noticeInterval = -1;
        contentSecurityView.setText("");
        scrollPending = false;
        scrollActive = false;
        needScroll = false;
        hideNextPlayTip();
        maskView.reset();
        watermarkView.reset();
        maskView.setVisibility(View.GONE);
        ocsPlayerView.setVisibility(View.GONE);
        nextPlayInfoTip.setText("");
        nextPlayInfoTip.setVisibility(View.GONE);
        ImageLoader2.display(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);

        // The controller is reset, not released, so the same instance plays the next bound
        // program.
        if (ocsController != null) {
            ocsController.reset();
        }
        fetchAllowed = true;
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        screenSecure = false;
        pendingClearFlag = false;

        chatMsgOpen = true;
        chatMsgEntrance.setVisibility(View.GONE);
        chatMsgContainer.setVisibility(View.GONE);
        chatMsgEntrance.setImageResource(R.drawable.cc_content_chat_entrance_open);
        setEvaluateMargin(false);
        removeChatMsgFragment();
        knowledgeEnabled = true;
        knowledgeView.reset();
        studyRecordSyncView.reset();
        lastProgress = -1;
        trialLessonView.reset();
    }

    /**
     * Requires the controller, which exists from onViewCreated on.
     */
    public ContentOCSPlayerUIConfig getPlayerUiConfig() {
        return ocsController.getUIConfig() ;
    }

    public CcControlView getCcControlView() {
        return ocsController.getControlView() ;
    }

    /**
     * True when the controller is prepared but not playing.
     */
    public boolean isPlayingLocally() {
        return !ocsController.isPlaying() && isPlayerActive();
    }

    public boolean isPlayerActive() {
        return ocsController.isPrepared();
    }

    public void resumeIfActive() {
        if (isPlayerRunning()) {
            ocsController.resume() ;
        }
    }

    /**
     * True when a prepared controller is paused or stopped, which is the state in which resume()
     * is used across this class.
     */
    private boolean isPlayerRunning() {
        return (ocsController != null) && ocsController.isPrepared() && (ocsController.isPaused() || ocsController.isStopped()) ;
    }

    public void toggleOcsPlayback() {
        ocsController.onStart() ;
    }

    public void clearPlayerState() {
        ocsController.onResume() ;
    }

    public void pausePlayer() {
        ocsController.onPause() ;
    }

    public void setPlayerOrientation(int orientation) {
        ocsController.setOrientation(orientation) ;
        updateChatLayoutMargin(orientation);
    }

    private void updateChatLayoutMargin(int orientation) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentSecurityView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils2.dp2px(20);
            layoutParams.topMargin = DensityUtils2.dp2px(6);
        } else {
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils2.dp2px(100);
            layoutParams.topMargin = DensityUtils2.dp2px(13);
        }
        contentSecurityView.setLayoutParams(layoutParams);
    }

    public void setPlayerMuted(boolean mute) {
        ocsController.setMuted(mute) ;
    }

    /**
     * Sets the controller's paused-by-user flag without pausing.
     */
    public void setPlayerFlag(boolean flag) {
        ocsController.setPausedByUser(flag);
    }

    /**
     * Maps the mask's buttons and timers to navigation, host callbacks and player actions.
     */
    private void initMaskView() {
        maskView.setOnClickActionListener(new ContentMaskView.MaskActionListener() {
            @Override
            public void onCountDownFinished() {
                if (contentListener != null) {
                    contentListener.onCommentRequested();
                }
            }

            @Override
            public void onUploadReviewClick() {
                ContentTracker.trackUploadReview(getActivity(), contentId, (int) groupId, AccountSdk.getInstance().getUserId());
                enterGroupWatch();
            }

            // When the forecast countdown ends, the host's reserve button is marked invalid. A
            // program with live status 0 shows status 6 and asks the view model for fresh simple
            // info, whose observer in onCreate may then offer the live dialog; any other status
            // shows 10.
            @Override
            public void onTimeDownFinished() {
                Logger3.d(TAG, "initMaskView --> onTimeDownFinished");
                if (programDetail != null && programViewModel != null) {
                    if (contentListener != null) {
                        contentListener.updateReverseState(ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode());
                    }
                    if (programDetail.getLiveStatus() == 0) {
                        maskView.setStatus(6, programDetail.isShowSubscribeBtn(), programDetail.isReserve());
                        programViewModel.loadSimpleInfo(programDetail.getVideoId());
                    } else {
                        maskView.setStatus(10, programDetail.isShowSubscribeBtn(), programDetail.isReserve());
                    }
                }
            }

            @Override
            public void onTrySignUpClick() {
                if (programDetail != null) {
                    GroupNavigator.openGroupProgram(getActivity(), contentId, programDetail.getGroupId());
                }
            }

            @Override
            public void onTrialReplayClick() {
                ToastUtils.show(getActivity(), getString(R.string.cc_content_charge_tip));
            }

            @Override
            public void onChargeReviewClick() {
                SeriesNavigator seriesRouter = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
                if (seriesRouter != null && programDetail != null && programDetail.getSeriesInfo() != null) {
                    seriesRouter.openSeries(getAppContext(), programDetail.getVideoId() + "", programDetail.getSeriesInfo().getSeriesId() + "");
                }
            }

            // Leaving the mask turns off the mobile-network tip in CallStateChecker and then
            // resumes a paused or stopped player, or starts the bound program from scratch.
            @Override
            @SuppressWarnings("unchecked")
            public void onEnterGroupClick() {
                maskView.setVisibility(View.GONE);
                CallStateChecker.getInstance().setMobileNetworkTipEnabled(false);
                if (isPlayerRunning()) {
                    ocsController.resume() ;
                } else {
                    ocsPlayerView.setVisibility(View.VISIBLE);
                    ocsController.play(programDetail) ;
                }
            }

            @Override
            public void onReverseClick(boolean reserve) {
                //订阅
                if (contentListener != null) {
                    contentListener.refreshBottomBar();
                }
            }

            // Restarts from the beginning instead of continuing from the last position.
            @Override
            public void onNoNetworkPlayClick() {
                if(ocsController != null){
                    ocsController.seekTo(0);
                    ocsController.resume();
                }
            }

            @Override
            public void onGeneratingTipClick() {
                if (isActivityFinished()) {
                    return;
                }
                // Unlike the sign-up actions above, this one does not check programDetail for
                // null.
                GroupNavigator.openGroupProgram(getActivity(), contentId, programDetail.getGroupId());
            }
        });
    }

    /**
     * Ignored until a program is bound; otherwise the reserve flag is stored on the program and
     * the mask's subscribe button is refreshed.
     */
    public void setReserveState(boolean reserve) {
        if (programDetail != null) {
            programDetail.setReserve(reserve);
            maskView.showSubscribeState(programDetail.isShowSubscribeBtn(), reserve);
        }
    }

    /**
     * Forecast programs: expired shows 4, ready shows 6, otherwise a countdown with 7. Ended
     * programs with block status 0: review 11 shows 1; a review other than 21 or 30 shows 0; no
     * permission shows 2 with a reason; a deleted video shows 5 with the placeholder; a needed
     * mobile check goes to the download query; anything else plays. A non-zero block status shows
     * 9 with times. Live charged programs show 3, and any other case leaves the mask unchanged.
     */
    @SuppressWarnings("unchecked")
    private void updateMaskStatus(final ProgramDetailVo programDetail) {
        Integer maskStatus = null ;
        if (programDetail.getLiveStatus() == ProgramState.FORECAST_STATE.getState()) {
            if (programDetail.isForecastExpired()) { //过了预告
                maskStatus = 4 ;
            } else if (programDetail.isForecastReady()){
                maskStatus = 6;
            } else {
                maskView.setForecastRestTime(programDetail.getForecastLeftTime());
                maskStatus = 7;
            }
        } else if(programDetail.getLiveStatus() == ProgramState.LIVE_END_STATE.getState() ) {
            if (programDetail.getBlockStatus() == 0) {
                int reviewStatus = programDetail.getReviewStatus();
                if (reviewStatus == 11) {
                    maskStatus = 1 ;
                } else if (reviewStatus != 21 && reviewStatus != 30) {
                    maskStatus = 0 ;
                } else if (!programDetail.hasPlayPermission()) {
                    // 没有观看权限显示无权限
                    maskStatus = 2 ;
                    String reason = programDetail.getNoPermissionReason() != null ? programDetail.getNoPermissionReason().getReason() : "";
                    maskView.setNoPermissionText(reason);
                } else if (programDetail.isVideoDeleted()) {
                    ImageLoader2.display(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);
                    maskStatus = 5 ;
                } else if (needsDownloadCheck()) {
                    // 有已下载的文件时直接播放，否则显示移动网络提示
                    ServiceLocator2.getInstance().getService(DownloadService.class).queryDownload(programDetail.getVideoId(), startTime, new Function1<Pair<Boolean, OCSDownloadExtraVo>, Unit>() {
                        @Override
                        public Unit invoke(Pair<Boolean, OCSDownloadExtraVo> pair) {
                            if (pair.getFirst() && FileFactory.exists(pair.getSecond().getFilePath())) {
                                showPlayer(programDetail);
                            } else {
                                showMaskStatus(8);
                            }
                            return null;
                        }
                    });
                } else {
                    showPlayer(programDetail);
                }
            } else {
                maskView.setForecastRestTime(programDetail.getForecastLeftTime());
                maskView.setPublishStartTime(programDetail.getLiveStartDate());
                maskStatus = 9;
            }
        } else if (programDetail.isInLive() && programDetail.isCharge()) {
            maskStatus = 3;
        }

        if (maskStatus != null) {
            showMaskStatus(maskStatus);
        }
    }

    /**
     * Each mask state tells the host to show its evaluate view, and showPlayer tells it the
     * opposite.
     */
    private void showMaskStatus(int maskStatus) {
        maskView.setVisibility(View.VISIBLE);
        maskView.setStatus(maskStatus, programDetail != null && programDetail.isShowSubscribeBtn(), programDetail != null && programDetail.isReserve());

        if (contentListener != null) {
            contentListener.setEvaluateShown(true);
        }
    }

    private void showPlayer(ProgramDetailVo programDetail) {
        maskView.setVisibility(View.GONE);
        ocsPlayerView.setVisibility(View.VISIBLE);
        ocsController.play(programDetail);

        if (contentListener != null) {
            contentListener.setEvaluateShown(false);
        }
    }

    /**
     * True when the mobile-network tip is still enabled and DeviceUtils reports that mobile data
     * is not allowed.
     */
    private boolean needsDownloadCheck() {
        return CallStateChecker.getInstance().isMobileNetworkTipEnabled() && !DeviceUtils.isMobileDataAllowed(getActivity());
    }

    /**
     * Offers to join the group when the live session has started; cancel only logs.
     */
    @SuppressWarnings("unchecked")
    private void showForecastDialog() {
        CommonDialogFactory.showConfirmDialog(getActivity(), getResources().getString(R.string.cc_content_forecast_start_tip), getResources().getString(R.string.cc_content_enter_group_watch), getResources().getString(R.string.cc_content_action_cancel), new DialogCallback() {
            @Override
            public void onConfirm() {
                Logger3.d(TAG, "doPositiveAction");
                enterGroupWatch();
            }

            @Override
            public void onCancel() {
                Logger3.d(TAG, "doNegativeAction");
            }
        });
    }

    /**
     * Enters the bound group when a GroupRouter service is present and always dismisses the
     * evaluate prompt afterwards.
     */
    private void enterGroupWatch() {
        GroupRouter routerService = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (routerService != null) {
            routerService.enterGroup(getActivity(), groupId);
        }
        dismissEvaluatePrompt();
    }

    /**
     * Used by the stop listener and by onResume. After clearing the flag it starts EmptyActivity
     * with this activity's requested orientation.
     */
    private void clearSecureFlag() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            EmptyActivity.Companion.start(getActivity(), getActivity().getRequestedOrientation());
        }
    }

    /**
     * The notice stays empty until applyCopyright receives a configuration; size 12 and scroll
     * mode 101 are fixed here.
     */
    private void initWatermark() {
        watermarkView.setText(ConfigStrings.getInstance().getWatermarkText());
        contentSecurityView.setText("");
        contentSecurityView.setTextSize(12);
        contentSecurityView.setScrollMode(101);
    }

    private void applyCopyright(CopyrightProtectionVo copyrightInfo) {
        watermarkView.reset();
        if (copyrightInfo != null) {
            int markMode = 0;
            SecurityView.MarkConfig config = new SecurityView.MarkConfig();
            if (copyrightInfo.getCopyrightType() == 0) {
                markMode = 1;
                config.setAlpha(copyrightInfo.getOpacityRate());
                config.setFontSize(copyrightInfo.getFontSize());
                config.setFreqRate(copyrightInfo.getFreqRate());
                config.setSpeedRate(copyrightInfo.getSpeedRate());
            } else if (copyrightInfo.getCopyrightType() == 1) {
                markMode = 2;
                config.setAlpha(copyrightInfo.getOpacityRate());
                config.setFontSize(copyrightInfo.getFontSize());
            }
            noticeOpen = copyrightInfo.isNoticeOpen();
            noticeInterval = copyrightInfo.getNoticeInterval();
            String somebody = getAppContext().getResources().getString(R.string.cc_content_security, copyrightInfo.getSellerName());
            contentSecurityView.setText(somebody);
            watermarkView.setUp(markMode, config);
            screenSecure = copyrightInfo.isScreenRecordDisabled();
        } else {
            noticeOpen = false;
            noticeInterval = -1;
            contentSecurityView.setText("");
            screenSecure = false;
        }
    }

    /**
     * Both the watermark start and stop are skipped for users who are not logged in.
     */
    private void showWatermark() {
        if (!AccountSdk.getInstance().isLoggedIn()) {
            return;
        }
        watermarkView.setText(ConfigStrings.getInstance().getWatermarkText());
        watermarkView.showWaterMark();
        watermarkView.startRunMask();
    }

    private void stopWatermark() {
        if (!AccountSdk.getInstance().isLoggedIn()) {
            return;
        }
        watermarkView.stopRunMask();
    }

    /**
     * Ignored until the controller is prepared and a program is bound.
     */
    public void setPlayerPaused(boolean paused) {
        if (ocsController != null && ocsController.isPrepared() && programDetail != null) {
            ocsController.setPaused(paused) ;
        }
    }

    /**
     * Returns null when no program is bound, its video id is not positive or the player has no
     * position yet.
     */
    @Override
    public StudyRecordVo getStudyRecord() {
        return buildStudyRecord(programDetail);
    }

    private StudyRecordVo buildStudyRecord(ProgramDetailVo programDetailVo) {
        if (programDetailVo == null || programDetailVo.getVideoId() <= 0) {
            return null;
        }
        if (ocsController == null || ocsController.getCurrentPosition() <= 0) {
            return null;
        }
        StudyRecordVo record = new StudyRecordVo();
        try {
            record.setContentId(programDetailVo.getVideoId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        record.setContentName(programDetailVo.getVideoName());
        record.setCoverUrl(programDetailVo.getCoverUrl());
        record.setContentStatus(1);
        record.setContentType(1);
        // Both values are converted from milliseconds to whole seconds; for example, 125400
        // becomes 125 before being cast to int.
        long duration = PlaybackController.getInstance().getDuration() / 1000;
        long progress = ocsController.getCurrentPosition() / 1000 ;
        record.setContentDuration((int) duration);
        record.setStudyTime((int) progress);
        record.setGroupId((int) groupId);
        record.setCreatedTime(DateUtils.formatDateTime(AccountSession.getInstance().getCurrentTime()));
        if (AppConfig3.INSTANCE.isPrivateFlavor()) {
            record.setStudyVersion(1);
        }
        return record;
    }

    /**
     * Handed to RatingStateManager when the rating observer is set up and reset to 0 in onDestroy.
     */
    private static final int IGNORE_THRESHOLD = 2 ;

    /**
     * The private flavor skips the rating flow entirely. A failed rating request is treated as
     * unrated: both outcomes store the result, mark it pending and run checkEvaluate.
     */
    @SuppressWarnings("unchecked")
    private void initRatingObserver() {
        if (AppConfig3.INSTANCE.isPrivateFlavor()) {
            return;
        }
        RatingStateManager.getInstance().setEvaluateDismissed(false);
        RatingStateManager.getInstance().setIgnoreThreshold(IGNORE_THRESHOLD);
        programViewModel.getRatingLive().observe(this, new EventObserver<RatingVo>(new RatingCallback2<RatingVo>() {
            @Override
            public void onFailed() {
                Logger3.d("EvaluateTAG", "ProgramRemoteDataEvent -> onFailed -> " );
                evaluatePending = true;
                ratingVo = null ;
                checkEvaluate((RatingVo) null);
            }

            @Override
            public void onSuccess(RatingVo data) {
                Logger3.d("EvaluateTAG", "ProgramRemoteDataEvent -> onSuccess -> " );
                evaluatePending = true;
                ratingVo = data ;
                checkEvaluate(data);
            }
        }));
    }

    /**
     * Handles each rating result once, and only after the player is prepared. A result that
     * arrives earlier stays pending until onPlay calls this again with the stored ratingVo. An
     * already-rated program is flagged as rated; any other result starts the condition check, and
     * in both cases the host re-evaluates.
     */
    private void checkEvaluate(RatingVo data) {
        if (evaluatePending == false) {
            return ;
        }

        if (ocsController == null || !ocsController.isPrepared()) {
            return ;
        }

        Logger3.d("EvaluateTAG", "checkEvaluate -> " );

        evaluatePending = false ;

        if (data != null && data.getData() != null && data.getData().isRated()) {
            Logger3.d("EvaluateTAG", "setInRecorded -> " );
            RatingStateManager.getInstance().setRated(true);
        } else {
            processCheckResult();
        }

        if (contentListener != null) {
            contentListener.checkEvaluateCondition();
        }
    }

    /**
     * Resets the rated and reached flags and stamps the start time. With a threshold above 0, the
     * recorded timer starts only when playPosition exceeds it: a threshold of 60 with playPosition
     * 300 starts it, while playPosition 30 leaves the near-end paths to mark the condition.
     * Without a playback record the threshold is 0 and the condition counts as reached at once.
     */
    private void processCheckResult() {
        Logger3.d("EvaluateTAG", "processCheckResult -> " );

        RatingStateManager.getInstance().setRated(false);
        RatingStateManager.getInstance().setConditionReached(false);
        RatingStateManager.getInstance().setStartTime(System.currentTimeMillis());
        long duration = getPlaybackDuration(getActivity()) ;
        if (duration > 0) {
            if (playPosition > duration) {
                EvaluateTracker.startTimer(2, duration, "recorded");
            }
        } else {
            RatingStateManager.getInstance().setConditionReached(true);
        }
    }

    /**
     * Returns null when no RatingService is registered or it has no record.
     */
    private PlaybackRecord getPlayRecord(Context context) {
        RatingService ralnotorService = ServiceLocator2.getInstance().getService(RatingService.class);
        PlaybackRecord lastRecord = null;
        if (ralnotorService != null) {
            lastRecord = ralnotorService.getPlaybackRecord(context);
        }
        return lastRecord;
    }

    /**
     * Despite its name this returns the record's evaluate threshold, or 0 when there is no record.
     */
    private long getPlaybackDuration(Context context) {
        long duration = 0 ;
        PlaybackRecord record = getPlayRecord(context) ;
        if (record != null){
            duration = record.getEvaluateThreshold() ;
        }
        return duration ;
    }

    public void confirmEvaluate() {
        RatingStateManager.getInstance().setEvaluateConfirmed(true);
        submitRating(ratingVo);
    }

    /**
     * Does nothing without a content id. A missing rating becomes a new one holding only the full
     * tag list, and an existing rating with no tags gets that list. The dialog then opens through
     * RatingService if present, an analytics event records the source and whether the comment tips
     * are showing, and tracking runs when a program is bound.
     */
    @SuppressWarnings("unchecked")
    private void submitRating(RatingVo ratingVo) {
        if (!TextUtils.isEmpty(contentId)) {
            RatingService ralnotorService = ServiceLocator2.getInstance().getService(RatingService.class) ;
            if (ratingVo == null) {
                RatingVo ratingVo2 = new RatingVo();
                RatingVo.RatingInfo ratingInfo = (new RatingVo()).new RatingInfo();
                ratingInfo.setAllTags(RatingStateManager.getInstance().getAllTags());
                ratingVo2.setData(ratingInfo);
                if (ralnotorService != null) {
                    ralnotorService.showRatingDialog(getActivity(), 0, contentId, ratingVo2, 2);
                }
            } else {
                if (ratingVo.getData() != null && CollectionUtils.isEmpty(ratingVo.getData().getAllTags())) {
                    ratingVo.getData().setAllTags(RatingStateManager.getInstance().getAllTags());
                }
                if (ralnotorService != null) {
                    ralnotorService.showRatingDialog(getActivity(), 0, contentId, ratingVo, 2);
                }
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("source", "android");

            boolean hasEvaluationGuide = contentListener != null && contentListener.isCommentTipsShown();
            params.put("commenttipsstatus", hasEvaluationGuide ? "yes" : "no");

            Analytics.onEvent(getActivity(), "vodplayer_evaluation", params);

            if (programDetail != null) {
                ContentTracker.trackEvaluation(getActivity(), contentId, String.valueOf(getVideoUserId()), ContentTracker.chargeLabel(programDetail.isCharge()), ContentTracker.liveStatusLabel(programDetail.getLiveStatus()));
            }
        }
    }

    /**
     * Empty ids never match, so events for "" are ignored after resetState.
     */
    private boolean isCurrentContent(String videoId) {
        return !TextUtils.isEmpty(videoId) && videoId.equals(contentId);
    }

    /**
     * Clears every rating flag this class sets in RatingStateManager and cancels the recorded
     * timer.
     */
    private void resetRecordedState() {
        EvaluateTracker.cancelTimer("recorded");
        RatingStateManager.getInstance().setPlayPosition(0);
        RatingStateManager.getInstance().setBackPressed(false);
        RatingStateManager.getInstance().setRated(false);
        RatingStateManager.getInstance().setConditionReached(false);
        RatingStateManager.getInstance().setEvaluateConfirmed(false) ;
        RatingStateManager.getInstance().setStartTime(0L);
    }

    /**
     * Live status 0 is the value treated as a forecast here.
     */
    private boolean isForecast() {
        return programDetail != null && programDetail.getLiveStatus() == 0 ;
    }

    /**
     * The private flavor only dismisses. Otherwise the rating dialog opens on back only when the
     * started program is still current, is not a forecast, nothing is pending, the record's delay
     * is positive and has elapsed, the prompt was not dismissed and the user is a group member
     * with a GroupMemberService present. Every other path dismisses the prompt.
     */
    public void onBackActionCheck() {
        if (AppConfig3.INSTANCE.isPrivateFlavor()) {
            dismissEvaluatePrompt() ;
            return;
        }

        RatingStateManager.getInstance().setBackPressed(true);
        Logger3.d("EvaluateTAG", "onBackActionCheckEvaluate-mIsForecast = " + isForecast());
        long duration = 0 ;
        PlaybackRecord playbackRecord = getPlayRecord(getActivity()) ;
        if (playbackRecord != null) {
            duration = playbackRecord.getEvaluateDelay() ;
        }

        if (!TextUtils.isEmpty(contentId) && contentId.equals(lastContentId) && !isForecast() &&
                !pendingPurchase && duration > 0 && EvaluateTracker.isTimeReached(duration) && !RatingStateManager.getInstance().isEvaluateDismissed()) {
            if (programDetail != null && programDetail.isGroupMember()) {
                GroupMemberService memberService = ServiceLocator2.getInstance().getService(GroupMemberService.class);
                if (memberService != null) {
                    submitRating(this.ratingVo);
                } else {
                    dismissEvaluatePrompt();
                }
                return ;
            }
        }
        dismissEvaluatePrompt();
    }

    /**
     * Runs once per program. The stored start time is moved back by the threshold, so 1000000 with
     * a threshold of 60000 becomes 940000. The host's evaluate button switches to its
     * condition-reached state and the host re-checks.
     */
    private void markEvaluateReached() {
        if (!evaluateShown) {
            evaluateShown = true;
            RatingStateManager.getInstance().setConditionReached(true);
            EvaluateTracker.cancelTimer("recorded");
            long interval = RatingStateManager.getInstance().getStartTime() - getPlaybackDuration(getActivity());
            RatingStateManager.getInstance().setStartTime(interval);
            if (contentListener != null) {
                contentListener.updateEvaluateState(ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION.getCode());
            }
            if (contentListener != null) {
                contentListener.checkEvaluateCondition();
            }
        }
    }

    /**
     * Ignores ratings for other content. The created rating is copied into a fresh RatingInfo with
     * the full tag list, video info and the user's rating, replacing the data in ratingVo. The
     * video name and owner are filled in only when a program is bound. The host gets the new
     * rating, and a finished program moves on to the next.
     */
    private void onRatingCreated(RatingCreateVo ratingCreateVo) {
        if (isCurrentContent(ratingCreateVo.getContentId())) {
            if (this.ratingVo == null) {
                this.ratingVo = new RatingVo();
            }
            RatingVo.RatingInfo ratingInfo = (new RatingVo()).new RatingInfo();
            ratingInfo.setRated(true);
            ratingInfo.setAllTags(RatingStateManager.getInstance().getAllTags());
            ratingInfo.setTags(ratingCreateVo.getData().getTags());
            ratingInfo.setStarAvg(ratingCreateVo.getData().getStarAvg());
            ratingInfo.setStarSum(ratingCreateVo.getData().getStarSum());
            ratingInfo.setRatingCount(ratingCreateVo.getData().getRatingCount());
            RatingVo.RatingVideoInfo ratingVideoInfo = (new RatingVo()).new RatingVideoInfo();
            ratingVideoInfo.setVideoId(ratingCreateVo.getContentId());

            if (programDetail != null) {
                ratingVideoInfo.setVideoName(programDetail.getVideoName());
                ratingVideoInfo.setVideoUserId((int)getVideoUserId());
            }
            ratingInfo.setRatingVideo(ratingVideoInfo);
            UserRatingInfo userRatingInfo = new UserRatingInfo();
            if (programDetail != null) {
                userRatingInfo.setVideoUserId((int)getVideoUserId());
                userRatingInfo.setVideoName(programDetail.getVideoName());
            }
            userRatingInfo.setVideoId(contentId);
            userRatingInfo.setRatingContent(ratingCreateVo.getData().getRatingContent());
            userRatingInfo.setCreateTime(ratingCreateVo.getData().getCreateTime());
            userRatingInfo.setRatingUserId(ratingCreateVo.getData().getRatingUserId());
            userRatingInfo.setStars(ratingCreateVo.getData().getRatingStar());
            userRatingInfo.setUpdateTime(ratingCreateVo.getData().getUpdateTime());
            userRatingInfo.setTags(ratingCreateVo.getData().getTags());
            ratingInfo.setUserRatingInfo(userRatingInfo);
            this.ratingVo.setData(ratingInfo);
            RatingStateManager.getInstance().setRated(true);

            if (contentListener != null) {
                contentListener.checkEvaluateCondition();
                contentListener.updateRatingInfo(userRatingInfo, ratingCreateVo.getData().getRatingCount());
            }

            if (playbackCompleted) {
                loadNextProgram(false, false);
            }
        }
    }

    /**
     * autoPlay means a progress-driven prefetch that shows the next-program tip; otherwise the
     * next program is announced to the host. A cached neighbour is reused with no request. A
     * blocked prefetch only re-allows the notice. Otherwise a request in direction 1 runs; on
     * failure it falls back to the view model's next playable video, and a -400 code blocks later
     * prefetches.
     */
    @SuppressWarnings("unchecked")
    private void loadNextProgram(final boolean autoPlay, final boolean loadPrevious) {
        if (fetchedDetail == null) {
            if (autoPlay && !fetchAllowed) {
                needScroll = true;
                return ;
            }
            String userSign = "";
            if (AccountSdk.getInstance().isLoggedIn()) {
                userSign = ConfigStrings.getInstance().getUserSign();
            }
            ProxyFactory.getInstance().getContentProxy().requestAdjacentProgram(userSign, getContentIdLong(), startTime + "", 1, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    ProgramInfoVo vo = (ProgramInfoVo)obj;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    fetchedDetail = new ProgramDetailVo();
                    // The response id is parsed with Long.parseLong, so a non-numeric id throws
                    // inside this callback.
                    fetchedDetail.setVideoId(Long.parseLong(vo.getVideoId()));
                    fetchedDetail.setVideoName(vo.getVideoName());
                    if (autoPlay) {
                        showNextPlayTip();
                    } else {
                        showProgramDetail(fetchedDetail, loadPrevious);
                    }
                }

                @Override
                public void onFailure(Integer code, String msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (programViewModel != null) {
                        fetchedDetail = programViewModel.getNextPlayableVideo();
                    }
                    if (code == -400) {
                        fetchAllowed = false;
                    }
                    if (autoPlay) {
                        showNextPlayTip();
                    } else {
                        showProgramDetail(fetchedDetail, loadPrevious);
                    }
                }
            });
            return ;
        }

        if (autoPlay) {
            showNextPlayTip();
        } else {
            showProgramDetail(fetchedDetail, loadPrevious);
        }
    }

    /**
     * Returns 0 for any id that does not parse, including "" after resetState.
     */
    private long getContentIdLong() {
        try {
            return Long.parseLong(contentId);
        } catch (NumberFormatException e) {
            Logger3.e(TAG, "getContentId error :: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Requests the neighbour in direction 0 and stores the answer in fetchedDetail, replacing any
     * cached next program. A -400 failure is dropped; other failures fall back to the view model's
     * previous video.
     */
    private void loadProgramDetailAuto() {
        String userSign = "";
        if (AccountSdk.getInstance().isLoggedIn()) {
            userSign = ConfigStrings.getInstance().getUserSign();
        }
        ProxyFactory.getInstance().getContentProxy().requestAdjacentProgram(userSign, getContentIdLong(), startTime + "", 0, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                ProgramInfoVo vo = (ProgramInfoVo)obj;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (vo != null) {
                    fetchedDetail = new ProgramDetailVo();
                    fetchedDetail.setVideoId(Long.parseLong(vo.getVideoId()));
                    fetchedDetail.setVideoName(vo.getVideoName());
                    showProgramDetail(fetchedDetail, true);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (code == -400) {
                    return;
                }
                fallbackToViewModel();
            }
        });
    }

    private void fallbackToViewModel() {
        if (programViewModel != null) {
            ProgramDetailVo program = programViewModel.getPreviousVideo();
            showProgramDetail(program, true);
        }
    }

    /**
     * Re-allows the notice and, when there is a program and a host, passes its id to the host.
     * Tracking labels the call "manual" when loadPrevious is true, which includes the
     * media-session next command, and "auto" otherwise.
     */
    private void showProgramDetail(ProgramDetailVo programDetailVo, boolean loadPrevious) {
        needScroll = true;
        if (programDetailVo != null && contentListener != null) {
            contentListener.setNextVideoId(String.valueOf(programDetailVo.getVideoId()));
            ContentTracker.trackNextPlay(getActivity(), contentId, programDetailVo.getGroupId(), startTime, loadPrevious ? "manual" : "auto",
                    fromNextPlay ? "yes" : "no", "no");
        }
    }


    private void showNextPlayTip() {
        needScroll = false;
        if (isActivityFinished()) {
            return;
        }
        if (fetchedDetail != null) {
            nextPlayInfoTip.setVisibility(View.VISIBLE);
            nextPlayInfoTip.setText(getResources().getString(R.string.cc_content_next_play_info, fetchedDetail.getVideoName()));
        }
    }

    private void hideNextPlayTip() {
        nextPlayInfoTip.setVisibility(View.GONE);
    }

    /**
     * Must be called before onViewCreated; later values never reach the controller.
     */
    public void setOcsCallback(OcsPlayerController.OcsPlayerCallbackHolder callback) {
        this.ocsCallback = callback;
    }

    public void setPlayerCallback(OCSPlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setContentListener(ContentFragmentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Play resumes only a paused or stopped player while this activity is in the foreground, and
     * pause acts only on a playing player; each one then updates the media session state. Next
     * announces the neighbour with the "manual" label, and previous fetches and announces the
     * earlier program.
     */
    @Override
    public void onPlaybackStateChanged(MediaPlayBackState state) {
        if (ocsController != null) {
            Logger3.d("MediaSession", "notifyUpdatePlayState --> playbackState :: " + state);
            switch (state) {
                case MEDIA_PLAY_BACK_STATE_PLAY:
                    if (isPlayerRunning() && ActivityLifecycleHelper.getInstance(getApplicationInstance()).isActivityInForeground(getActivity().getClass().getName())) {
                        ocsController.resume();

                        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    }
                    break;
                case MEDIA_PLAY_BACK_STATE_PAUSE:
                    if (ocsController.isPrepared() && ocsController.isPlaying()) {
                        ocsController.setPausedByUser(true);
                        ocsController.pause();

                        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    }
                    break;
                case MEDIA_PLAY_BACK_STATE_NEXT:
                    loadNextProgram(false, true);
                    break;
                case MEDIA_PLAY_BACK_STATE_PREVIOUS:
                    loadProgramDetailAuto();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Field initializers run during construction, so the filter and receiver already exist when
     * onCreate registers them.
     */
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Unplugging headphones pauses a playing stream without setting the paused-by-user flag.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing() && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Logger3.d("MediaSession", "ACTION_AUDIO_BECOMING_NOISY --> pauseOCSPlayer");
                if (ocsController != null && ocsController.isPrepared() && ocsController.isPlaying()) {
                    ocsController.pause();
                }
            }
        }
    };

    /**
     * java.util.Observable notifies on the caller's thread, so handling is handed to
     * MainThreadDispatcher. Event types from LiveEventObservable: 13 reloads the player, 16
     * dismisses the prompt, 17 applies a created rating, 18 advances a finished program and tracks
     * the closed dialog, 19 makes the host re-check. Integer arguments from other observables: 1
     * finishes the activity, 2 pauses a playing player as a user pause.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (isActivityFinished()) {
            return;
        }
        MainThreadDispatcher.INSTANCE.runOnMainThread(new Function0<Unit>() {
            @SuppressWarnings("unchecked")
            @Override
            public Unit invoke() {
                if (o instanceof LiveEventObservable) {
                    if (((LiveEventObservable) o).getEventType() == 13) {
                        ocsController.reload() ;
                    } else if (((LiveEventObservable) o).getEventType() == 16) {
                        dismissEvaluatePrompt();
                    } else if (((LiveEventObservable) o).getEventType() == 17) {
                        if (arg instanceof RatingCreateVo) {
                            onRatingCreated((RatingCreateVo)arg);
                        }
                    } else if (((LiveEventObservable) o).getEventType() == 18) {
                        Logger3.d(TAG, "收到关闭评价弹框通知, 视频播放" + (playbackCompleted ? "结束，开始播放下一节" : "未完"));
                        if (playbackCompleted) {
                            loadNextProgram(false, false);
                        }
                        ContentTracker.trackEvaluateDialogClosed(getActivity());
                    } else if (((LiveEventObservable) o).getEventType() == 19) {
                        if (contentListener != null) {
                            contentListener.checkEvaluateCondition();
                        }
                    }
                } else if (arg instanceof Integer) {
                    int event = (Integer) arg;
                    if (event == 1) {
                        // 退出课程
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (event == 2) {
                        if (ocsController.isPlaying()) {
                            ocsController.setPausedByUser(true);
                            ocsController.pause();
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Needs a bound program; returns 0 when it has no user card.
     */
    private long getVideoUserId() {
        return programDetail.getUserCard() != null ? programDetail.getUserCard().getUserId() : 0;
    }

    /**
     * Removes any top margin from the player view, and does nothing if the margin is already 0 or
     * the view is absent.
     */
    public void resetOcsTopMargin() {
        if (ocsPlayerView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ocsPlayerView.getLayoutParams();
        Logger3.d("OcsView_Marin_Top " + layoutParams.topMargin);
        Logger3.d("OcsView_Y " + ocsPlayerView.getY());
        Logger3.d("OcsView_height " + ocsPlayerView.getHeight());
        if (layoutParams.topMargin != 0) {
            layoutParams.topMargin = 0;
            ocsPlayerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * True when there is no player view, or when the view sits at y 0 with its layout height equal
     * to the given one.
     */
    public boolean isOcsLayoutAt(int height) {
        if (ocsPlayerView == null) {
            return true;
        }
        Logger3.d("OcsView_Y " + ocsPlayerView.getY() + " height " + ocsPlayerView.getHeight() + " layoutParams Height " + ocsPlayerView.getLayoutParams().height);
        return ocsPlayerView.getY() == 0 && ocsPlayerView.getLayoutParams().height == height;
    }

    /**
     * Acts only when the player view is offset from y 0. It sets the height, clears the margin and
     * offset, and applies them once more 100 ms later.
     */
    public void adjustOcsHeight(int height) {
        if (ocsPlayerView == null) {
            return;
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ocsPlayerView.getLayoutParams();
        Logger3.d("OcsView_Marin_Top " + layoutParams.topMargin);
        Logger3.d("OcsView_Y " + ocsPlayerView.getY());
        Logger3.d("OcsView_Height " + ocsPlayerView.getHeight());
        if (ocsPlayerView.getY() != 0.0f) {
            layoutParams.height = height;
            layoutParams.topMargin = 0;
            ocsPlayerView.setLayoutParams(layoutParams);
            ocsPlayerView.setY(0.0f);
            // 布局稳定后再次应用一次
            ocsPlayerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ocsPlayerView == null) {
                        return;
                    }
                    ocsPlayerView.setLayoutParams(layoutParams);
                    ocsPlayerView.setY(0.0f);
                    ocsPlayerView.invalidate();
                    Logger3.d("--- after delay ---");
                    Logger3.d("OcsView_Marin_Top " + layoutParams.topMargin);
                    Logger3.d("OcsView_Y " + ocsPlayerView.getY());
                    Logger3.d("OcsView_Height " + ocsPlayerView.getHeight());
                }
            }, 100);
        }
    }

    /**
     * Only the fixed landscape and reverse-landscape requests count; sensor-driven landscape
     * values return false.
     */
    private boolean isAutoHideStatus(int activityInfo) {
        return activityInfo == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                activityInfo == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Nullable
    @Override
    public String getPageName() {
        return "https://www.learning.example/fake_url/jump_from_app?source=4.2.2";
    }

    /**
     * Callbacks to the host screen. Every call in this class is guarded by a null check on
     * contentListener.
     */
    public interface ContentFragmentListener {
        void setEvaluateShown(boolean shown);
        void updateRatingInfo(UserRatingInfo ratingInfo, int playEvaluateCount);
        void setNextVideoId(String videoId);
        void dismissEvaluate();
        void updateReverseState(int state) ;
        void checkEvaluateCondition();
        boolean isCommentTipsShown() ;
        void updateEvaluateState(int state);
        void refreshBottomBar();
        void onCommentRequested();
    }
}
