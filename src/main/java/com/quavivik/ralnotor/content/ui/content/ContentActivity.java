/*
 * Hosts one program's detail screen: a player fragment inside a collapsing app bar, a detail
 * fragment below it, and a bottom action bar. LiveData from ProgramViewModel drives the screen,
 * carrying the loaded detail, the page state, bottom-bar visibility and series refresh, and each
 * emission updates the views and both fragments. Every reload goes through onCommentRequested,
 * which calls resetContent to clear the per-program state and then asks the detail fragment to
 * load again; a new intent, the next video, an account change and notify-center events all take
 * this route. Player events are mirrored to a MediaBrowserCompat session controller that is
 * connected in onStart and dropped in onStop. When no controller is connected, the playback state
 * is written straight to MediaSessionManager instead.
 */
package com.quavivik.ralnotor.content.ui.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.api.promote.model.PromoteContentType;
import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.api.promote.model.PromoteShareInfoVo;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.mediasession.MediaSessionService;
import com.quavivik.ralnotor.content.object.BannerInfoVO;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramState;
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel;
import com.quavivik.ralnotor.content.ui.widget.ContentBottomView;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.share.model.CCMiniProgramShareMedia;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.social.sdk.SocialSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o.AccountListenerHub;
import o.AccountSdk;
import o.AccountSession;
import io.reactivex.functions.Action;
import o.ActivityHelper;
import o.AlertDialogBuilder;
import o.ApiFactory;
import o.AutoDisposeHelper;
import o.BooleanCallback;
import o.CallStateChecker;
import o.Callback;
import util.ClickUtils;
import io.reactivex.functions.Consumer;
import o.ContentRecorder;
import o.ContentTracker;
import o.ContentUtils;
import o.CoverCache;
import o.DataMapper;
import o.DensityUtils;
import o.DeviceUtils;
import io.reactivex.disposables.Disposable;
import o.DownloadCallback;
import o.DownloadHelper;
import o.DownloadInfoCallback;
import o.DownloadListener;
import o.DownloadManager;
import o.DownloadStatusMapper;
import o.EvaluateTracker;
import o.EventTracker2;
import o.GroupEventObservable;
import o.GroupExitNavigator;
import o.GroupLiveLookup;
import o.GroupNavigator;
import o.GroupRouter;
import o.ImageLoader2;
import o.IoScheduler;
import o.LayoutUtils;
import o.Logger3;
import o.LoginCallbackHolder;
import o.MainThreadScheduler;
import o.MediaSessionManager;
import o.MessageSyncHelper;
import o.MultiWindowChecker;
import o.NotifyListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.OcsPlayerController;
import o.PlaybackController;
import o.ProgramNotifyObservable;
import o.ProgramPageStateVo;
import o.ProgramService;
import o.PromoteApi;
import o.ProxyFactory;
import o.RatingCheckCallback;
import o.RatingService;
import o.RatingStateManager;
import o.RecordHelper;
import o.RemindPreferences;
import io.reactivex.disposables.CompositeDisposable;
import o.ResultCallback;
import o.ReverseCallback;
import o.ReverseHelper;
import o.RxSchedulers;
import o.ScreenRotateObservable;
import o.SeriesNavigator;
import o.ServiceLocator2;
import o.ShareConstants;
import o.ShareContent;
import o.ShareDialog;
import o.StatusBarUtils;
import o.ToastUtils;
import o.ConfigStrings;
import kotlin.Unit;
import o.UrlRouter;
import o.UserCardNavigator;
import android.arch.lifecycle.ViewModelProviders;
import o.WeChatBindService;
import o.WeChatShareService;

/**
 * Acts as the click listener for its own views, the holder of the OCS player callback, the
 * ContentPlayerFragment listener, and a java.util.Observer of three notify-center observables.
 * Most view fields are bound once in initViews. The per-program fields are cleared by resetContent
 * before each load.
 */
public class ContentActivity extends AbstractActivity implements View.OnClickListener, OcsPlayerController.OcsPlayerCallbackHolder, ContentPlayerFragment.ContentFragmentListener, Observer {
    private static final String TAG = "ContentActivity";

    /**
     * Intent extra keys. start writes all of them. onCreate reads the content id, the series id (a
     * string parsed to a long), the seek position and fromProgramList. onNewIntent reads the
     * status and the series id again.
     */
    public static final String CONTENT_ID_KEY = "content_id";
    public static final String CONTENT_STATUS_KEY = "content_status";
    public static final String SERIES_ID_KEY = "series_id";
    public static final String TAB_KEY = "tab";
    public static final String SEEK_POS_KEY = "seek_pos";
    public static final String FROM_PROGRAM_LIST_KEY = "fromProgramList";
    /**
     * Only an activity result carrying this request code together with RESULT_FINISH closes this
     * screen; every other result is ignored.
     */
    private static final int REQUEST_CODE = 0x01;
    public static final int RESULT_FINISH = 0x03;

    public static final int RESULT_CODE_TWO = 0x02;
    /**
     * Sentinel used when the seek extra is absent. It is passed unchanged to
     * ContentPlayerFragment.newInstance.
     */
    private static final int NO_SEEK_POS = -1;

    /**
     * Id of the program on screen. getProgramId parses it to a long. switchContent replaces it
     * only after the old id has been recorded.
     */
    private String contentId;
    private boolean fromProgramList;
    /**
     * Stays 0 when the series extra is missing or not numeric, because the parse failure is only
     * logged.
     */
    private long seriesId;
    private int seekPos = NO_SEEK_POS;

    private FrameLayout playerContainer;
    private AppBarLayout appBar;
    /**
     * Player height computed by adjustPlayerHeight. It is reapplied to the app bar on each return
     * to portrait, after landscape set the bar to MATCH_PARENT.
     */
    private int appBarHeight;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private RelativeLayout customBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private TextView playNowView;
    /**
     * Mirrors the last COLLAPSED or EXPANDED state reported by the app bar offset listener. Any
     * intermediate offset counts as not expanded.
     */
    private boolean appBarExpanded = true;
    /**
     * Set when playback has to wait for the app bar's expand animation. The EXPANDED branch of the
     * offset listener consumes it and clears it.
     */
    private boolean playWhenExpanded = false;
    private LinearLayout loadingView;

    private RelativeLayout bottomLayout;
    /**
     * Holds the play-count request and the evaluate-tip timer. clearDisposables empties it on each
     * content switch, and onDestroy empties it on teardown. Other requests are tied to the
     * activity through AutoDisposeHelper instead.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Last value from getEvaluateVisibleLive. The bottom layout is shown only when this is true
     * and fullScreen is false.
     */
    private boolean bottomVisible = true;
    /**
     * True only between a landscape configuration change and the next portrait one. While it is
     * set, the bottom bar and the entrance views stay hidden.
     */
    private boolean fullScreen = false;
    private ContentBottomView bottomView;
    private ImageView bottomShadow;
    private FrameLayout witchLayout;
    private TextView witchText;
    /**
     * Set only after queryCustomStatus reports show type 1. It lets the portrait branch of
     * onConfigurationChanged show the entrance again without a new query.
     */
    private boolean witchShown = false;
    /**
     * Last custom-status result. The entrance click needs its mini-program info, and a failed
     * query sets it back to null so the click does nothing.
     */
    private WXCustomStatusModel wxStatus;

    private ContentPlayerFragment playerFragment;
    private ProgramDetailFragment detailFragment;
    private ProgramViewModel programViewModel;
    private RelativeLayout promoteContainer;
    /**
     * Set by applyPromoteConfig from the "content_activity" config value. The close button,
     * resetContent and a detail with ads disabled clear it. While it is true, updateWitchEntrance
     * keeps the entrance hidden.
     */
    private boolean promoteShown;
    /**
     * Target URL of the promote image. The image click opens it only while promoteShown is true
     * and the URL is not empty.
     */
    private String promoteUrl;
    private TextView evaluateTipVertical;
    private TextView evaluateTip;
    /**
     * True while the evaluate tip's three-second window is open. scheduleEvaluateHide clears it
     * when the timer completes, and resetContent clears it on reload.
     */
    private boolean evaluateShown;
    private View studyRemindRoot;
    private ImageView promoteImage;
    private ImageView reviewSaleClose;
    private RelativeLayout reviewSaleContainer;

    private LiveSaleView liveSaleView;

    /**
     * Group of the loaded program. cancelGroupNotify removes the listener registered under this
     * id, so the old listener must be removed before the id changes.
     */
    private long groupId;
    /**
     * Set by the sale close button. Only the landscape layout honours it, and it is never reset in
     * this class.
     */
    private boolean reviewSaleDismissed = false;

    /**
     * Records a group event that arrived while the activity was not resumed. onResume turns it
     * into a reload and clears it.
     */
    private boolean pendingRefresh;
    /**
     * True between onResume and onPause. update() reads it to decide between reloading now and
     * deferring the reload.
     */
    private boolean resumed;
    private DownloadListener downloadListener;
    private OCSDownloadInfo downloadInfo;
    private ProgramDetailVo programDetail;
    private ProgramService programService = ApiFactory.create(ProgramService.class);
    private PromoteInfoVo promoteInfo;
    private PromoteApi promoteApi = ApiFactory.create(PromoteApi.class);
    /**
     * Registered with the lowest priority. On an account change it posts to the UI thread, drops
     * the loaded detail and reloads, so detail-dependent handlers skip their work until fresh data
     * arrives.
     */
    private NotifyListener accountListener = new NotifyListener(ListenerPriority.LOWEST) {
        @Override
        public void onAccountChanged() {
            super.onAccountChanged();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    programDetail = null;
                    onCommentRequested();
                }
            });
        }
    };
    /**
     * Whether the evaluate view should appear in fullscreen. applyFullScreenUi reapplies it on
     * each rotation into landscape.
     */
    private boolean evaluateVisible;
    private Dialog dialog;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. dispatchTouchEvent compares them with
     * ACTION_UP to detect a vertical swipe.
     */
    private float touchDownY;
    private float touchDownX;
    private boolean liveSaleActive = false;
    /**
     * The active flag from the last applyOrientation call. The player is muted while it is false,
     * and onConfigurationChanged resets it to false after handling each rotation.
     */
    private boolean orientationFlag = false;
    /**
     * Last value from updatePageActive. It is pushed to the player fragment again on each
     * orientation change.
     */
    private boolean pageActive = true;
    private MediaBrowserCompat mediaBrowser;
    /**
     * Non-null only between a successful onConnected and the next onStop. Every player callback
     * null-checks it and falls back to MediaSessionManager.
     */
    private MediaControllerCompat mediaController;

    /**
     * Runs on each successful connect from onStart. It resubscribes to the browser root and builds
     * a controller from the session token, so playback commands can travel through transport
     * controls.
     */
    private MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            // Unsubscribing first keeps exactly one subscription on the root, even though a
            // connect happens on every onStart.
            mediaBrowser.unsubscribe(mediaBrowser.getRoot());
            mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);

            MediaSessionCompat.Token sessionToken = mediaBrowser.getSessionToken();
            // If the controller cannot be built, mediaController stays null and the player
            // callbacks set playback state directly.
            try {
                mediaController = new MediaControllerCompat(ContentActivity.this, sessionToken);
                mediaController.registerCallback(controllerCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            Logger3.d("MediaSession", "onConnected || sessionToken :: " + sessionToken);
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            Logger3.d("MediaSession", "onConnectionFailed");
        }
    };

    /**
     * Only logs results. The browsed children are not used by this screen.
     */
    private MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children, @NonNull Bundle options) {
            super.onChildrenLoaded(parentId, children, options);
            Logger3.d("MediaSession", "onChildrenLoaded");
        }

        @Override
        public void onError(@NonNull String parentId) {
            super.onError(parentId);
            Logger3.d("MediaSession", "onError");
        }
    };

    /**
     * Logs session destruction and session events. The playback, metadata and audio overrides only
     * call super.
     */
    private MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Logger3.d("MediaSession", "onSessionDestroyed");
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            Logger3.d("MediaSession", "onSessionEvent || event :: " + event);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }
    };

    /**
     * Does nothing when the content id is empty. The series id travels as a string and is parsed
     * in onCreate. ActivityHelper.afterStartActivity runs only when the caller is an Activity.
     */
    public static void start(final Context context, String contentId, int status, String seriesId, int seek, String tab, boolean fromProgramList) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(CONTENT_ID_KEY, contentId);
        intent.putExtra(CONTENT_STATUS_KEY, status);
        intent.putExtra(SERIES_ID_KEY, seriesId);
        intent.putExtra(SEEK_POS_KEY, seek);
        intent.putExtra(TAB_KEY, tab);
        intent.putExtra(FROM_PROGRAM_LIST_KEY, fromProgramList);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityHelper.afterStartActivity(context);
        }
    }

    /**
     * Sets layout mode -1 and prepares the status bar as side effects, then always returns false.
     */
    @Override
    public boolean isCreateHookEnabled() {
        setLayoutMode(-1);
        StatusBarUtils.setupStatusBar(this);
        return false;
    }

    /**
     * Reads the extras before initViews, because initViews passes contentId, seekPos,
     * fromProgramList and seriesId to the two fragments. The LiveData observers registered here
     * fire only once the lifecycle reaches STARTED, which is after initViews has bound the views
     * they touch.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cc_content_activity_content_refactor);
        Intent intent = getIntent();
        contentId = intent.getStringExtra(CONTENT_ID_KEY);
        String seriesIdString = intent.getStringExtra(SERIES_ID_KEY);
        // A missing extra gives a null string, and Long.parseLong throws NumberFormatException for
        // it, so seriesId keeps its default of 0.
        try {
            seriesId = Long.parseLong(seriesIdString);
        } catch (NumberFormatException e) {
            Logger3.e(TAG, e.getMessage());
        }
        seekPos = intent.getIntExtra(SEEK_POS_KEY, NO_SEEK_POS);
        fromProgramList = intent.getBooleanExtra(FROM_PROGRAM_LIST_KEY, false);
        // Scoped to this activity, so the same view model instance survives configuration changes.
        programViewModel = ViewModelProviders.of(this).get(ProgramViewModel.class);
        Logger3.d("ProgramViewModel", "INIT :: " + programViewModel.hashCode());
        observeProgramDetail();
        observeLoadingStatus();
        observeBottomLayoutVisibility();
        observeProgramRefresh();
        registerObservers();
        initViews();

        // Only created here. onStart connects it and onStop disconnects it.
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MediaSessionService.class),
                connectionCallback,
                null);
    }

    /**
     * True shows the bar and passes padding 1 to the detail fragment when the bottom view is in
     * the no-permission state, and 0 otherwise, then re-evaluates the evaluate tip. False hides
     * the bar, passes -1 and hides the tip.
     */
    private void observeBottomLayoutVisibility() {
        programViewModel.getEvaluateVisibleLive().observe(this, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is ignored, which leaves the bar as it was.
                if (aBoolean == null) {
                    return;
                }
                bottomVisible = aBoolean;
                bottomLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                if (aBoolean) {
                    if (bottomView.getViewState() == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode()) {
                        detailFragment.updateBottomPadding(1);
                    } else {
                        detailFragment.updateBottomPadding(0);
                    }
                    updateEvaluateTip();
                } else {
                    detailFragment.updateBottomPadding(-1);
                    hideReviewTip();
                }
            }
        });
    }

    /**
     * Each series refresh re-queries download state for the current program. It is skipped while
     * no detail has loaded yet.
     */
    private void observeProgramRefresh() {
        programViewModel.getSeriesRefreshLive().observe(this, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (programDetail == null) {
                    return;
                }
                queryDownloadInfo(programDetail);
            }
        });
    }

    /**
     * Maps page states onto the loading overlay. The no-permission states also adopt a detail if
     * one is attached, and then switch the page to the evaluate layout.
     */
    private void observeLoadingStatus() {
        programViewModel.getPageStateLive().observe(this, new android.arch.lifecycle.Observer<ProgramPageStateVo>() {
            @Override
            public void onChanged(@Nullable ProgramPageStateVo programPageStateVo) {
                if (programPageStateVo == null) {
                    return;
                }

                // Success, deleted and not-exist only hide the overlay. Loading shows it, and the
                // overlay consumes its own clicks in onClick.
                switch (programPageStateVo.getPageState()) {
                    case STATUS_SUCCESS:
                    case STATUS_DELETED:
                    case STATUS_NOT_EXIST:
                        loadingView.setVisibility(View.GONE);
                        break;
                    case STATUS_LOADING:
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_NORMAL_NO_PERMISSION:
                    case STATUS_SERVER_NO_PERMISSION:
                        loadingView.setVisibility(View.GONE);
                        // Adopts the partial detail. When the group differs, the listener for the
                        // old group is removed while groupId still holds the old id, and then
                        // groupId is updated.
                        if (programPageStateVo.getDetail() != null) {
                            programDetail = programPageStateVo.getDetail();
                            if (groupId != programPageStateVo.getDetail().getGroupId()) {
                                cancelGroupNotify();
                            }
                            groupId = programPageStateVo.getDetail().getGroupId();
                        }
                        showEvaluateState();
                        break;
                    // A failed load with a refresh option hides the overlay and switches to the
                    // no-permission layout, which hides the bottom bar.
                    case STATUS_LOADING_FAILED_REFRESH:
                        loadingView.setVisibility(View.GONE);
                        showNoPermissionState();
                        break;
                    // Opens the redirect URL only when one is present. It then applies the
                    // evaluate layout and continues into default to hide the overlay.
                    case STATUS_SERVER_REDIRECT_ERROR:
                        String redirectUrl = programPageStateVo.getRedirectUrl();
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            UrlRouter.getInstance().open(ContentActivity.this, redirectUrl);
                        }
                        showEvaluateState();
                        // falls through to hide the loading view
                    default:
                        loadingView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Main detail flow. It handles group registration, tracking, the share and promote state, the
     * bottom bar, player binding and the end-of-live sale entrance, in that order.
     */
    private void observeProgramDetail() {
        programViewModel.getDetailLive().observe(this, new android.arch.lifecycle.Observer<ProgramDetailVo>() {
            @Override
            public void onChanged(@Nullable ProgramDetailVo programDetailVo) {
                if (programDetailVo == null) {
                    return;
                }
                programDetail = programDetailVo;
                // A live program the user may play is handed to the live room, and this screen
                // finishes and returns before any other setup runs.
                if (programDetailVo.hasPlayPermission() && programDetailVo.isInLive()) {
                    GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
                    if (router != null) {
                        router.openLiveRoom(ContentActivity.this, programDetailVo.getGroupId());
                    }
                    finish();
                    ActivityHelper.afterFinish(ContentActivity.this);
                    return;
                }
                // On a group change the old listener is removed first, because removal is keyed by
                // the current groupId. A new listener is then registered, and it leaves the screen
                // through exitGroup when a Close notification arrives.
                if (groupId != programDetailVo.getGroupId()) {
                    cancelGroupNotify();
                    groupId = programDetailVo.getGroupId();
                    groupNotifyCallback = new Callback<GroupNotifyInfo>() {
                        @Override
                        public void onResult(GroupNotifyInfo result) {
                            if (result.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                                exitGroup();
                            }
                        }
                    };
                    ProxyFactory.getInstance().getGroupProxy().addGroupNotifyListener(programDetailVo.getGroupId(), groupNotifyCallback);
                }
                // Tracks the view with the live-status text, the user id and the video id, then
                // fetches promote info, which decides the share icon.
                ContentTracker.trackProgramView(ContentActivity.this, programDetailVo.getLiveStatusDesc(),
                        AccountSdk.getInstance().getUserId(), String.valueOf(programDetailVo.getVideoId()));
                loadPromoteInfo();
                customBar.setBackgroundResource(R.drawable.cc_content_bg_actionbar_gradient);
                titleView.setText(programDetailVo.getVideoName());

                // Scrolling stays off until player callbacks such as onPause or onComplete turn it
                // back on.
                setAppBarScrollEnabled(false);

                // Chooses the bottom-bar mode from the purchase requirement, the live status and
                // whether the current user is the creator.
                loadDownloadInfo(programDetailVo);
                if (playerFragment != null) {
                    // Passes series id 0 when the detail has no series info.
                    playerFragment.bindProgram(programDetail, programDetail.getSeriesInfo() != null ? programDetail.getSeriesInfo().getSeriesId() : 0);
                }
                // With ads enabled, the config value decides the promote banner. Otherwise the
                // banner is cleared and the entrance is re-evaluated, since the entrance stays
                // hidden only while promoteShown is true.
                if (programDetailVo.getAdEnable()) {
                    applyPromoteConfig();
                } else {
                    promoteShown = false;
                    promoteUrl = "";
                    promoteContainer.setVisibility(View.GONE);
                    updateWitchEntrance();
                }

                // For a program whose live state has ended, the sale flag is reset and
                // LiveSaleView fetches sale info again, which later calls updateLiveSale.
                if (programDetailVo.getLiveStatus() == ProgramState.LIVE_END_STATE.getState()) {
                    liveSaleActive = false;
                    showLiveSale();
                }
            }
        });
    }

    /**
     * Locks portrait, pins the app bar, hides the share button and shows the bottom bar with a
     * transparent top bar. showLiveSaleState then fills the bar with banner data.
     */
    private void showEvaluateState() {
        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        setAppBarScrollEnabled(false);
        shareButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        customBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        showLiveSaleState();
    }

    /**
     * Same portrait lock and pinning as showEvaluateState, except that the bottom bar is hidden
     * and the detail fragment gets padding -1.
     */
    private void showNoPermissionState() {
        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        setAppBarScrollEnabled(false);
        shareButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        detailFragment.updateBottomPadding(-1);
        customBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Decides whether the entrance is shown. It stays hidden when restricted, while the promote
     * banner shows, with no detail, or when the live status is neither 0 nor 11. Otherwise status
     * 0 queries with SCENE_TRAILER and status 11 with SCENE_REVIEW, and the callback decides
     * visibility.
     */
    private void updateWitchEntrance() {
        if (ContentUtils.Companion.isRestricted()) {
            witchShown = false;
            witchLayout.setVisibility(View.GONE);
            return;
        }
        // Cleared before the asynchronous query, so a stale true cannot bring the entrance back on
        // rotation if the query fails or says hide.
        witchShown = false;
        if (promoteShown || programDetail == null) {
            witchLayout.setVisibility(View.GONE);
            return;
        }
        int scene;
        if (programDetail.getLiveStatus() == 0) {
            scene = WXBindConfigModel.SCENE_TRAILER;
        } else if (programDetail.getLiveStatus() == 11) {
            scene = WXBindConfigModel.SCENE_REVIEW;
        } else {
            witchLayout.setVisibility(View.GONE);
            return;
        }

        // The third argument is false. Both callbacks run the view updates below directly.
        ServiceLocator2.getInstance().getService(WeChatBindService.class).queryCustomStatus(this, programDetail.getGroupId(), false,
                scene, new Function1<WXCustomStatusModel, Unit>() {
                    @Override
                    public Unit invoke(WXCustomStatusModel wxCustomStatusModel) {
                        wxStatus = wxCustomStatusModel;
                        // isSuccess and getShowType are boxed, so each is null-checked before it
                        // is unboxed. Any null, a false success flag or a missing type hides the
                        // entrance.
                        if (wxCustomStatusModel == null || wxCustomStatusModel.isSuccess() == null
                                || !wxCustomStatusModel.isSuccess() || wxCustomStatusModel.getShowType() == null) {
                            witchLayout.setVisibility(View.GONE);
                        } else if (wxCustomStatusModel.getShowType().intValue() == 1) {
                            reportWitchEntranceShow();
                            witchShown = true;
                            // In fullscreen the entrance stays hidden, but witchShown is already
                            // true, so returning to portrait shows it.
                            if (fullScreen) {
                                witchLayout.setVisibility(View.GONE);
                            } else {
                                witchLayout.setVisibility(View.VISIBLE);
                            }
                            // The label is hidden when empty or longer than six characters.
                            // Exactly six characters use size 9, and shorter labels use 10, both
                            // in sp. For example, a 6-character name gets 9, a 3-character name
                            // gets 10, and a 7-character name hides the label.
                            if (TextUtils.isEmpty(wxCustomStatusModel.getEntranceName())
                                    || wxCustomStatusModel.getEntranceName().length() > 6) {
                                witchText.setVisibility(View.GONE);
                            } else {
                                witchText.setText(wxCustomStatusModel.getEntranceName());
                                if (wxCustomStatusModel.getEntranceName().length() == 6) {
                                    witchText.setTextSize(9);
                                } else {
                                    witchText.setTextSize(10);
                                }
                            }
                        } else {
                            witchLayout.setVisibility(View.GONE);
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        wxStatus = null;
                        witchLayout.setVisibility(View.GONE);
                        return null;
                    }
                });
    }

    /**
     * Watches every gesture before the children see it and always passes the event on to super.
     * Only ACTION_UP can toggle the bottom view, and only while that view is in the no-permission
     * state.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getRawY();
                touchDownX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // Threshold is half the scaled touch slop, using integer division. A slop of 16 px
                // gives 8 px, and a slop of 15 px gives 7 px.
                if (Math.abs(ev.getRawY() - touchDownY)
                        > ViewConfiguration.get(ContentActivity.this).getScaledTouchSlop() / 2) {
                    if (bottomView.getViewState() == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode()) {
                        // In expand mode 1, any vertical move past the threshold toggles, up or
                        // down. In mode 0, only an upward move that started inside the bottom view
                        // toggles.
                        boolean swipeUp = bottomView.getExpandMode() == 1;
                        boolean swipeDown = bottomView.getExpandMode() == 0
                                && isPointInView(bottomView, (int) touchDownX, (int) touchDownY)
                                && touchDownY - ev.getRawY() > ViewConfiguration.get(ContentActivity.this).getScaledTouchSlop() / 2;
                        if (swipeUp || swipeDown) {
                            bottomView.toggle();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses screen coordinates and the measured size, with all four edges inclusive. A view at left
     * 0, top 1500 and 1080 by 300 in size contains (1080, 1800) but not (1081, 1800).
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        } else {
            int[] l = new int[2];
            view.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left && x <= right) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Exceptions from connect are only printed. The controller then stays null and playback state
     * falls back to MediaSessionManager.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            mediaBrowser.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the controller callback and nulls the controller before disconnecting, so later
     * player callbacks use the MediaSessionManager fallback.
     */
    @Override
    public void onStop() {
        super.onStop();

        Logger3.d("MediaSession", "ContentActivity onStop --> ");

        MediaControllerCompat controller = mediaController;
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
            mediaController = null;
        }

        try {
            mediaBrowser.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers everything that onDestroy later removes through unregisterObservers. That covers
     * the download listener, the account listener, and this activity as observer of the
     * program-notify, screen-rotate and group-event observables, which all arrive in update().
     */
    private void registerObservers() {
        downloadListener = new DownloadListener() {

            @Override
            public void onStatusChanged(final Object object) {
                updateStatus((OCSDownloadInfo) object);
            }

            public void updateStatus(final OCSDownloadInfo downloadInfo) {
                Logger3.d(TAG, "onUpdateDownloadStatus : " + downloadInfo.getStatus());
                // Only events whose courseware id matches the loaded program are applied. The info
                // is kept so the cache button can pass it to DownloadHelper.
                if (programDetail != null && programDetail.getCoursewareInfo() != null
                        && programDetail.getCoursewareInfo().getCoursewareId() == downloadInfo.getCoursewareId()) {
                    Logger3.d(TAG, "onUpdateDownloadStatus>> current video");
                    ContentActivity.this.downloadInfo = downloadInfo;
                    updateDownloadStatus(DownloadStatusMapper.toBottomState(downloadInfo.getStatus()));
                }
            }

            // Batch status changes are ignored. Only single updates reach the bottom bar.
            @Override
            public void onStatusesChanged(final Object[] objects) {

            }
        };
        DownloadManager.getInstance().addListener(downloadListener);
        AccountListenerHub.getInstance().addNotifyListener(accountListener);
        ProxyFactory.getInstance().getNotifyCenter().getProgramNotifyObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getScreenRotateObservable().addObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getGroupEventObservable().addObserver(this);
    }

    /**
     * Mirrors registerObservers exactly, and also drops any group notify listener.
     */
    private void unregisterObservers() {
        cancelGroupNotify();
        DownloadManager.getInstance().removeListener(downloadListener);
        AccountListenerHub.getInstance().removeNotifyListener(accountListener);
        ProxyFactory.getInstance().getNotifyCenter().getProgramNotifyObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getScreenRotateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getNotifyCenter().getGroupEventObservable().deleteObserver(this);
    }

    /**
     * Removes by the current groupId. Callers must therefore call it before groupId is reassigned,
     * or the old group's listener would stay registered.
     */
    private void cancelGroupNotify() {
        if (groupNotifyCallback != null) {
            ProxyFactory.getInstance().getGroupProxy().removeGroupNotifyListener(groupId);
            groupNotifyCallback = null;
        }
    }


    /**
     * Non-null exactly while a group notify listener is registered for groupId.
     */
    private Callback<GroupNotifyInfo> groupNotifyCallback;

    /**
     * Stores the new intent first, so the getIntent call below reads it. The content switches when
     * the id differs, or when the id matches but the intent's status differs from the loaded live
     * status. For example, the same id with status 11 while the detail has status 0 reloads, and
     * the same id with no detail loaded is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Logger3.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        String newContentId = intent.getStringExtra(CONTENT_ID_KEY);
        int status = intent.getIntExtra(CONTENT_STATUS_KEY, 0);
        // The generic catch covers a null series string. In that case the previous seriesId is
        // kept.
        final String seriesIdString = getIntent().getStringExtra(SERIES_ID_KEY);

        try {
            seriesId = Long.parseLong(seriesIdString);
        } catch (Exception e) {
            Logger3.e(TAG, e.getMessage());
        }

        // No switch happens when either id is empty.
        if (TextUtils.isEmpty(newContentId) || TextUtils.isEmpty(contentId)) {
            return;
        }
        if (!contentId.equals(newContentId)) {
            switchContent(newContentId);
        } else if (programDetail != null && status != programDetail.getLiveStatus()) {
            switchContent(newContentId);
        }
    }

    /**
     * Called by the player fragment to move to the next video. The request is ignored when it
     * names the current one or when no content is loaded.
     */
    @Override
    public void setNextVideoId(String nextVideoId) {
        if (TextUtils.isEmpty(contentId) || contentId.equals(nextVideoId)) {
            return;
        }
        switchContent(nextVideoId);
    }

    /**
     * Pauses the player and cancels pending requests, then records the old content id before
     * replacing it. The reload then starts through onCommentRequested.
     */
    private void switchContent(String newContentId) {
        pausePlayback();
        clearDisposables();
        ContentRecorder.record(this, contentId, false);
        contentId = newContentId;
        onCommentRequested();
    }

    /**
     * Returns the UI and the shared singletons to the pre-load state. It must run before each
     * load, so that detail callbacks start from a clean bar, hidden tips and an expanded, pinned
     * app bar.
     */
    private void resetContent() {
        programDetail = null;
        toolbar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        shareButton.setImageResource(R.drawable.cc_xml_common_btn_share);
        updateShareIcon(R.drawable.cc_xml_common_btn_share);
        promoteInfo = null;
        customBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        playNowView.setVisibility(View.GONE);
        studyRemindRoot.setVisibility(View.GONE);
        if (detailFragment != null) {
            detailFragment.resetState();
        }
        // Keeps the bottom bar hidden while in landscape fullscreen.
        bottomLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        bottomView.reset();
        evaluateShown = false;
        evaluateVisible = false;
        evaluateTip.setVisibility(View.GONE);
        evaluateTipVertical.setVisibility(View.GONE);
        // Marks the bar expanded before the non-animated expand, so the next offset callback
        // agrees with the flag.
        appBarExpanded = true;
        appBar.setExpanded(true, false);
        setAppBarScrollEnabled(false);
        pageActive = true;
        if (playerFragment != null) {
            playerFragment.resetState();
        }

        // Clears cached cover data and publishes the emptied metadata. Playback is stopped through
        // the controller when one exists, and CallStateChecker is told nothing is playing.
        CoverCache.getInstance().reset();
        MediaSessionManager.getInstance().setMetadata(CoverCache.getInstance().buildMetadata());
        if (mediaController != null && mediaController.getTransportControls() != null) {
            mediaController.getTransportControls().stop();
        }
        CallStateChecker.getInstance().setPlaying(false);

        promoteShown = false;
        promoteUrl = "";
        promoteContainer.setVisibility(View.GONE);
        pendingRefresh = false;
        // Releases the live sale view. Its popup is dismissed only while the activity is not
        // finishing.
        hideLiveSaleOnDestroy();
    }

    private void pausePlayback() {
        if (playerFragment != null)
            playerFragment.setPlayerPaused(true);
    }

    private void clearDisposables() {
        disposables.clear();
    }

    /**
     * Reloads when LayoutUtils asks for it and the player is active, or when a group event was
     * deferred, and only once the detail fragment exists. The entrance is re-queried on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean active = LayoutUtils.shouldReloadOnResume() && playerFragment != null && playerFragment.isPlayerActive();
        if ((active || pendingRefresh) && detailFragment != null) {
            ContentRecorder.record(this, contentId, active);
            pendingRefresh = false;
            onCommentRequested();
        }
        updateWitchEntrance();
        resumed = true;
    }

    /**
     * Only when finishing with the player notice open, the media session and player are torn down
     * here instead of waiting for onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        if (isFinishing()) {
            if (playerFragment != null && playerFragment.isNoticeOpen()) {
                releasePlayback();
                if (playerFragment != null) {
                    playerFragment.resetViews();
                    playerFragment.stopPlayback();
                }
            }
        }
    }

    /**
     * Adds the live-status text under "type" once a detail is loaded. Otherwise only the base
     * parameters are sent.
     */
    @Override
    public void addUseTimeParams(HashMap<String, String> params) {
        super.addUseTimeParams(params);
        if (programDetail != null) {
            params.put("type", programDetail.getLiveStatusDesc());
        }
    }

    /**
     * Records the content with false, unregisters every observer and listener, releases the bottom
     * view and cancels this class's disposables. It then stops the media session, dismisses any
     * dialog and releases the sale view, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        ContentRecorder.record(this, contentId, false);
        unregisterObservers();
        bottomView.release();
        disposables.clear();

        Logger3.d("MediaSession", "ContentActivity onDestroy --> ");

        releasePlayback();
        dismissDialog();
        hideLiveSaleOnDestroy();
        super.onDestroy();
    }

    /**
     * Stops through transport controls when connected, otherwise writes STATE_STOPPED directly. It
     * disconnects the browser only if it is still connected, since onStop may already have
     * disconnected it.
     */
    private void releasePlayback() {
        CoverCache.getInstance().reset();
        MediaSessionManager.getInstance().setMetadata(CoverCache.getInstance().buildMetadata());
        if (mediaController != null && mediaController.getTransportControls() != null) {
            mediaController.getTransportControls().stop();
        } else {
            MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        }

        if (mediaBrowser.isConnected()) {
            mediaBrowser.disconnect();
        }
    }

    /**
     * Closes the screen only for REQUEST_CODE combined with RESULT_FINISH.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_FINISH) {
                this.finish();
            }
        }
    }

    /**
     * Binds every view, then sizes the player and hooks the app bar listener, configures the
     * bottom view, and finally attaches both fragments. The fragments get the ids read in
     * onCreate.
     */
    private void initViews() {
        appBar = findViewById(R.id.content_app_bar);
        collapsingToolbar = findViewById(R.id.content_collapsing_toolbar_layout);
        playerContainer = findViewById(R.id.content_player_container);

        toolbar = findViewById(R.id.content_tool_bar);
        customBar = findViewById(R.id.content_custom_bar);
        backButton = findViewById(R.id.content_btn_back);
        titleView = findViewById(R.id.content_title);
        playNowView = findViewById(R.id.content_play_now);
        shareButton = findViewById(R.id.content_btn_share);
        shareButton.setVisibility(View.GONE);

        evaluateTipVertical = findViewById(R.id.content_evaluate_tip_vertical);
        evaluateTip = findViewById(R.id.content_evaluate_tip);
        bottomView = findViewById(R.id.content_bottom_view);
        loadingView = findViewById(R.id.content_loading_view);
        bottomLayout = findViewById(R.id.content_bottom_layout);
        // The bottom view animates bottomLayout, its container, and not only itself.
        bottomView.setAnimatorView(bottomLayout);

        studyRemindRoot = findViewById(R.id.content_study_remind_root_view);
        View studyRemindCloseView = findViewById(R.id.content_study_remind_close);
        View studyRemindBtnOpenView = findViewById(R.id.content_study_remind_btn_open);

        promoteContainer = findViewById(R.id.relative_1212_container);
        promoteImage = findViewById(R.id.image_12_12);
        ImageView imageClose1212 = findViewById(R.id.image_12_12_close);
        bottomShadow = findViewById(R.id.content_bottom_shadow);
        witchLayout = findViewById(R.id.content_witch_layout);
        witchText = findViewById(R.id.content_witch_txt);

        reviewSaleContainer = findViewById(R.id.content_review_sale);
        reviewSaleClose = findViewById(R.id.content_review_sale_close);
        reviewSaleClose.setOnClickListener(this);

        witchLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playNowView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        studyRemindCloseView.setOnClickListener(this);
        studyRemindBtnOpenView.setOnClickListener(this);
        imageClose1212.setOnClickListener(this);
        promoteImage.setOnClickListener(this);

        // The collapsed scrim is translucent black, with alpha 0x80 of 0xFF.
        collapsingToolbar.setContentScrim(new ColorDrawable(0x80000000));

        adjustPlayerHeight();

        // Syncs the toolbar and player with the app bar position. Collapsed with an active player
        // shows back and play-now and pauses. Fully expanded hides the toolbar and resumes if
        // playback was pending. Any in-between offset pauses.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    appBarExpanded = false;
                    toolbar.setVisibility(View.VISIBLE);
                    if (isPlayerExpanded()) {
                        titleView.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        playNowView.setVisibility(View.VISIBLE);
                        // Pauses, then toggles OCS playback on the fragment.
                        playerFragment.pausePlayer();
                        if (null != playerFragment)
                            playerFragment.toggleOcsPlayback();
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                    }
                } else if (state == State.EXPANDED) {
                    // A pending play request is honoured only here, after the expand animation
                    // ends. The bar is pinned again and the flag cleared.
                    appBarExpanded = true;
                    if (isPlayerExpanded()) {
                        toolbar.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        playNowView.setVisibility(View.GONE);
                        playerFragment.clearPlayerState();

                        Logger3.d(TAG, "State.EXPANDED mNeedDoPlayWhenExpanded = " + playWhenExpanded);
                        if (playWhenExpanded) {
                            if (null != playerFragment) {
                                playerFragment.setPlayerFlag(true);
                                playerFragment.resumeIfActive();
                            }
                            setAppBarScrollEnabled(false);
                            playWhenExpanded = false;
                        }
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                } else {
                    // Intermediate offsets always pause playback and hide the floating controls.
                    appBarExpanded = false;
                    playerFragment.pausePlayer();
                    if (isPlayerExpanded()) {
                        toolbar.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        playNowView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        });

        initBottomView();

        // Fragment arguments are the content id, 0, the seek position or -1, and the
        // fromProgramList flag.
        playerFragment = ContentPlayerFragment.newInstance(contentId, 0, seekPos, fromProgramList);
        playerFragment.setOcsCallback(this);
        // Bridges each player event to the media session. Transport controls are used when a
        // controller is connected; otherwise MediaSessionManager gets the matching state. It also
        // manages the app bar scroll and the keep-screen-on flag.
        playerFragment.setPlayerCallback(new OCSPlayerCallback() {
            @Override
            public void onInitialized(OCSItemEntity ocsItemEntity) {
                super.onInitialized(ocsItemEntity);

                // Builds session metadata from the title, the current cover and the series name
                // when present. It is published only once a detail has loaded.
                if (programDetail != null) {
                    CoverCache.getInstance().setTitle(programDetail.getVideoName());
                    CoverCache.getInstance().setCover(PlaybackController.getInstance().getCover());
                    if (programDetail.getSeriesInfo() != null) {
                        CoverCache.getInstance().setAlbum(programDetail.getSeriesInfo().getSeriesName());
                    }
                    MediaSessionManager.getInstance().setMetadata(CoverCache.getInstance().buildMetadata());
                }

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().prepare();
                }
            }

            @Override
            public void onPlay(final OCSItemEntity ocsItemEntity, final int i) {

                Logger3.d("MediaSession", "onPlay :: mMediaController " + (mediaController == null ? "is" : "not") + " null");

                // In multi-window mode the player is repositioned immediately, without the 100 ms
                // delay.
                if (MultiWindowChecker.isInMultiWindow(ContentActivity.this)) {
                    changePlayerLocation(false);
                }
                // If the app bar is collapsed, playback waits for an animated expand through
                // playWhenExpanded. If it is already expanded, the bar is pinned so playback
                // cannot scroll away.
                if (isPlayerExpanded()) {
                    if (!appBarExpanded) {
                        playWhenExpanded = true;
                        appBar.setExpanded(true, true);
                    } else {
                        setAppBarScrollEnabled(false);
                    }

                }

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().play();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                }

                // Keeps the screen on while playing. onPause clears the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onPause(final OCSItemEntity ocsItemEntity, final int i, final int i1) {

                Logger3.d("MediaSession", "onPause :: mMediaController " + (mediaController == null ? "is" : "not") + " null");

                // Scrolling is re-enabled on pause only when the player is active and not
                // fullscreen.
                if (playerFragment != null && playerFragment.isPlayerActive() && !fullScreen) {
                    setAppBarScrollEnabled(true);
                }

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().pause();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onComplete(final OCSItemEntity ocsItemEntity, final int i) {

                Logger3.d("MediaSession", "onComplete :: mMediaController " + (mediaController == null ? "is" : "not") + " null");

                // On completion the fallback writes STATE_PAUSED, not STATE_STOPPED.
                setAppBarScrollEnabled(true);

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().stop();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }

            }

            @Override
            public void onError(OCSItemEntity ocsItemEntity, int ocsendTime, String ocsItemId) {
                super.onError(ocsItemEntity, ocsendTime, ocsItemId);
                if (MultiWindowChecker.isInMultiWindow(ContentActivity.this)) {
                    changePlayerLocation(false);
                }
            }

            // On player errors it repositions in multi-window mode, re-enables scrolling and stops
            // the session.
            @Override
            public void onError(OCSItemEntity ocsItemEntity, OCSPlayerErrors errors) {
                super.onError(ocsItemEntity, errors);

                Logger3.d("MediaSession", "onError :: mMediaController " + (mediaController == null ? "is" : "not") + " null");

                if (MultiWindowChecker.isInMultiWindow(ContentActivity.this)) {
                    changePlayerLocation(false);
                }
                setAppBarScrollEnabled(true);

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().stop();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
                }
            }

            // Stops the session first, then returns whatever the base callback supplies as the
            // user sign.
            @Override
            public String onRefreshUserSign(OCSItemEntity ocsItemEntity) {
                Logger3.d("MediaSession", "onRefreshUserSign :: mMediaController " + (mediaController == null ? "is" : "not") + " null");

                setAppBarScrollEnabled(true);

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().stop();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
                }

                return super.onRefreshUserSign(ocsItemEntity);
            }

            // On close, the session is stopped, or marked STATE_STOPPED when no controller exists.
            @Override
            public void onClose(OCSItemEntity ocsItemEntity, int startUseTime, int endTime, int closeTime, int watchProgress) {
                super.onClose(ocsItemEntity, startUseTime, endTime, closeTime, watchProgress);

                if (mediaController != null && mediaController.getTransportControls() != null) {
                    mediaController.getTransportControls().stop();
                } else {
                    MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
                }

            }
        });
        playerFragment.setContentListener(this);
        // Both fragment transactions allow state loss, so they go through even if the activity
        // state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_player_container, playerFragment).commitAllowingStateLoss();
        // getProgramId returns 0 when the content id is not numeric.
        detailFragment = ProgramDetailFragment.Companion.newInstance(getProgramId(), seriesId);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_content_container, detailFragment).commitAllowingStateLoss();
    }

    /**
     * Enabled gives SCROLL with EXIT_UNTIL_COLLAPSED. Disabled clears all flags, which pins the
     * app bar. requestLayout makes the new flags take effect.
     */
    private void setAppBarScrollEnabled(boolean enabled) {
        int scrollFlags = enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                : 0;
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        layoutParams.setScrollFlags(scrollFlags);
        appBar.requestLayout();
    }

    /**
     * Called by the player fragment. Showing evaluate maps to enabling app bar scroll.
     */
    @Override
    public void setEvaluateShown(boolean shown) {
        setAppBarScrollEnabled(shown);
    }

    /**
     * Single entry point for every reload. The reset runs before the load, so the LiveData
     * emissions that follow start from cleared state.
     */
    @Override
    public void onCommentRequested() {
        resetContent();
        if (detailFragment != null) {
            detailFragment.loadProgram(getProgramId(), seriesId);
        }
    }

    /**
     * Toggles the reservation through ReverseHelper, with the group id narrowed to int. The result
     * updates the player's reserve state and the booked count. A new booking also starts the
     * reminder flow through handleReverseClick(true).
     */
    @Override
    public void refreshBottomBar() {
        if (programDetail == null) {
            Logger3.d(TAG, "ContentMaskView --> onReverse");
            return;
        }
        ReverseHelper reverseHelper = new ReverseHelper();
        reverseHelper.reverse(this, programDetail, (int) programDetail.getGroupId(), programDetail.isCharge(), new ReverseCallback() {
            @Override
            public void onReverseResult(final boolean isBook, int bookedCount) {
                // Results arriving while finishing are dropped, so the views are not touched
                // during teardown.
                if (isFinishing()) {
                    return;
                }
                playerFragment.setReserveState(isBook);
                detailFragment.updateRatingCount(bookedCount);
                if (isBook) {
                    handleReverseClick(true);
                }
            }
        });
    }

    /**
     * Every handler except onCacheClick's fast-click guard returns early until a detail has
     * loaded, because each one reads programDetail.
     */
    private void initBottomView() {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomView.setOnBottomClickListener(new ContentBottomView.OnBottomClickListener() {
            @Override
            public void onGoIntoGroupClick() {
                if (programDetail == null) {
                    return;
                }

                EventTracker2.getInstance().event(ContentActivity.this, "program_detail_go2group")
                        .put("userid", String.valueOf(AccountSdk.getInstance().getUserId()))
                        .put("source", "android")
                        .put("programid", contentId)
                        .put("status", programDetail.getLiveStatusDesc())
                        .put("groupid", programDetail.getGroupId()).send();
                // The last argument tells the group page whether the user is already a member.
                GroupNavigator.openGroup(ContentActivity.this, contentId, programDetail.getGroupId(), false, programDetail.isGroupMember());
            }

            @Override
            public void onMoreGroupClick() {
                if (programDetail == null) {
                    return;
                }

                EventTracker2.getInstance().event(ContentActivity.this, "program_detail_getmore")
                        .put("userid", String.valueOf(AccountSdk.getInstance().getUserId()))
                        .put("source", "android")
                        .put("programid", contentId)
                        .put("status", programDetail.getLiveStatusDesc())
                        .put("groupid", programDetail.getGroupId()).send();

                GroupNavigator.openGroupMore(ContentActivity.this, contentId, programDetail.getGroupId());
            }

            @Override
            public void onCommentClick() {
                if (programDetail == null) {
                    return;
                }
                onEvaluateClick();
            }

            @Override
            public void onCacheClick() {
                Logger3.d(TAG, "initBottomView --> onCacheClick");
                // The fast-click guard runs before the detail check, so quick repeat taps never
                // start two downloads.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (programDetail == null) {
                    return;
                }
                DownloadHelper helper = new DownloadHelper();
                // downloadInfo may still be null if queryDownloadInfo has not answered yet.
                // Progress is pushed to the bottom bar unless the activity is finishing.
                helper.startDownload(ContentActivity.this, programDetail, downloadInfo,
                        "" + AccountSdk.getInstance().getUserId(), new DownloadCallback() {
                            @Override
                            public void onDownloadStatus(int downloadState) {
                                if (isFinishing()) {
                                    return;
                                }
                                updateDownloadStatus(downloadState);
                            }
                        });
            }

            @Override
            public void onMoreActionClick() {
                Logger3.d(TAG, "initBottomView --> onMoreActionClick");
                if (programDetail == null) {
                    return;
                }
                openComments();
            }

            @Override
            public void onReverseClick() {
                Logger3.d(TAG, "initBottomView --> onReverseClick");
                if (programDetail == null) {
                    return;
                }
                ReverseHelper reverseHelper = new ReverseHelper();
                reverseHelper.reverse(ContentActivity.this, programDetail, (int) programDetail.getGroupId(),
                        programDetail.isCharge(), new ReverseCallback() {
                            @Override
                            public void onReverseResult(boolean isReserve, int bookedCount) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Maps the reservation result to the SUBSCRIBED or INITIAL button
                                // state.
                                bottomView.setReverseState(isReserve ? ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()
                                        : ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode());
                                detailFragment.updateRatingCount(bookedCount);
                                if (isReserve) {
                                    handleReverseClick(true);
                                }
                            }
                        });
            }

            @Override
            public void onJoinGroupClick() {
                if (programDetail == null) {
                    return;
                }
                reportPayButtonClick();
                GroupNavigator.openGroupMore(ContentActivity.this, contentId, programDetail.getGroupId());
            }

            @Override
            public void onTeacherCardClick() {
                if (programDetail == null || programDetail.getUserCard() == null) {
                    return;
                }

                // When restricted, the teacher card click is ignored before anything is tracked.
                if (ContentUtils.Companion.isRestricted()) {
                    return;
                }

                reportPayButtonClick();

                UserCardNavigator navigator = ServiceLocator2.getInstance().getService(UserCardNavigator.class);
                if (navigator != null) {
                    navigator.openUserCard(ContentActivity.this, programDetail.getUserCard().getUserId(), -1);
                }
            }
        });
    }

    /**
     * Requires a network connection and a loaded detail. RatingService then decides
     * asynchronously, and nothing happens if that service is absent.
     */
    private void onEvaluateClick() {
        if (!DeviceUtils.isNetworkAvailable(ContentActivity.this)) {
            ToastUtils.show(ContentActivity.this, R.string.cc_pubres_network_error_tip);
            return;
        }
        if (programDetail == null) {
            return;
        }
        RatingService service = ServiceLocator2.getInstance().getService(RatingService.class);
        if (service != null) {
            service.checkRating(0, String.valueOf(programDetail.getVideoId()), new RatingCheckCallback() {
                @Override
                public void onChecked(boolean isRateInfoCached) {
                    // Checks run in order: login first, then group membership, then whether a
                    // rating page should open. Only when none applies does the player confirm the
                    // evaluate.
                    if (!AccountSdk.getInstance().isLoggedIn()) {
                        AccountSdk.getInstance().login(ContentActivity.this, false, null);
                        return;
                    }
                    if (programDetail != null && !programDetail.isGroupMember()) {
                        ToastUtils.show(getApplicationContext(), R.string.cc_content_evaluate_member_limit);
                        return;
                    }
                    // Opens the rating page only when no rating is cached and the bottom view
                    // reports the evaluate condition.
                    if (!isRateInfoCached && bottomView.hasEvaluateCondition()) {
                        RatingService inner = ServiceLocator2.getInstance().getService(RatingService.class);
                        if (inner != null) {
                            inner.openRatingPage(ContentActivity.this, RatingStateManager.getInstance().getRatingInfo());
                        }
                        return;
                    }
                    if (playerFragment != null) {
                        playerFragment.confirmEvaluate();
                    }
                }
            });
        }
    }

    /**
     * Puts the bottom view in the no-permission layout and fetches the group's banner on the io
     * scheduler. Success shows the bar if allowed and not fullscreen. Failure hides the bar with
     * padding -1. The subscription is tied to this activity.
     */
    private void showLiveSaleState() {
        bottomShadow.setVisibility(View.GONE);
        detailFragment.updateBottomPadding(1);
        bottomView.setContentBottomViewState(ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode());
        studyRemindRoot.setVisibility(View.GONE);
        AutoDisposeHelper.bind(programService.getBannerInfo(groupId).subscribeOn(IoScheduler.io())
                .map(new DataMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<BannerInfoVO>() {
                    @Override
                    public void accept(BannerInfoVO vo) throws Exception {
                        bottomView.setBannerInfo(vo);
                        // Both outcomes remove any click listener from the bottom view itself.
                        bottomView.setOnClickListener(null);
                        if (bottomVisible) {
                            bottomLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger3.e("Throwable" + e.getMessage());
                        bottomLayout.setVisibility(View.GONE);
                        detailFragment.updateBottomPadding(-1);
                        bottomView.setOnClickListener(null);
                    }
                }), this);
    }

    /**
     * When purchase is required, the sale layout takes over. Otherwise status 0 gets the forecast
     * layout with a reserve state. Status 11 gets the creator or visitor layout, a download query
     * and the study reminder. Other statuses leave the bottom view state unchanged.
     */
    private void loadDownloadInfo(@NonNull ProgramDetailVo programDetailVo) {
        if (programViewModel.isPurchaseRequired()) {
            showLiveSaleState();
        } else {
            bottomLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
            detailFragment.updateBottomPadding(0);
            // The user is the creator when the user card id equals the signed-in user id. A
            // missing card means not the creator.
            boolean isCreator = programDetailVo.getUserCard() != null
                    && programDetailVo.getUserCard().getUserId() == AccountSdk.getInstance().getUserId();
            if (programDetailVo.getLiveStatus() == 0) {
                bottomView.setContentBottomViewState(ContentBottomState.VIEW_STATE_VISITOR_FORECAST.getCode());
                // Priority is creator, then expired, then ready, then the user's reserve flag. A
                // creator always gets REVERSE_BTN_STATE_MORE even when the forecast has expired.
                if (isCreator) {
                    bottomView.setReverseState(ContentBottomState.REVERSE_BTN_STATE_MORE.getCode());
                } else if (programDetailVo.isForecastExpired()) {
                    bottomView.setReverseState(ContentBottomState.REVERSE_BTN_STATE_EXPIRED.getCode());
                } else if (programDetailVo.isForecastReady()) {
                    bottomView.setReverseState(ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode());
                } else {
                    bottomView.setReverseState(programDetailVo.isReserve() ? ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode() :
                            ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode());
                }
            } else if (programDetailVo.getLiveStatus() == 11) {
                if (isCreator) {
                    bottomView.setContentBottomViewState(ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode());
                } else {
                    bottomView.setContentBottomViewState(ContentBottomState.VIEW_STATE_VISITOR_REVIEW.getCode());
                }
                queryDownloadInfo(programDetailVo);
                showStudyRemind();
            }
        }
    }

    @Override
    public void updateReverseState(final int status) {
        bottomView.setReverseState(status);
    }

    @Override
    public void updateEvaluateState(final int status) {
        bottomView.setEvaluateState(status);
    }

    private void updateDownloadStatus(final int downloadStatus) {
        Logger3.d(TAG, "updateBottomBtnDownloadStatus downloadStatus :: " + downloadStatus);
        bottomView.setDownloadState(downloadStatus);
    }

    /**
     * Clears the cached info first, so a cache click during the query cannot use the previous
     * program's download info.
     */
    private void queryDownloadInfo(@NonNull final ProgramDetailVo programDetailVO) {
        downloadInfo = null;
        DownloadHelper helper = new DownloadHelper();
        helper.queryStatus(programDetailVO, new DownloadCallback() {
            @Override
            public void onDownloadStatus(int downloadState) {
                updateDownloadStatus(downloadState);
            }
        }, new DownloadInfoCallback() {
            @Override
            public void onDownloadInfo(OCSDownloadInfo downloadInfo1) {
                downloadInfo = downloadInfo1;
            }
        });
    }

    /**
     * True only when the fragment exists and reports an active player.
     */
    private boolean isPlayerExpanded() {
        return playerFragment != null && playerFragment.isPlayerActive();
    }

    /**
     * Creates the sale view once, with mode 1, and reuses it across programs. The ids are
     * refreshed on each call before sale info is requested.
     */
    private void showLiveSale() {
        if (programDetail == null) {
            return;
        }
        if (liveSaleView == null) {
            liveSaleView = new LiveSaleView(this, 1);
        }
        liveSaleView.setGroupId((int) programDetail.getGroupId());
        liveSaleView.setProgramId(programDetail.getVideoId());
        // Each call replaces the listener, so only the latest request's result reaches
        // updateLiveSale.
        liveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.LiveSaleInfoListener() {

            @Override
            public void onLiveSaleInfo(final boolean hasSale) {
                updateLiveSale(hasSale);
            }
        });
        liveSaleView.requestSaleInfo();
    }

    /**
     * Dropped while finishing. Otherwise the sale flag is stored and any popup replaced by the
     * entrance inside reviewSaleContainer. In landscape a dismissed container stays hidden;
     * portrait always shows it.
     */
    private void updateLiveSale(final boolean hasSale) {
        if (isFinishing()) {
            return;
        }
        liveSaleActive = hasSale;
        if (liveSaleView != null) {
            liveSaleView.dismissPopup();
            liveSaleView.showSaleEntrance(hasSale, reviewSaleContainer);
            if (isLandscapeOrientation(getRequestedOrientation()) && reviewSaleDismissed) {
                reviewSaleContainer.setVisibility(View.GONE);
            } else {
                reviewSaleContainer.setVisibility(View.VISIBLE);
            }
        }
        // 有商品埋点
        if (liveSaleActive) {
            EventTracker2.getInstance().event(this, "program_goods_show")
                    .put("programid", String.valueOf(programDetail.getVideoId()))
                    .put("groupid", String.valueOf(groupId))
                    .send();
        }
    }

    /**
     * Always releases the sale view. The popup is dismissed only while not finishing, so
     * resetContent on a live screen closes it too.
     */
    private void hideLiveSaleOnDestroy() {
        if (liveSaleView != null) {
            liveSaleView.release();
        }

        if (!isFinishing()) {
            if (liveSaleView != null) {
                liveSaleView.dismissPopup();
            }
        }
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Wraps the callback API in an Observable. The token is sent only when logged in, otherwise an
     * empty string. A result of 1 adds one to the local count and pushes it to the detail
     * fragment, so 41 becomes 42. Errors are only logged.
     */
    @Override
    public void requestIncreasePlayCount() {
        Disposable disposable = io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                String ticket = AccountSdk.getInstance().isLoggedIn() ? ConfigStrings.getInstance().getToken() : "";
                ProxyFactory.getInstance().getProgramProxy().increasePlayCount(ticket, AccountSdk.getInstance().getUserId(), contentId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        // The error is forwarded only while the subscription is alive, so a
                        // cleared disposable does not receive it.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RemoteResultException(errorCode, errorMessage));
                        }
                    }
                });
            }
        }).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                if (result == 1 && programDetail != null) {
                    int playCount = programDetail.getPlayCount() + 1;
                    programDetail.setPlayCount(playCount);
                    updatePlayCount(playCount);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger3.e(TAG, "requestIncreasePlayCount onError");
            }
        });
        // Added to disposables, so a content switch cancels a count still in flight for the old
        // program.
        disposables.add(disposable);
    }

    private void updatePlayCount(int playCount) {
        detailFragment.updatePlayCount(playCount);
    }

    /**
     * If the router reports failure and the URL is not empty, the same URL is opened once more.
     */
    private void openPromoteUrl(String url) {
        if (!UrlRouter.getInstance().open(this, url)) {
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.getInstance().open(this, url);
            }
        }
    }

    /**
     * Dispatches by view id. Unmatched ids do nothing, and the loading overlay swallows its taps.
     */
    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.content_btn_back) {
            handleBack();
        } else if (viewId == R.id.content_btn_share) {
            sharePromote();
        } else if (viewId == R.id.content_play_now) {
            // Hides the toolbar and requests an animated expand. Playback resumes in the EXPANDED
            // branch because playWhenExpanded is set.
            toolbar.setVisibility(View.GONE);
            playWhenExpanded = true;
            appBar.setExpanded(true, true);
        } else if (viewId == R.id.content_loading_view) {
            // clicks on the loading view are consumed
        } else if (viewId == R.id.content_study_remind_close) {
            // Closing marks the reminder as shown, so showStudyRemind never displays it again.
            studyRemindRoot.setVisibility(View.GONE);
            RemindPreferences.getInstance().markShown();
        } else if (viewId == R.id.content_study_remind_btn_open) {
            // Opening also marks it shown, then runs the config check for SCENE_REVIEW with
            // isReverse false.
            RemindPreferences.getInstance().markShown();
            studyRemindRoot.setVisibility(View.GONE);
            checkWeChatConfig(WXBindConfigModel.SCENE_REVIEW, false);
        } else if (viewId == R.id.image_12_12) {
            if (promoteShown && !TextUtils.isEmpty(promoteUrl)) {
                openPromoteUrl(promoteUrl);
            } else {
                Logger3.i("ContentActivity", "no promotion data");
            }
        } else if (viewId == R.id.image_12_12_close) {
            promoteShown = false;
            promoteUrl = "";
            promoteContainer.setVisibility(View.GONE);
        } else if (viewId == R.id.content_witch_layout) {
            // Opens the mini program only when the last status query supplied mini info.
            if (wxStatus != null && wxStatus.getMiniInfo() != null) {
                reportWitchEntranceClick();
                ServiceLocator2.getInstance().getService(WeChatShareService.class).openMiniProgram(this,
                        wxStatus.getMiniInfo().getMiniAccountId(), wxStatus.getMiniInfo().getPagePath());
            }
        } else if (viewId == R.id.content_review_sale_close) {
            // Remembers the dismissal for the landscape layout and hides the container now.
            reviewSaleDismissed = true;
            reviewSaleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The first back press, with repeat count 0, goes to handleBack and is consumed. Held-key
     * repeats fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In landscape, back only returns to portrait and resets the anchor. In portrait it pauses,
     * then lets the player fragment decide whether to leave, or finishes directly when there is no
     * fragment.
     */
    @Override
    public void handleBack() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            resetAnchor();
        } else {
            pausePlayback();
            if (playerFragment != null) {
                playerFragment.onBackActionCheck();
            } else {
                dismissEvaluate();
            }
        }
    }

    /**
     * Passes the fixed value 970 to the detail fragment's anchor state.
     */
    private void resetAnchor() {
        if (detailFragment != null) {
            detailFragment.setAnchorState(970);
        }
    }

    /**
     * Opens the main page through GroupExitNavigator when available, and finishes in any case.
     */
    private void exitGroup() {
        GroupExitNavigator navigator = ServiceLocator2.getInstance().getService(GroupExitNavigator.class);
        if (navigator != null) {
            navigator.openMainPage(this, -1, true);
        }
        finish();
    }

    /**
     * Stops the session through the controller if connected, then finishes with the helper's
     * finish hook.
     */
    @Override
    public void dismissEvaluate() {

        if (mediaController != null && mediaController.getTransportControls() != null) {
            mediaController.getTransportControls().stop();
        }

        finish();
        ActivityHelper.afterFinish(this);
    }

    /**
     * Disables the share button while the share-info request runs, so repeat taps cannot start a
     * second request. Both outcomes enable it again. The request carries the content type, content
     * id, group id and app type.
     */
    @Override
    public void sharePromote() {
        if (programDetail == null) {
            return;
        }
        ContentTracker.trackShareClick(this, programDetail.getLiveStatusDesc());
        shareButton.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentType", PromoteContentType.PROGRAM.getValue());
        params.put("contentId", contentId);
        params.put("groupId", programDetail.getGroupId());
        params.put("appType", "appand");
        AutoDisposeHelper.bind(promoteApi.getShareInfo(params)
                .subscribeOn(IoScheduler.io())
                .map(new DataMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<PromoteShareInfoVo>() {
                    @Override
                    public void accept(PromoteShareInfoVo shareInfoVo) throws Exception {
                        Logger3.i("promote_share", "shareInfoVo : " + shareInfoVo.toString());
                        showShareDialog(shareInfoVo);
                        shareButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger3.e("promote_share", "onError --> ");
                        shareButton.setEnabled(true);
                        ToastUtils.show(ContentActivity.this, R.string.cc_core_share_info_failure);
                    }
                }), this);
    }

    /**
     * Maps the share info into ShareContent. distributionType is 0 when no promote info was
     * loaded. Mini-program media is attached only when the info says it is supported.
     */
    private void showShareDialog(PromoteShareInfoVo shareInfoVo) {
        if (programDetail == null) {
            return;
        }
        ShareContent shareContent = new ShareContent();
        shareContent.title = shareInfoVo.getTitle();
        shareContent.content = shareInfoVo.getContent();
        shareContent.imgUrl = shareInfoVo.getImgUrl();
        shareContent.shareUrl = shareInfoVo.getShareUrl();
        shareContent.ralnotorShareUrl = shareInfoVo.getRalnotorShareUrl();
        shareContent.groupId = programDetail.getGroupId();
        shareContent.posterUrl = shareInfoVo.getPromotePosterUrl();
        shareContent.programId = contentId;
        shareContent.distributionType = promoteInfo == null ? 0 : promoteInfo.getDistributionType();

        if (shareInfoVo.getWxMiniProgramInfo() != null && shareInfoVo.getWxMiniProgramInfo().supportWXMiniProgramShare()) {
            CCMiniProgramShareMedia wxMiniProgramInfo = new CCMiniProgramShareMedia();
            wxMiniProgramInfo.userName = shareInfoVo.getWxMiniProgramInfo().getMiniProgramInfoName();
            wxMiniProgramInfo.path = shareInfoVo.getWxMiniProgramInfo().getMiniProgramInfoPage();
            wxMiniProgramInfo.webpageUrl = shareInfoVo.getShareUrl();
            shareContent.miniProgramMedia = wxMiniProgramInfo;
        }

        String media = shareInfoVo.getDetail();
        launchShare(shareContent, media);
    }

    /**
     * Share type is 102 while live, 101 for live status 0, and 103 for every other status. The
     * in-live check wins over status 0.
     */
    private void launchShare(ShareContent shareContent, String media) {
        int type;
        if (programDetail.isInLive()) {
            type = 102;
        } else if (programDetail.getLiveStatus() == 0) {
            type = 101;
        } else {
            type = 103;
        }
        shareContent.shareType = type;

        ShareDialog.Builder builder = new ShareDialog.Builder();
        builder.activity(this)
                .content(shareContent)
                .detail(media)
                .listener(new ShareReportListener(this.getApplicationContext()));
        // Promote power and earn price are added only when loadPromoteInfo stored promote info.
        if (promoteInfo != null) {
            builder.withPromote(promoteInfo.hasPromotePower())
                    .earnPrice(String.valueOf(promoteInfo.getPromoteEarnPrice()));
        }
        ShareDialog dialog = builder.build();
        dialog.show();
        // The dialog is released right after show.
        dialog.release();
    }

    /**
     * Shows a long toast and stops when there is no network. Otherwise it tracks the click and
     * opens more actions with mode 1 if a SeriesNavigator is available.
     */
    private void openComments() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            ToastUtils.makeText(this, getString(R.string.cc_content_load_net_error), Toast.LENGTH_LONG).show();
            return;
        }
        ContentTracker.trackMoreClick(this, contentId);

        SeriesNavigator navigator = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
        if (navigator != null) {
            navigator.openMoreActions(this, contentId, 1);
        }
    }

    @Override
    public void openMoreActions() {
        openComments();
    }

    /**
     * In landscape the chat visibility follows the page. Every call stores the flag and syncs the
     * player's page state, study record and trial lesson display.
     */
    @Override
    public void updatePageActive(boolean visible) {
        if (isLandscapeOrientation(getRequestedOrientation())) {
            if (playerFragment != null) {
                playerFragment.updateChatVisibility(true, visible);
            }
        }
        pageActive = visible;
        if (playerFragment != null) {
            playerFragment.setPageActive(visible);
            playerFragment.syncStudyRecord(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            playerFragment.setTrialLessonShown(visible);
        }
    }

    /**
     * With delayed false, it returns at once if the player is not resumed or its layout already
     * matches the container height. Otherwise, after 100 ms on the main thread, it re-checks the
     * player and resets the top margin in split screen, or fits the height to the container.
     */
    public void changePlayerLocation(boolean delayed) {

        if (!delayed) {
            if (isPlayerRunning()) {
                if (playerFragment.isOcsLayoutAt(playerContainer.getHeight())) {
                    return;
                }
            } else {
                return;
            }
        }

        // Bound to the activity, so the timer is dropped with it.
        AutoDisposeHelper.bind(
                io.reactivex.Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long sequence) throws Exception {
                                if (isPlayerRunning()) {
                                    if (MultiWindowChecker.isSplitScreen(ContentActivity.this)) {
                                        playerFragment.resetOcsTopMargin();
                                    } else {
                                        playerFragment.adjustOcsHeight(playerContainer.getHeight());
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger3.d("ChangePlayerLocationError " + throwable.getMessage());
                            }
                        })
                , this);
    }

    /**
     * Uses the fragment's resumed state, not playback state.
     */
    private boolean isPlayerRunning() {
        return playerFragment != null && playerFragment.isResumed();
    }

    /**
     * Applies the orientation, resets the anchor for portrait, and in multi-window mode always
     * schedules the delayed reposition.
     */
    @Override
    public void onOrientationRequested(final int orientation, final boolean force) {
        applyOrientation(orientation, force);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            resetAnchor();
        }
        if (MultiWindowChecker.isInMultiWindow(this)) {
            changePlayerLocation(true);
        }
    }

    /**
     * Does nothing while RatingStateManager locks orientation. active true leaves the player
     * unmuted, and false mutes it until the next call.
     */
    public void applyOrientation(final int orientation, final boolean active) {
        if (RatingStateManager.getInstance().isOrientationLocked()) {
            return;
        }
        if (playerFragment != null) {
            playerFragment.setPlayerOrientation(orientation);
        }
        orientationFlag = active;
        setRequestedOrientation(orientation);
        if (playerFragment != null) playerFragment.setPlayerMuted(!orientationFlag);
    }

    /**
     * A fixed orientation from MessageSyncHelper overrides the request and skips all landscape and
     * portrait UI handling, including the orientationFlag reset. The player fragment always gets
     * the new configuration last.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        // Recomputes the player height in multi-window mode, where the window size can change
        // without a rotation.
        if (MultiWindowChecker.isInMultiWindow(this)) {
            adjustPlayerHeight();
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetAnchor();
        }

        if (MessageSyncHelper.getInstance().hasFixedOrientation()) {
            setRequestedOrientation(MessageSyncHelper.getInstance().getFixedOrientation());
        } else {
            GroupLiveLookup lookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
            // Landscape hides the bottom bar and side entrances and fills the window with the app
            // bar. It sets the fullscreen window flag and hands the chat and study state to the
            // player.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (lookup != null) {
                    lookup.onLandscape();
                }

                fullScreen = true;
                bottomLayout.setVisibility(View.GONE);
                applyFullScreenUi();
                appBar.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                appBar.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Expands without animation, so the player is visible in fullscreen.
                if (!appBarExpanded) {
                    appBar.setExpanded(true, false);
                }
                witchLayout.setVisibility(View.GONE);
                if (promoteContainer.getVisibility() == View.VISIBLE) {
                    promoteContainer.setVisibility(View.GONE);
                }
                layoutReviewSaleLandscape();
                if (playerFragment != null) {
                    playerFragment.updateChatEntrance(true);
                    playerFragment.updateChatVisibility(false, orientationFlag);
                    playerFragment.setPageActive(pageActive);
                    playerFragment.syncStudyRecord(true);
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (lookup != null) {
                    lookup.onPortrait();
                }

                // Portrait restores the bar according to bottomVisible and sets the stored app bar
                // height. Width is left at MATCH_PARENT.
                fullScreen = false;
                bottomLayout.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
                applyPortraitUi();
                appBar.getLayoutParams().height = appBarHeight;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Scrolling is allowed only while the player is playing locally.
                setAppBarScrollEnabled(playerFragment.isPlayingLocally());
                // The promote banner takes precedence. The entrance is restored only when no
                // banner needs showing and witchShown is true.
                if (promoteShown && promoteContainer.getVisibility() == View.GONE) {
                    promoteContainer.setVisibility(View.VISIBLE);
                } else if (witchShown) {
                    witchLayout.setVisibility(View.VISIBLE);
                } else {
                    witchLayout.setVisibility(View.GONE);
                }
                layoutReviewSalePortrait();
                if (playerFragment != null) {
                    playerFragment.updateChatEntrance(false);
                    if (MultiWindowChecker.isInMultiWindow(this)) {
                        changePlayerLocation(true);
                    }
                    playerFragment.setPageActive(pageActive);
                    playerFragment.syncStudyRecord(false);
                }
            }
            // Reset so that the next rotation counts as passive unless applyOrientation sets it
            // again.
            orientationFlag = false;
        }

        if (playerFragment != null) {
            playerFragment.handleConfigurationChanged(newConfig);
        }
    }

    /**
     * Shown only for status 11 with an active sale that has not been dismissed. The close button
     * is visible, and the container sits 50 dp above the bottom.
     */
    private void layoutReviewSaleLandscape() {
        boolean hasProduct = programDetail != null
                && programDetail.getLiveStatus() == 11;
        if (hasProduct && liveSaleActive && !reviewSaleDismissed) {
            reviewSaleContainer.setVisibility(View.VISIBLE);
            reviewSaleClose.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reviewSaleContainer.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(this, 50f);
            reviewSaleContainer.setLayoutParams(params);
        } else {
            reviewSaleContainer.setVisibility(View.GONE);
        }
        if (liveSaleView != null) {
            liveSaleView.setPortrait(false);
        }
    }

    /**
     * Portrait ignores reviewSaleDismissed, hides the close button and uses a 90 dp bottom margin.
     */
    private void layoutReviewSalePortrait() {
        boolean hasProduct = programDetail != null
                && programDetail.getLiveStatus() == 11;
        if (hasProduct && liveSaleActive) {
            reviewSaleContainer.setVisibility(View.VISIBLE);
            reviewSaleClose.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reviewSaleContainer.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(this, 90f);
            reviewSaleContainer.setLayoutParams(params);
        } else {
            reviewSaleContainer.setVisibility(View.GONE);
        }
        if (liveSaleView != null) {
            liveSaleView.setPortrait(true);
        }
    }

    /**
     * Fullscreen hides the edit and share buttons and shows the evaluate view only if
     * evaluateVisible. The portrait tip is hidden, and the horizontal tip is shown if still inside
     * its window.
     */
    private void applyFullScreenUi() {
        if (playerFragment != null) {
            playerFragment.getPlayerUiConfig().setEditButtnVisible(false);
            playerFragment.getPlayerUiConfig().setShareViewVisible(false);
            playerFragment.getPlayerUiConfig().setEvaluateViewVisible(evaluateVisible);
            playerFragment.setEvaluateMargin(evaluateVisible);
        }
        evaluateTipVertical.setVisibility(View.GONE);
        updateEvaluateVisibility();
    }

    /**
     * Portrait shows share, hides the in-player evaluate view and the horizontal tip, then
     * re-evaluates the portrait tip.
     */
    private void applyPortraitUi() {
        if (playerFragment != null) {
            playerFragment.getPlayerUiConfig().setEditButtnVisible(false);
            playerFragment.getPlayerUiConfig().setShareViewVisible(true);
            playerFragment.getPlayerUiConfig().setEvaluateViewVisible(false);
            playerFragment.setEvaluateMargin(false);
        }
        evaluateTip.setVisibility(View.GONE);
        updateEvaluateTip();
    }

    /**
     * Reads "content_activity" as "imageUrl,targetUrl". For example, "a.png,/go" gives image a.png
     * and target /go. An empty value, or one without a comma, which throws on index 1, hides the
     * banner. Each outcome then re-runs updateWitchEntrance.
     */
    private void applyPromoteConfig() {
        if (ContentUtils.Companion.isRestricted()) {
            return;
        }
        String value = AccountSession.getInstance().getConfig("content_activity");
        if (TextUtils.isEmpty(value)) {
            promoteShown = false;
            promoteUrl = "";
            promoteContainer.setVisibility(View.GONE);
            updateWitchEntrance();
        } else {
            try {
                String imgUrl = value.split(",")[0];
                promoteUrl = value.split(",")[1];
                promoteShown = true;
                // Visible only when portrait is the requested orientation; otherwise it waits for
                // the portrait change.
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {
                    promoteContainer.setVisibility(View.VISIBLE);
                } else {
                    promoteContainer.setVisibility(View.GONE);
                }
                ImageLoader2.loadImage(promoteImage, imgUrl, 0, 0);
                updateWitchEntrance();
            } catch (Exception e) {
                promoteShown = false;
                promoteUrl = "";
                promoteContainer.setVisibility(View.GONE);
                updateWitchEntrance();
            }
        }
    }

    @Override
    public void onEvaluateRequested() {
        onEvaluateClick();
    }

    /**
     * The tip shows when the rating condition is reached, the user has not rated, and the program
     * is not at live status 0. Fullscreen uses the in-player view, portrait uses the vertical tip,
     * and either way it hides after three seconds.
     */
    @Override
    public void checkEvaluateCondition() {
        if (RatingStateManager.getInstance().isConditionReached() && !RatingStateManager.getInstance().isRated() && !isNotStarted()) {
            evaluateShown = true;
            evaluateVisible = true;
            if (playerFragment != null) {
                if (fullScreen) {
                    playerFragment.getPlayerUiConfig().setEvaluateViewVisible(true);
                    playerFragment.setEvaluateMargin(true);
                    updateEvaluateVisibility();
                } else {
                    playerFragment.setEvaluateMargin(false);
                    updateEvaluateTip();
                }
            }
            scheduleEvaluateHide();
            bottomView.setEvaluateState(ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION.getCode());
            if (programDetail != null) {
                // This local seriesId comes from the detail, with 0 when there is no series info,
                // and shadows the field.
                long seriesId = programDetail.getSeriesInfo() != null ? programDetail.getSeriesInfo().getSeriesId() : 0;
                ContentTracker.trackEvaluateShow(this, contentId, seriesId, programDetail.getGroupId());
            }
        } else {
            // For status 0, watch time, the triggered, tip and reported flags and the start time
            // are all zeroed, so counting starts fresh.
            if (isNotStarted()) {
                EvaluateTracker.reset("recorded");
                RatingStateManager.getInstance().setWatchTime(0);
                RatingStateManager.getInstance().setTriggered(false);
                RatingStateManager.getInstance().setTipShown(false);
                RatingStateManager.getInstance().setReported(false);
                RatingStateManager.getInstance().setStartTime(0L);
            }
            evaluateVisible = false;
            bottomView.setEvaluateState(RatingStateManager.getInstance().isRated()
                    ? ContentBottomState.EVALUATE_BTN_STATE_EVALUATED.getCode()
                    : ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode());
            playerFragment.getPlayerUiConfig().setEvaluateViewVisible(false);
            playerFragment.setEvaluateMargin(false);
            evaluateTip.setVisibility(View.GONE);
            evaluateTipVertical.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only while the bottom bar is visible and the tip is allowed. For the creator it is
     * repositioned after the next layout, with left margin = screenWidth * 3/8 - tipWidth/2. For
     * example, 1080 * 3 / 8 = 405 minus 200 / 2 gives 305. Other users get bottom-centred gravity.
     */
    private void updateEvaluateTip() {
        if (bottomLayout.getVisibility() == View.VISIBLE && isEvaluateTipVisible()) {
            evaluateTipVertical.setVisibility(View.VISIBLE);
            if (programDetail != null && programDetail.getUserCard() != null
                    && AccountSdk.getInstance().getUserId() == programDetail.getUserCard().getUserId()) {
                evaluateTipVertical.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs on one layout pass only.
                        evaluateTipVertical.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Point size = new Point();
                        getWindowManager().getDefaultDisplay().getSize(size);
                        params.leftMargin = size.x * 3 / 8 - evaluateTipVertical.getWidth() / 2;
                        params.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
                        evaluateTipVertical.setLayoutParams(params);
                    }
                });
            } else {
                evaluateTipVertical.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            }

        } else {
            evaluateTipVertical.setVisibility(View.GONE);
        }
    }

    private void hideReviewTip() {
        evaluateTipVertical.setVisibility(View.GONE);
    }

    /**
     * Mirrors evaluateShown into the horizontal tip and asks the control view for its hint while
     * shown.
     */
    private void updateEvaluateVisibility() {
        evaluateTip.setVisibility(isCommentTipsShown() ? View.VISIBLE : View.GONE);
        if (isCommentTipsShown()) {
            playerFragment.getCcControlView().showEvaluateHint();
        }
    }

    /**
     * The interval emits at 1, 2 and 3 seconds and completes after take(3), and only completion
     * hides the tips. Clearing disposables cancels the timer, so the hide never runs. resetContent
     * hides the tips itself.
     */
    private void scheduleEvaluateHide() {
        disposables.add(io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(RxSchedulers.mainThread())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull final Long sequence) throws Exception {
                        // do nothing
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull final Throwable throwable) throws Exception {
                        // do nothing
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        evaluateShown = false;
                        evaluateTip.setVisibility(View.GONE);
                        evaluateTipVertical.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Status 0 counts as not started only once a detail has loaded.
     */
    private boolean isNotStarted() {
        return programDetail != null && programDetail.getLiveStatus() == 0;
    }

    @Override
    public boolean isCommentTipsShown() {
        return evaluateShown;
    }

    /**
     * Needs the open tip window, and also that the bottom view has not hidden its tip.
     */
    private boolean isEvaluateTipVisible() {
        return evaluateShown && !bottomView.isEvaluateTipHidden();
    }

    @Override
    public void updateRatingInfo(UserRatingInfo ratingVO, int totalComments) {
        if (detailFragment != null) {
            detailFragment.onRatingUpdated(ratingVO, totalComments);
        }
    }

    /**
     * Dismisses and forgets the dialog only while it is showing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only for logged-in users who have never seen it, and not when restricted. It appears only
     * when the subscribe query reports not subscribed, and a failure shows nothing.
     */
    private void showStudyRemind() {
        if (ContentUtils.Companion.isRestricted()) {
            return;
        }
        if (AccountSdk.getInstance().isLoggedIn()) {
            if (RemindPreferences.getInstance().isShown()) {
                return;
            }
            checkWeChatSubscribe(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isSubscribe) {
                    if (!isSubscribe) {
                        studyRemindRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Integer status, String msg) {

                }
            });
        }
    }

    /**
     * When restricted, nothing happens. A logged-out user gets the dialog at once. A logged-in
     * user is checked for subscription first, and for non-reserve calls the once-only reminder
     * flag also applies.
     */
    private void handleReverseClick(final boolean isReverse) {
        if (ContentUtils.Companion.isRestricted()) {
            return;
        }
        if (!AccountSdk.getInstance().isLoggedIn()) {
            showAlarmDialog(isReverse);
        } else {
            if (!isReverse) {
                if (RemindPreferences.getInstance().isShown()) {
                    return;
                }
            }

            checkWeChatSubscribe(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isSubscribe) {
                    if (!isSubscribe) {
                        showAlarmDialog(isReverse);
                    }
                }

                @Override
                public void onFailure(Integer status, String msg) {

                }
            });
        }
    }

    /**
     * Forwards only the subscribe flag from the success callback. The isSuccess flag is not passed
     * on. On failure a network toast is shown and the caller's callback is not called.
     */
    private void checkWeChatSubscribe(final ResultCallback<Boolean> callback) {
        ServiceLocator2.getInstance().getService(WeChatBindService.class).querySubscribeStatus(ContentActivity.this,
                new Function2<Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isSuccess, Boolean isSubscribe) {
                        if (callback != null) {
                            callback.onSuccess(isSubscribe);
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ToastUtils.show(ContentActivity.this, R.string.cc_content_web_network_error);
                        return null;
                    }
                });
    }

    /**
     * Replaces any open dialog. The positive button runs the config check when logged in, or logs
     * in first and, once the login succeeds and no subscription is found, runs the same check. The
     * dialog is dismissed on either button.
     */
    private void showAlarmDialog(final boolean isReverse) {
        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder();
        builder.setButtonListener(new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                if (AccountSdk.getInstance().isLoggedIn()) {
                    checkWeChatConfig(WXBindConfigModel.SCENE_TRAILER, isReverse);
                    if (isReverse) {
                        reportSubscribeClick(contentId);
                    } else {
                        reportReviewClick(contentId);
                    }
                } else {
                    AccountSdk.getInstance().login(ContentActivity.this,
                            false, new LoginCallbackHolder.Callback() {
                                @Override
                                public void onLoginSuccess() {
                                    // After login, the reminder is marked shown before the
                                    // subscribe check, so it is not offered again.
                                    RemindPreferences.getInstance().markShown();
                                    checkWeChatSubscribe(new ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean isSubscribe) {
                                            if (!isSubscribe) {
                                                checkWeChatConfig(WXBindConfigModel.SCENE_TRAILER, isReverse);
                                                if (isReverse) {
                                                    reportSubscribeClick(contentId);
                                                } else {
                                                    reportReviewClick(contentId);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Integer status, String msg) {

                                        }
                                    });

                                }

                                @Override
                                public void onLoginResult(LoginCallbackHolder.Result result) {
                                    // Lets the login flow continue with its default handling.
                                    result.proceed();
                                }
                            });
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dismissDialog();
        // The reserve variant uses the calendar icon and reserve texts and tracks
        // subscribe_wechat_exist. The other variant uses the remind icon, marks the reminder shown
        // and tracks review_wechat_exist.
        if (isReverse) {
            dialog = builder.setNegativeText(getString(R.string.cc_content_not_open_right_now))
                    .setIcon(R.drawable.cc_icon_calendar)
                    .setPositiveText(getString(R.string.cc_content_open_alarm))
                    .setPositiveTextColor(R.color.cc_uikit_white)
                    .setTitle(getString(R.string.cc_content_reverse_live_success))
                    .setMessage(getString(R.string.cc_content_reverse_tips))
                    .create(ContentActivity.this);
            dialog.show();
            reportSubscribeExist(contentId);
        } else {
            dialog = builder.setNegativeText(getString(R.string.cc_content_not_open_right_now))
                    .setIcon(R.drawable.cc_icon_remind)
                    .setPositiveText(getString(R.string.cc_content_open_alarm))
                    .setPositiveTextColor(R.color.cc_uikit_white)
                    .setTitle(getString(R.string.cc_content_live_alarm))
                    .setMessage(getString(R.string.cc_content_live_tips))
                    .create(ContentActivity.this);
            dialog.show();
            RemindPreferences.getInstance().markShown();
            reportReviewExist(contentId);
        }
    }

    /**
     * Returns quietly when the share service is absent. The result callback is set before
     * subscribe, so a success opens the receive dialog. The template follows isReverse.
     */
    private void shareWeChat(final boolean isReverse) {
        WeChatShareService service = ServiceLocator2.getInstance().getService(WeChatShareService.class);
        if (service == null) {
            return;
        }
        service.setSubscribeCallback(new BooleanCallback() {
            @Override
            public void onResult(final boolean success) {
                if (success) {
                    showWeChatReceive(isReverse);
                }
            }
        });
        String title = isReverse ? ShareConstants.Companion.getReserveTemplate() : ShareConstants.Companion.getReviewTemplate();
        service.subscribe(ContentActivity.this, ContentActivity.class, contentId, ShareConstants.Companion.getSubscribeSource(), title);
    }

    /**
     * Replaces any open dialog with a single-button prompt. Confirm dismisses it, opens the WX app
     * through SocialSDK and tracks the receive event.
     */
    private void showWeChatReceive(final boolean isReverse) {
        RecordHelper.Builder builder = new RecordHelper.Builder();
        builder.setListener(new RecordHelper.Listener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                SocialSDK.getWXAPI(ContentActivity.this).openWXApp();
                if (isReverse) {
                    reportSubscribeReceive(contentId);
                } else {
                    reportReviewReceive(contentId);
                }
            }
        });
        dismissDialog();
        dialog = builder.setHeaderIcon(R.drawable.cc_icon_service)
                .setIcon(R.drawable.cc_icon_wechat)
                .setButtonText(getString(R.string.cc_content_wx_receive))
                .setButtonTextColor(R.color.cc_uikit_white)
                .setTitle(getString(R.string.cc_content_receive_wx_alarm))
                .setMessage(getString(R.string.cc_content_receive_wx_message))
                .create(ContentActivity.this);
        dialog.show();
    }

    private void openMiniProgram(String userName, String path) {
        ServiceLocator2.getInstance().getService(WeChatShareService.class).openMiniProgram(ContentActivity.this, userName, path);
    }

    /**
     * Queries the bind config for the scene. A null model and a failed query both toast. A
     * mini-program type opens the mini program, while the WeChat type and any unknown type take
     * the shareWeChat path.
     */
    private void checkWeChatConfig(int scene, final boolean isReverse) {
        ServiceLocator2.getInstance().getService(WeChatBindService.class).queryBindConfig(this, scene, new Function1<WXBindConfigModel, Unit>() {
            @Override
            public Unit invoke(WXBindConfigModel model) {
                if (model == null) {
                    ToastUtils.show(ContentActivity.this, R.string.cc_uikit_app_wechat_config_error_text);
                } else if (model.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                    shareWeChat(isReverse);
                } else if (model.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                    openMiniProgram(model.getMiniAccountId(), model.getPagePath());
                } else {
                    shareWeChat(isReverse);
                }

                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.show(ContentActivity.this, R.string.cc_uikit_app_wechat_config_error_text);

                return null;
            }
        });
    }

    /**
     * Ignored once finishing, or once destroyed on API level 17 and above. The observable's
     * concrete type selects the branch, and the event payload is cast accordingly.
     */
    @Override
    public void update(final Observable observable, final Object event) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // A program notification reloads only when its group matches the loaded program, and only
        // after a detail has loaded.
        if (observable instanceof ProgramNotifyObservable) {
            if (programDetail == null) {
                return;
            }
            TGroupProgramNotify notify = (TGroupProgramNotify) event;
            if (notify.getGroupId() == programDetail.getGroupId()) {
                onCommentRequested();
            }
        } else if (observable instanceof ScreenRotateObservable) {
            if (resumed && isLandscapeOrientation(getRequestedOrientation())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                    }
                });
            }
        } else if (observable instanceof GroupEventObservable) {
            if (programDetail == null) {
                return;
            }
            // The event is the group id as a Long. Only charged programs in that group react: they
            // reload now if resumed, or set pendingRefresh for onResume.
            long gid = ((Long) event).longValue();
            if (gid == programDetail.getGroupId() && programDetail != null && programDetail.isCharge()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            onCommentRequested();
                        } else {
                            pendingRefresh = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards the low-memory signal to Glide so it can drop cached images.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "onLowMemory");
        Glide.get(this).onLowMemory();
    }

    /**
     * Passes the trim level to Glide unchanged.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(TAG, "onTrimMemory level: " + level);
        Glide.get(this).onTrimMemory(level);
    }

    /**
     * Skipped for ids that are not positive, which covers non-numeric ones since they parse to 0.
     * Every outcome shows the share button. Only data with promote power stores promoteInfo and
     * switches to the promote icon in both the bar and the player.
     */
    private void loadPromoteInfo() {
        long programId = getProgramId();
        if (programId <= 0) {
            return;
        }
        AutoDisposeHelper.bind(promoteApi.getPromoteInfo(PromoteContentType.PROGRAM.getValue(), programId)
                .compose(MainThreadScheduler.create())
                .subscribe(new Consumer<BaseResponseSingleData<PromoteInfoVo>>() {
                    @Override
                    public void accept(BaseResponseSingleData<PromoteInfoVo> vo) throws Exception {
                        shareButton.setVisibility(View.VISIBLE);
                        PromoteInfoVo data = vo.getData();
                        if (data == null || !data.hasPromotePower()) {
                            shareButton.setImageResource(R.drawable.cc_xml_common_btn_share);
                            updateShareIcon(R.drawable.cc_xml_common_btn_share);
                        } else {
                            promoteInfo = data;
                            shareButton.setImageResource(R.drawable.cc_icon_share_promote);
                            updateShareIcon(R.drawable.cc_icon_share_promote);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setImageResource(R.drawable.cc_xml_common_btn_share);
                        updateShareIcon(R.drawable.cc_xml_common_btn_share);
                    }
                }), this);
    }

    /**
     * Parses contentId with Long.valueOf. A null or non-numeric id throws NumberFormatException,
     * which is logged, and 0 is returned.
     */
    private long getProgramId() {
        long ret = 0;
        try {
            ret = Long.valueOf(contentId);
        } catch (NumberFormatException e) {
            Logger3.e(TAG, "getPromotePowerInfo --> format error");
        }
        return ret;
    }

    /**
     * Keeps the player's share icon in step with the toolbar button. It is skipped until the
     * fragment and its UI config exist.
     */
    private void updateShareIcon(int resId) {
        if (playerFragment != null && playerFragment.getPlayerUiConfig() != null) {
            playerFragment.getPlayerUiConfig().setShareViewResource(resId);
        }
    }

    /**
     * Tracks entrance exposure with the live-status text and group id, and sends nothing before a
     * detail has loaded.
     */
    private void reportWitchEntranceShow() {
        if (programDetail == null) {
            return;
        }
        EventTracker2.getInstance().event(this, "321entrance-show")
                .put("type", programDetail.getLiveStatusDesc())
                .put("groupid", programDetail.getGroupId())
                .send();
    }

    private void reportWitchEntranceClick() {
        if (programDetail == null) {
            return;
        }
        EventTracker2.getInstance().event(this, "321entrance-click")
                .put("type", programDetail.getLiveStatusDesc())
                .put("groupid", programDetail.getGroupId())
                .send();
    }

    /**
     * The six report methods each send one event named by the scene and step, carrying only the
     * program id.
     */
    private void reportSubscribeExist(String programId) {
        EventTracker2.getInstance().event(this, "subscribe_wechat_exist")
                .put("programid", programId)
                .send();
    }

    private void reportSubscribeClick(String programId) {
        EventTracker2.getInstance().event(this, "subscribe_wechat_click")
                .put("programid", programId)
                .send();
    }

    private void reportSubscribeReceive(String programId) {
        EventTracker2.getInstance().event(this, "subscribe_wechat_receive")
                .put("programid", programId)
                .send();
    }

    private void reportReviewExist(String programId) {
        EventTracker2.getInstance().event(this, "review_wechat_exist")
                .put("programid", programId)
                .send();
    }

    private void reportReviewClick(String programId) {
        EventTracker2.getInstance().event(this, "review_wechat_click")
                .put("programid", programId)
                .send();
    }

    private void reportReviewReceive(String programId) {
        EventTracker2.getInstance().event(this, "review_wechat_receive")
                .put("programid", programId)
                .send();
    }

    /**
     * Sent only when the detail has a user card, because the teacher id comes from it.
     */
    private void reportPayButtonClick() {
        if (programDetail == null || programDetail.getUserCard() == null) {
            return;
        }
        EventTracker2.getInstance().event(this, "program_detail_paybtn")
                .put("programid", contentId)
                .put("groupid", programDetail.getGroupId())
                .put("teacherid", programDetail.getUserCard().getUserId())
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("status", programDetail.getLiveStatusDesc())
                .send();
    }

    private void adjustPlayerHeight() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // 16:9 player height
        int height = (int) (Math.min(size.x, size.y) / 16.0F) * 9;
        // In landscape split screen the width is used instead of the smaller side. A 1920x1080
        // window gives (int)(1920 / 16.0) * 9 = 1080. Because the cast comes before the multiply,
        // 1080 / 16 = 67.5 becomes 67 * 9 = 603.
        if (MultiWindowChecker.isSplitScreen(this) && size.x > size.y) {
            height = (int) (size.x / 16.0F) * 9;
        }
        // The app bar height is written only when the computed value changed.
        if (height != appBarHeight) {
            appBarHeight = height;
            appBar.getLayoutParams().height = appBarHeight;
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        // Installs a Behavior whose drag callback always refuses, so the app bar moves only
        // through code and scrolling, never by dragging it. This happens only once.
        if (layoutParams.getBehavior() == null) {
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(behavior);
        }
        appBar.setLayoutParams(layoutParams);
    }

    /**
     * True only for LANDSCAPE and REVERSE_LANDSCAPE. Sensor or user landscape requests count as
     * not landscape.
     */
    public boolean isLandscapeOrientation(int requestedOrientation) {
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
