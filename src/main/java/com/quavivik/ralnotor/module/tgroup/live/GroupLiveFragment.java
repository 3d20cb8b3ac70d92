package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.live.tool.LiveToolPanelView;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.ralnotor.widget.TimeCountDownView;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import kotlin.jvm.functions.Function1;
import common.AccountListener;
import common.BridgeHelper;
import common.Callback;
import common.CenterDialogBuilder;
import common.ChatEventHelper;
import common.ChatListener;
import common.CoursewareListener;
import common.EventEmitter;
import common.EventHelper;
import common.EventLogger;
import common.GiftListener;
import common.InviteListener;
import common.LifecycleHelper;
import common.LiveActionListener;
import common.LiveCallback;
import common.LiveEventListener;
import common.LiveMessageHelper;
import common.LiveStateListener;
import common.LiveViewCallback;
import common.LogHelper;
import common.LogoutListener;
import common.MicEventListener;
import common.MicListener;
import common.ModelCallback;
import common.NoticeApi;
import common.NoticeHelper;
import common.NotifyHelper;
import common.RecordHelper;
import common.ResourceReleaser;
import common.RoomEventHelper;
import common.RoomInfoHolder;
import common.RoomObserver;
import common.ScoreListener;
import common.SessionManager;
import common.ToolListener;
import common.UserEventListener;
import common.WareListener;
import common.WidgetListener;

/**
 * This one fragment implements every listener, callback and observer interface listed here, so all
 * of those events land on the same instance and share its fields. Dropping an interface means this
 * instance can no longer be passed where that type is expected. Because it implements
 * java.util.Observer, it must provide update(Observable, Object).
 */
public class GroupLiveFragment extends AbstractFragment implements LiveViewCallback, LiveStateListener,
        LiveEventListener, MicAndHandUpListFragment.Listener, MicListener, InviteListener,
        Observer, ChatListener, View.OnClickListener, LiveActionListener, ToolListener, RoomEventHelper.Listener,
        ScoreListener, LiveMessageHelper.Listener, UserEventListener, WareListener, GiftListener,
        MicAndHandUpFragment.Listener, MicEventListener,
        WidgetFragment.Listener, AccountListener, LogoutListener, CoursewareFragment.Listener,
        ChatFragment.Listener, CoursewareListener, WidgetListener {
    /**
     * Private static final int, so only this class reads it and every instance sees the same
     * value.
     */
    private static final int COUNT_LIMIT = 30;
    private int category;
    private TextView titleView;
    private boolean isHost;
    private LinearLayout bottomBar;
    /**
     * Package-private, unlike most fields, so any class in this package can read or replace it.
     * Its name and access are visible beyond this class.
     */
    LivePreviewView livePreviewView;
    private ViewGroup rootContainer;
    private ViewGroup contentContainer;
    /**
     * A separate reference from bottomItemDialog, so the two fields can hold two different dialogs
     * at the same time.
     */
    private BottomItemDialog bottomDialog;
    private TGroupStopLiveExtraInfo stopLiveExtraInfo;
    private Dialog exitDialog;
    private WXCustomStatusModel wxCustomStatus;
    private ViewGroup activeContainer;
    private OrientationEventListener orientationListener;
    /**
     * A separate reference from inviteVoiceDialog, so two voice dialogs can be held at once.
     */
    private VoiceDialog voiceDialog;
    private LinearLayout bottomLayout;
    private View emptyView;
    private SessionManager sessionManager;
    private WBPromptView wbPromptView;
    private RecordHelper recordHelper;
    private WidgetFragment widgetFragment;
    private View loadingView;
    private RelayVideoFragment relayVideoFragment;
    private ContentSecurityView contentSecurityView;
    private RelativeLayout inputPanelLayout;
    private int liveMode;
    private VideoListFragment videoListFragment;
    /**
     * Package-private like livePreviewView.
     */
    LiveCallback liveCallback;
    private TextView hintText;
    private BottomItemDialog bottomItemDialog;
    private DrawTextEditView drawTextEditView;
    private String groupName;
    /**
     * Fields with no initializer start as false, 0 or null. A new fragment therefore reads as not
     * destroyed, with zero counts and no views, until code assigns them.
     */
    private boolean destroyed;
    private CountDownTimer countDownTimer;
    private ViewGroup bottomContainer;
    private TextWatcher textWatcher;
    private BridgeHelper bridgeHelper;
    private boolean isLinkedMic;
    private boolean isFirstLoad;
    private View coverView;
    private SecurityView securityView;
    private ImageView coverImage;
    private TextView statusView;
    private View guideView;
    private DialogFragment dialogFragment;
    private MicAndHandUpListFragment micAndHandUpListFragment;
    private int groupState;
    private String contentId;
    private EventEmitter<Object> eventEmitter;
    private ChatEventHelper chatEventHelper;
    private boolean canStart;
    private TimeCountDownView timeCountDownView;
    private View actionView;
    private int domain;
    private TextView badgeView;
    private List<TGroupMicAndHandUpItemVo> micAndHandUpItems;
    private ResourceReleaser releaser;
    private View finishButton;
    private View placeholderView;
    private String activityTitle;
    private ControlFragment controlFragment;
    /**
     * Package-private like livePreviewView.
     */
    ChatFragment chatFragment;
    private TextView onlineCountView;
    private View backView;
    private LiveMessageHelper liveMessageHelper;
    private ImageView emotionIcon;
    private TextView micCountView;
    private TextView questionCountView;
    private TextView discussCountView;
    private RecyclerView recyclerView;
    private AnswerFragment answerFragment;
    private RelativeLayout topLayout;
    private View bottomView;
    private WareFragment.Type wareType;
    private Dialog loadingDialog;
    private LiveSaleView liveSaleView;
    private RelativeLayout contentLayout;
    private LiveToolPanelView toolPanelView;
    private View titleContainer;
    private GroupLiveBannerView bannerView;
    private LinearLayout topBar;
    private LiveExceptionView exceptionView;
    private LinearLayout inputLayout;
    private int orientation;
    private int lastOrientation;
    private LinearLayout toolLayout;
    private Dialog confirmDialog;
    private Dialog tipDialog;
    private ViewGroup playerContainer;
    private View shadowView;
    private CircleImageViewV2 avatarView;
    private LifecycleHelper lifecycleHelper;
    private TextView countdownText;
    /**
     * Package-private like livePreviewView. It starts at 0 until it is assigned.
     */
    long enterTime;
    private Dialog micDialog;
    private VoiceDialog inviteVoiceDialog;
    private TextView receiveCountView;
    private TextView restCountView;
    private View cancelButton;
    private boolean dialogShowing;
    private NoticeVO noticeVO;
    private LogHelper logHelper;
    private DakaInfo dakaInfo;
    private TextView clockView;
    private TextView cooldownView;
    private NoticeHelper noticeHelper;
    private TextView inputText;
    private SendMsgViewV2 sendMsgView;
    /**
     * Package-private and false by default, so the fragment counts as not landscape until this is
     * set.
     */
    boolean isLandscape;
    private View guideMaskView;
    private LivePresenter presenter;
    private FrameLayout fragmentContainer;
    private FrameLayout frameContainer;
    private MicAndHandUpFragment micAndHandUpFragment;
    private NotifyHelper notifyHelper;
    private TGroupRecordInfo recordInfo;
    private ImageView dakaView;
    // 群公告dialog
    private GroupAnnouncementDialog announcementDialog;
    /**
     * This explicit null is the same value every object field gets by default. It is applied as a
     * field initializer after the superclass constructor and before the rest of the constructor
     * body.
     */
    private View contentView = null;
    /**
     * Final, so every constructor must assign it exactly once, and it can never change afterwards.
     */
    private final String pageTag;
    private boolean isPreviewReady;
    private boolean groupReady;
    private boolean needSwitchActive;
    private boolean isAnimating;
    private boolean isAutoPlay;
    /**
     * Keyed by String, so it holds at most one WareFragment per key. Putting an existing key again
     * replaces the earlier fragment.
     */
    private Map<String, WareFragment> wareFragments;
    private String currentStatus;
    private int currentPage;
    private int retryCount;
    private boolean boardOpen;
    private boolean entranceVisible;
    private boolean discussVisible;
    private ResourceReleaser noticeReleaser;
    private boolean chatVisible;
    private boolean loading;
    private RoomInfoHolder roomInfoHolder;
    private EventLogger eventLogger;
    private boolean autoRotate;
    private boolean isFullScreen;
    private int videoCount;
    private boolean leaving;
    private Handler mainHandler;
    private boolean initPending;
    // 是否展示帮助文案
    private boolean showHelpText;
    private boolean resumed;
    private int score;
    /**
     * Package-private like livePreviewView.
     */
    UserScoreVo userScore;
    private CenterDialogBuilder centerDialogBuilder;
    private RoomObserver roomObserver;
    private NoticeApi noticeApi;
    /**
     * Each observer is kept in its own field, so that exact instance stays reachable for as long
     * as the fragment does, along with anything it captures.
     */
    private Callback<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    /**
     * Package-private and false by default.
     */
    boolean isTeacher;
    private Runnable delayedTask;
    private boolean pendingRefresh;
    private boolean pendingReload;
    private EventHelper eventHelper;
    private boolean released;
    private Callback<Integer> groupStateObserver;
    private Callback<FlowInfo> flowInfoObserver;
    private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private Callback<Long> durationObserver;
    private Callback<GroupNotifyInfo> groupNotifyObserver;
    private Callback<GroupNotifyInfo> groupNoticeObserver;
    private Callback<Integer> micStateObserver;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver;
    private Callback<TGroupRemainTimeVo> remainTimeObserver;
    private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver;
    private Callback<Long> activeObserver;
    private Callback<RestNotifyInfo> restNotifyObserver;
    private Callback<TGroupTopToolNtfVO> topToolObserver;
    private Callback<TGroupVideoQueueNtfVo> videoQueueObserver;
    private Callback<TGroupSilentListNtfVo> silentListObserver;
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeRevokeObserver;
    /**
     * Package-private like livePreviewView, as are the two observers after it.
     */
    Callback<TGroupInviteMicNotifyVo> inviteMicObserver;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    Callback<LiveOperatorStateVo> operatorStateObserver;
    private Callback<ProtectionConfigVo> protectionConfigObserver;
    private Callback<Boolean> switchObserver;
    private boolean stopped;
    private View.OnClickListener backClickListener;
    private Function1<Boolean, Object> visibilityCallback;
    private LivePreviewView.Listener previewListener;
    private boolean previewShown;
    private DialogInterface.OnDismissListener dismissListener;
    private LiveViewCallback liveViewCallback;
    private RecordHelper.Listener recordListener;
    private ModelCallback modelCallback;
}
