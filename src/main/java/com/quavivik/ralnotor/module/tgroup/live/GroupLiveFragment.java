package com.quavivik.ralnotor.module.tgroup.live;

import com.alivc.rtc.AliRtcEngine;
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
import com.quavivik.ralnotor.emoticon.core.EmoticonView;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.ChatPanelView;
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
import o.AccountListener;
import o.BridgeHelper;
import common.Callback;
import o.CenterDialogBuilder;
import o.ChatEventHelper;
import o.ChatListener;
import o.CoursewareListener;
import common.EventEmitter;
import o.EventHelper;
import o.EventLogger;
import o.GiftListener;
import o.InviteListener;
import o.LifecycleHelper;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveStateListener;
import common.LiveViewCallback;
import o.LogHelper;
import o.LogoutListener;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.NoticeApi;
import o.NoticeHelper;
import o.NotifyHelper;
import o.RecordHelper;
import o.ResourceReleaser;
import o.RoomEventHelper;
import shared.RoomInfoHolder;
import o.RoomObserver;
import o.ScoreListener;
import o.SessionManager;
import o.ToolListener;
import o.UserEventListener;
import o.WareListener;
import o.WidgetListener;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import java.util.HashMap;
import kotlin.jvm.functions.Function0;
import o.AccountSdk;
import o.ApiFactory;
import o.ApiHeaderProvider;
import o.BannerHelper;
import o.CallStateChecker;
import o.CallbackWrapperFactory;
import util.ClickUtils;
import shared.ConfigManager;
import o.DeviceUtils;
import o.FlowManager;
import o.GroupCacheManager;
import o.GroupEnterState;
import o.MainThreadDispatcher;
import o.MediaStopCallback;
import o.PayPermissionChecker;
import o.ProxyFactory;
import o.ResultCallback;
import o.ToastUtils;
import o.WbAuthorizeConverter;
import kotlin.Unit;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoListInfo;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import java.util.ArrayList;
import java.util.LinkedList;
import common.ContentHolder;
import o.DensityUtils;
import common.EvaluateManager;
import common.GroupLiveDelegate;
import common.GroupLiveMonitor;
import common.LiveWindowRegistry;
import common.NotifyCallback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import o.ContentViewManager;
import o.DensityUtils2;
import o.Logger3;
import o.RatingStateManager;
import o.SpeakerCallback;
import o.VoiceMessage;
import com.ralnotor.module.group.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.live.R;
import o.ImageLoader2;
import o.WeChatBindService;
import o.MessageSyncHelper;
import o.ServiceLocator2;
import o.AppConfig3;
import common.LiveConfig;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import common.GroupFlowListener;
import common.FlowModeService;
import common.FlowPermissionChecker;
import o.AccountListenerHub;
import common.LiveStateHolder;
import com.ralnotor.module.group.ActivityStopRestObserver;
import com.ralnotor.module.group.GroupInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.module.discuss.ui.DiscussListActivity;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.object.EarthQuakeVo;
import java.util.Observable;
import o.LiveLookupApi;
import o.Analytics;
import o.GroupSettingObservable;
import o.GroupLiveLookup;
import o.JsonParser;
import o.GroupRoomObservable;
import o.GroupMemberObservable;
import o.MicPositionObservable;
import o.GroupEventObservable;
import o.GroupStatusObservable;
import o.GroupUnreadObservable;
import common.LiveEvent2;
import o.GroupChangeObservable;
import o.GroupBlockObservable;
import o.LiveStateObservable;
import o.MediaObservable;
import o.UserKickObservable;
import o.GroupPowerObservable;
import o.ToggleObservable;
import o.NetworkObservable;
import o.NoticeObservable;
import o.RecordObservable;
import o.NetworkStatus;
import o.WeChatShareService;
import o.LiveSoundManager;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import java.util.concurrent.TimeUnit;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.RxSchedulers;
import shared.NonNullable;
import io.reactivex.functions.Consumer;
import common.LiveToolInterceptor;
import o.GroupOpenNavigator;
import o.LiveBannerTracker;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import common.ChatPanelListener;
import common.ControlStateListener;
import android.Manifest;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import o.AppConfig;
import o.ConfigStrings;
import o.EvaluateTracker;
import core.GroupLiveLookupImpl;
import o.PermissionCallback;
import o.PermissionListener;
import o.PermissionManager;
import core.RatingEventData;
import o.RatingService;
import core.StateStorage;
import com.ralnotor.module.group.GroupDiscussInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfoMute;
import com.google.gson.Gson;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.module.discuss.ui.DiscussActivity;
import o.AudioController;
import o.RequestTransformer;
import o.ErrorCallback;
import o.OpenGroupResult;
import o.GroupLiveService;
import o.MuteManager;
import o.ChatPermissionHelper;
import o.UserScoreCache;
import o.GroupCacheClearer;
import o.AutoDisposeHelper;
import o.LiveStatusManager;
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import o.AccountSession;
import shared.SwitchActiveCallback;
import shared.LiveSwitchConfig;
import shared.FloatWindowHelper;
import o.DateUtils;
import o.CommonDialogFactory;
import o.DialogCallback;
import shared.LiveErrorDialog;
import o.GroupPostNavigator;
import o.ActivityLifecycleHelper;
import o.PopEvaluateInfo;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import o.GroupLiveUpdater;
import o.RoomManager;
import o.NetworkTipHelper;
import o.GroupRouter;
import o.NotifyObserver;
import o.IoScheduler;
import o.LiveParamsReceiver;
import o.LiveParams;
import o.RouteHelper;
import android.util.Log;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import java.net.URLEncoder;
import o.AppEnvironment;
import o.AppResourceManager;
import o.BoxModule;
import o.ChatCallback;
import o.ConfirmDialogCallback;
import o.DialogUtils;
import o.GroupCountDownTimer;
import o.LiveRoomHelper;
import o.LiveToolController;
import o.WareHandler;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import com.google.gson.JsonSyntaxException;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveBannerVO;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import o.BannerTimer;
import o.InputPanelStateListener;
import o.MicClickListener;
import o.ScrollBottomListener;
import o.SendAuthorityListener;
import o.SignCourseTracker;
import o.WBGeometry;
import o.WhiteboardOperator;
import android.support.v7.widget.LinearLayoutManager;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.pb.legality.PacketLegality;
import o.ActionSession;
import io.reactivex.disposables.Disposable;
import o.GroupMemberService;
import o.LiveReporter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import shared.CompleteAction;
import common.CountFormatter;
import common.DurationFormatter;
import common.ImageLoadManager;
import common.NotifyListener;
import common.PropsAdapter;
import common.ValueConsumer;
import android.support.v4.app.FragmentActivity;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import o.GroupMembership;
import o.GroupExitNavigator;
import o.PayManager;
import o.PayErrorHelper;
import o.BrowserCallback;
import o.WebBrowserOptionsProvider;
import o.UserProfileRouter;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.model.business.StudyRecordSimpleVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;
import kotlin.jvm.functions.Function2;
import o.LoggerRegistry;
import o.SpannableHelper;
import o.EventTracker2;
import o.MicStateVo;
import o.LeaveUserVo;
import o.RichTextParser;
import o.UserNameFormatter;
import o.StudyReportService;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoVisibleVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.social.sdk.SocialSDK;
import o.LoginCallbackHolder;
import o.AlertDialogBuilder;
import o.ContentItem;
import o.BooleanCallback;
import o.ShareConstants;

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
        WidgetFragment.Listener, CoursewareFragment.Listener,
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
    private Dialog recordHelper;
    private WidgetFragment widgetFragment;

    private View loadingView = null;
    private RelayVideoFragment relayVideoFragment;
    private ContentSecurityView contentSecurityView;
    private RelativeLayout inputPanelLayout;
    private int liveMode;
    private VideoListFragment videoListFragment;
    /**
     * Package-private like livePreviewView.
     */
	private LiveCallback liveCallback = new LiveCallback() {
		@Override
		public void onLiveStateChanged(int state) {
			GroupLiveFragment.this.onLiveStateChanged(state);
		}
	};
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

	private BridgeHelper bridgeHelper = null;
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
    private View.OnLayoutChangeListener layoutChangeListener;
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

	private int lastOrientation = -1;
    private LinearLayout toolLayout;

    /**
     * At most one confirm dialog exists at a time, because switchContentToBoard dismisses the old
     * one before building another.
     */
    private Dialog confirmDialog;
    private Dialog tipDialog;
    private FrameLayout                         playerContainer;
    private View shadowView;
    private CircleImageViewV2 avatarView;

	private LifecycleHelper lifecycleHelper = ApiFactory.createService(LifecycleHelper.class);
    private TextView countdownText;
    /**
     * Package-private like livePreviewView. It starts at 0 until it is assigned.
     */
    long enterTime;

    private VoiceDialog micDialog;
    private VoiceDialog inviteVoiceDialog;
    private TextView receiveCountView;
    private TextView restCountView;
    private View cancelButton;
	private boolean dialogShowing = false;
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
    private boolean isLandscape;
    private View guideMaskView;

    private ModelCallback presenter;

    private LinearLayout fragmentContainer;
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
	private Map<String, WareFragment> wareFragments = new HashMap<>();
    private String currentStatus;
    private int currentPage;

	private int retryCount = 0;
    private boolean boardOpen;
    private boolean entranceVisible;
    private boolean discussVisible;
    private ResourceReleaser noticeReleaser;
    private boolean chatVisible;
    private boolean loading;
    private RoomInfoHolder roomInfoHolder;

	private EventLogger eventLogger = new EventLogger() {
		@Override
		public boolean isCameraBlocked() {
			// When the camera is occupied, a toast is shown and true is returned.
			if (CallStateChecker.getInstance().isCameraOccupied()) {
				ToastUtils.showTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.cc_core_camera_commandeered);
				return true;
			}
			return false;
		}
	};
    private boolean autoRotate;
    private boolean isFullScreen;
    private int videoCount;
    private boolean leaving;
    private Handler mainHandler = new Handler();
    private boolean initPending;
    // 是否展示帮助文案
    private boolean showHelpText;
    private boolean resumed;
    private int score;
    /**
     * Package-private like livePreviewView.
     */
	UserScoreVo userScore = null;
    private CenterDialogBuilder centerDialogBuilder;
    private RoomObserver roomObserver;

	/**
	 * The base URL is read from config when the fragment is constructed, so later config changes
	 * don't affect this instance.
	 */
	private NoticeApi noticeApi = ApiFactory
			.create(NoticeApi.class, ConfigManager.getInstance().getString("ct_web_url_v6"), ApiHeaderProvider.getInstance().getHeaders());
    /**
     * Each observer is kept in its own field, so that exact instance stays reachable for as long
     * as the fragment does, along with anything it captures.
     */
    private Callback<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    /**
     * Package-private and false by default.
     */
    boolean isTeacher;

	/**
	 * This only clears anything while a voice dialog exists. A second run finds voiceDialog null
	 * and does nothing.
	 */
	private Runnable delayedTask = new Runnable() {
		@Override
		public void run() {
			if (voiceDialog != null) {
				voiceDialogContainer.removeAllViews();
				voiceDialog = null;
				sendMsgView.reset();
			}
		}
	};
    private boolean pendingRefresh;
    private boolean pendingReload;
    private EventHelper eventHelper;
    private boolean released;
    private Callback<Integer> groupStateObserver;

	private Callback<FlowInfo> flowInfoObserver = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleFlowClosed((FlowInfo) o1);
		}

		public void handleFlowClosed(FlowInfo info) {
			Logger3.d("CREATE_FLOW", "closeFlowNotify groupId:" + (info != null ? info.getGroupId() : 0L));
			groupFlowCreated = true;
		}
	};

	private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleStopLive((TGroupStopLiveNotifyInfo) o1);
		}

		public void handleStopLive(TGroupStopLiveNotifyInfo info) {
			if (info.getGroupId() == groupId) {
				Logger3.d(TAG, "GroupStopLiveNotify");
				// The forced-stop toast appears only when this user was living and someone else
				// stopped the live. The use-up-time case gets its own text.
				if (isSelfLiving() && info.getOperatorId() != getCurrentUserId()) {
					if (info.isUseUpTimeStop()) {
						ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop_useuptime),
								Toast.LENGTH_SHORT).show();
					} else {
						ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop), Toast.LENGTH_SHORT).show();
					}
				}

				// The extra info is assigned before switchLive runs, whatever the toast branch
				// did.
				stopLiveExtraInfo = info.getTGroupStopLiveExtraInfo();
				boolean isManager = GroupCacheManager.INSTANCE.isManager(Long.valueOf(groupId));
				switchLive(false, true, isManager);
			}

		}
	});
    private Callback<Long> durationObserver;
    private NotifyObserver<GroupNotifyInfo> groupNotifyObserver;
    private Callback<GroupNotifyInfo> groupNoticeObserver;
    private Callback<Integer> micStateObserver;

	private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver = CallbackWrapperFactory.wrap(new Callback<TGroupRemindStopLiveVo>() {
		@Override
		public void onCallback(@Nullable TGroupRemindStopLiveVo vo) {
			if (isActivityFinished()) {
				return;
			}
			if (vo != null) {
				// An announcement is skipped only while another announcement dialog is showing.
				// The dialog type is also skipped while an announcement or an earlier remind
				// dialog is showing, so at most one reminder is on screen.
				if (vo.getType() == TGroupRemindStopLiveVo.Companion.getBeforeType()) {
					if (announcementDialog != null && announcementDialog.getDialog() != null && announcementDialog.getDialog().isShowing()) {
						return;
					}
					announcementDialog = new GroupAnnouncementDialog();
					announcementDialog.setAnnouncement(getStopLiveTip(vo));
					announcementDialog.setOffsetY(getTopOffset());
					// commitAllowingStateLoss lets the dialog be added even after the activity
					// saved its state; the dialog may then be lost on recreation.
					getActivity().getSupportFragmentManager().beginTransaction()
							.add(announcementDialog, "GroupAnnouncementDialog").commitAllowingStateLoss();
				} else if (vo.getType() == TGroupRemindStopLiveVo.Companion.getAfterType()) {
					if (announcementDialog != null && announcementDialog.getDialog() != null && announcementDialog.getDialog().isShowing()) {
						return;
					}
					if (remindStopDialog != null && remindStopDialog.isShowing()) {
						return;
					}

					remindStopDialog = new RecordHelper.Builder()
							.setButtonText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_action_known))
							.setContent(getStopLiveTip(vo))
							.setContentColor(com.quavivik.ralnotor.live.R.color.live_limit_content_text_color)
							.setContentSize(16.0F)
							.build(getContext());
					remindStopDialog.show();
				}
			}
		}
	});

	private Callback<TGroupRemainTimeVo> remainTimeObserver = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleRemainTime((TGroupRemainTimeVo) o1);
		}

		public void handleRemainTime(@Nullable TGroupRemainTimeVo vo) {
			if (isActivityFinished()) {
				return;
			}
			if (vo != null) {
				// Type 1 formats remindStopTime and type 2 formats countDownStopTime. Any other
				// type is only logged.
				if (vo.getRemindType() == 1) {
					ToastUtils.showText(getAppContext(),
							getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_remain_live_time_tip,
									Integer.valueOf(vo.getRemindStopTime())));
				} else if (vo.getRemindType() == 2) {
					ToastUtils.showText(getAppContext(),
							getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_countdown_live_time_tip,
									Integer.valueOf(vo.getCountDownStopTime())));
				} else {
					Logger3.e(TAG, "groupRemainTimeVoNotifyCallBack[type is invalid...]");
				}
			}
		}
	});

	private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleAcceptInvite((TGroupAcceptInviteNotifyVo) o1);
		}

		public void handleAcceptInvite(@Nullable TGroupAcceptInviteNotifyVo vo) {
			if (vo == null) {
				Logger3.e(TAG, "acceptInviteNotify[result is null...]");
				return;
			}
			showWbPrompt(vo.getType());
		}
	};
    private Callback<Long> activeObserver;

	private Callback<RestNotifyInfo> restNotifyObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleRestNotify((RestNotifyInfo) o1);
		}

		public void handleRestNotify(@Nullable RestNotifyInfo info) {
			if (isActivityFinished()) {
				return;
			}
			if (info != null) {
				// Types 1, 2 and 3 mean rest start, stop and forced stop. On a forced stop the
				// toast is shown only to users who are not living themselves.
				if (info.getNotifyType() == 1) {
					Logger3.i(TAG, "rest start: duration(" + info.getRestDuration() + ")");
					showRestPage(info.getRestDuration());
				} else if (info.getNotifyType() == 2) {
					Logger3.i(TAG, "rest stop...");
					hideRestPage();
				} else if (info.getNotifyType() == 3) {
					Logger3.i(TAG, "rest force stop...");
					hideRestPage();
					if (!isSelfLiving()) {
						ToastUtils.showTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.live_rest_force_stop);
					}
				} else {
					Logger3.i(TAG, "rest type: " + info.getNotifyType() + " is undefine...");
				}
			}
		}
	};

	private Callback<TGroupTopToolNtfVO> topToolObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleTopTool((TGroupTopToolNtfVO) o1);
		}

		public void handleTopTool(@Nullable TGroupTopToolNtfVO vo) {
			if (vo != null) {
				if (isActivityFinished()) {
					return;
				}
				Logger3.i("GroupLiveFragmentContentPresenter_ahui4367", vo.getGroupId() + "---------" + vo.getTopToolId());
				// Unknown tool ids fall back to ppt. The chosen WareFragment.Type is mapped to
				// ContentInfo.Type by ordinal. For example, id 3 gives desktop, and its ordinal
				// selects the ContentInfo.Type at the same index. A new WareFragment.Type without
				// a matching ContentInfo.Type at the same position gives the wrong content type or
				// an ArrayIndexOutOfBoundsException.
				switch (vo.getTopToolId()) {
					case 2:
						currentWareType = WareFragment.Type.white_board;
						break;
					case 3:
						currentWareType = WareFragment.Type.desktop;
						break;
					case 4:
						currentWareType = WareFragment.Type.file;
						break;
					case 5:
						currentWareType = WareFragment.Type.relay_video;
						break;
					default:
						currentWareType = WareFragment.Type.ppt;
						break;
				}
				// ContentInfo.Type mirrors the order of WareFragment.Type
				ContentInfo.Type type = ContentInfo.Type.values()[currentWareType.ordinal()];
				contentManager.setContentType(type);
			}
		}
	};
    private Callback<TGroupVideoQueueNtfVo> videoQueueObserver;
    private Callback<TGroupSilentListNtfVo> silentListObserver;

	private Callback<TGroupWBAuthorizeNotify> wbAuthorizeObserver = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleWbAuthorize((TGroupWBAuthorizeNotify) o1);
		}

		public void handleWbAuthorize(TGroupWBAuthorizeNotify notify) {
			if (notify != null) {
				onMicUserJoined(notify.getUserID(), WbAuthorizeConverter.convert(notify));
			}
		}
	});
    private Callback<TGroupWBAuthorizeNotify> wbAuthorizeRevokeObserver;
    /**
     * Package-private like livePreviewView, as are the two observers after it.
     */
	Callback<TGroupInviteMicNotifyVo> inviteMicObserver = new Callback<TGroupInviteMicNotifyVo>() {
		@Override
		public void onCallback(TGroupInviteMicNotifyVo vo) {
			// An invite marks the page active only for a user who is not already on stage.
			if (!onStage) {
				invited = true;
				setPageActive(true);
			}
		}
	};

	Callback<TGroupInviteVideoNotifyVo> inviteVideoObserver = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleInviteVideo((TGroupInviteVideoNotifyVo) o1);
		}

		public void handleInviteVideo(TGroupInviteVideoNotifyVo vo) {
			// Video invites affect this page only when the invited user is the current account.
			if (vo.getAffectedUser().getUid() == AccountSdk.getInstance().getUserId()) {
				if (!onStage) {
					invited = true;
					setPageActive(true);
				}
			}
		}
	};

	Callback<LiveOperatorStateVo> operatorStateObserver = new Callback<LiveOperatorStateVo>() {
		@Override
		public void onCallback(LiveOperatorStateVo vo) {
			operatorOfflineView.setVisibility(vo.isOnline() ? View.GONE : View.VISIBLE);
		}
	};
    private Callback<ProtectionConfigVo> protectionConfigObserver;
    private Callback<Boolean> switchObserver;
    private boolean stopped;
    private View.OnClickListener backClickListener;
    private Function1<Boolean, Object> visibilityCallback;

	private LivePreviewView.Listener previewListener = new LivePreviewView.Listener() {
		@Override
		public VideoView createVideoView(TGroupMediaUserVo vo, Context context) {
			return eventHelper.createVideoView(vo.getType(), vo, context);
		}

		@Override
		public void onVideoRemoved(TGroupMediaUserVo vo) {
			// The media view of the first preview child is released before all children are
			// removed, so its player is not left attached to a detached view.
			eventHelper.releaseVideoView(vo.getType(), vo.getUid());
			if (videoPreviewContainer.getChildCount() > 0) {
				View preview = videoPreviewContainer.getChildAt(0);
				if (preview != null && preview instanceof VideoVoiceView) {
					((VideoVoiceView) preview).mediaView.release();
				}
				videoPreviewContainer.removeAllViews();
			}
		}

		@Override
		public void onVideoAttached(TGroupMediaUserVo vo, VideoVoiceView videoVoiceView) {
			videoPreviewContainer.removeAllViews();
			// -1, -1 are MATCH_PARENT for both width and height, so the video fills the container.
			// Only one preview is kept at a time.
			videoPreviewContainer.addView(videoVoiceView, new ViewGroup.LayoutParams(-1, -1));
		}

		@Override
		public void onPreviewShown() {
			if (chatFragment != null) {
				chatFragment.setInputVisible(false);
			}

			// In preview the chat input is hidden, share follows isLiveJoined, and the menu shows
			// only for the living user.
			showControlFragment(0);

			if (roomEventHelper != null) {
				roomEventHelper.setPreviewMode(true);
				roomEventHelper.setShareVisible(isLiveJoined);
				roomEventHelper.setSwitchVisible(false);
				roomEventHelper.setMenuVisible(isSelfLiving());
				roomEventHelper.refresh();
			}

			if (roomInfoHolder != null) {
				roomInfoHolder.setVisible(false);
			}
		}

		@Override
		public void onPreviewHidden() {
			if (roomEventHelper != null) {
				roomEventHelper.setShareVisible(true);
				roomEventHelper.setSwitchVisible(true);
				roomEventHelper.setMenuVisible(true);
				roomEventHelper.refresh();
			}
			previewImageView.setVisibility(View.GONE);
			setPageActive(true);
		}

		@Override
		public void onPreviewReset() {
			// A reset restores the same top-bar state as hiding the preview.
			onPreviewHidden();
		}

		@Override
		public void onVolumeChanged(int volume) {
		}
	};
    private boolean previewShown;

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Stage activity is restored after a dialog closes only while the group is living and
			// this user is on stage.
			if (isGroupLiving() && onStage) {
				setPageActive(true);
			}
		}
	};
    private LiveViewCallback liveViewCallback;
    private RecordHelper.Listener recordListener;
    private ModelCallback modelCallback;
	private boolean isLiveJoined;
	private VoiceDialog secondaryVoiceDialog;
	private LinearLayout voiceDialogContainer;
	private SessionManager propsListDialog;
	private boolean fullScreen;
	private int viewerCount;
    private RelativeLayout restView;
	private TextView titleTextView;
	private View previewCover;
	private WareFragment.Type currentWareType;
	private View operatorOfflineView;
	private int flowerCount;
	private LinearLayout videoPreviewContainer;
	long groupId;
	private TextView tipTextView;
	private View headerView;
	private NoticeHelper contentManager;
	private RoomEventHelper roomEventHelper;
	private LivePresenter livePresenter;
	private Dialog remindStopDialog;
	private ImageView previewImageView;
	private View floatingView = null;

    private static final String TAG = "GroupLiveFragment";

	private boolean invited = false;

	private boolean firstLoad = true;

	private boolean entered = false;

	private boolean mediaReady = false;

	private boolean landscape = false;

	private int currentTab = 0;

	private int videoLayoutMode = 2;

	private boolean pageActive = false;

	private boolean onStage = false;

	private boolean restShowing = false;

	private ResourceReleaser resourceReleaser = new ResourceReleaser();

	private boolean groupFlowCreated = false;

	private boolean topicLoaded = false;

	private boolean orientationLocked = false;

	private boolean previewing = false;

	private boolean liveStarted = false;

	private Handler handler = new Handler();

	private boolean micRequested = false;

	private boolean videoRequested = false;

	private boolean firstResume = true;

	private AccountListener accountListener = new AccountListener(ListenerPriority.LOWEST) {
		@Override
		public void onLoginSuccess() {
			Logger3.e(TAG, "登录成功状态 hideLoadingDialog");
			dismissLoadingDialog2();
		}

		@Override
		public void onConnecting() {
			Logger3.e(TAG, "connectIng -> 连接中 ....");
			// The loading dialog is shown only when a network is available.
			if (DeviceUtils.isNetworkAvailable(getAppContext())) {
				showLoadingDialog();
			}
			// The shared flow is torn down only when it belongs to this group, so a flow of
			// another group is left running.
			if (FlowManager.INSTANCE.isCurrentGroup(groupId)) {
				FlowManager.INSTANCE.destroyFlow();
			}
		}

		@Override
		public void onConnectBroken() {
			Logger3.e(TAG, "connectBroken -> 断开连接 ....");
			// Media is paused only if this user had joined the live. Video stays unpaused while
			// the preview is ready; audio and playback are always paused.
			if (isLiveJoined) {
				if (!isPreviewReady()) {
					GroupEnterState.INSTANCE.setVideoPaused(true);
				}
				GroupEnterState.INSTANCE.setAudioPaused(true);
				GroupEnterState.INSTANCE.setPlaybackPaused(true);
				CallStateChecker.getInstance().setPublishing(false);
			}
			if (FlowManager.INSTANCE.isCurrentGroup(groupId)) {
				FlowManager.INSTANCE.destroyFlow();
			}
			if (liveSaleView != null) {
				liveSaleView.reset();
			}
			if (controlFragment != null) {
				controlFragment.setConnected(false);
			}
			if (!isActivityFinished()) {
				// Keep-screen-on is cleared only while the activity is not finished, because the
				// window is reached through getActivity().
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			hideRestPage();
		}
	};
	private LogoutListener loginListener = new LogoutListener(ListenerPriority.LOW) {
		@Override
		public void onLogin() {
			Logger3.w("CCModuleBridge", "onAccountChanged: onLogin.");
			switchUser();
		}
	};
	private LogHelper kickoffListener = new LogHelper(ListenerPriority.LOWEST) {
		@Override
		public void onKickoff() {
			// A publishing user is reset only after stopPublish reports it has finished, so the
			// state is not cleared while media is still stopping. Otherwise stop is requested
			// without a callback and the reset happens at once. Users who are not living are just
			// reset.
			if (isSelfLiving()) {
				Logger3.d("KickoffObservable mute video and audio");
				if (GroupEnterState.INSTANCE.isPublishing()) {
					GroupEnterState.INSTANCE.stopPublish(new MediaStopCallback() {
						@Override
						public void onFinished() {
							resetLiveState();
						}
					});
				} else {
					GroupEnterState.INSTANCE.stopPublish((MediaStopCallback) null);
					resetLiveState();
				}
			} else {
				resetLiveState();
			}
		}
	};

	private Callback<GroupLiveInfoChangedVo> groupLiveInfoObserver = CallbackWrapperFactory.wrap(new Callback<GroupLiveInfoChangedVo>() {
		@Override
		public void onCallback(GroupLiveInfoChangedVo vo) {
			if (vo != null && vo.getGroupId() == groupId) {
				if (isActivityFinished()) {
					return;
				}
				handleLiveInfoChanged(vo);
			}
		}
	});
	boolean liveInfoLoaded = false;

	private boolean keyboardShowing = false;

	private boolean panelShowing = false;

	private boolean groupLiving = false;

	private Callback<Integer> activityStateCallback = new Callback() {
		@Override
		public void onCallback(Object o1) {
			// The state value is not used; any change triggers a refresh.
			handleActivityState((Integer) o1);
		}

		public void handleActivityState(Integer state) {
			if (isActivityFinished()) {
				return;
			}
			refreshActivityInfo();
		}
	};

	private Callback<Long> durationSource = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleDurationChanged((Long) o1);
		}

		public void handleDurationChanged(Long l) {
			if (l.longValue() == groupId) {
				// While the discuss page is showing, only the countdown starts; otherwise the
				// live-start path runs.
				if (isDiscussPageShowing()) {
					timeCountDownView.setVisibility(View.VISIBLE);
					timeCountDownView.startAnim();
				} else {
					onGroupStartLive();
				}
			}
		}
	};

	private Callback<GroupNotifyInfo> groupNotifyCallback = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleGroupNotify((GroupNotifyInfo) o1);
		}

		public void handleGroupNotify(GroupNotifyInfo info) {
			if (isActivityFinished()) {
				return;
			}

			// Close leaves the live room, Finish closes the activity, and OpenTypeChanged
			// re-checks whether this user may stay. Other types are ignored.
			if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
				exitLiveRoom();
			} else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
				getActivity().finish();
			} else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
				GroupVo vo = ProxyFactory.getInstance().getGroupProxy().getGroup(info.getGroupId());
				if (vo == null) {
					return;
				}
				GroupSelfInfo groupInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
				UserInfo user = groupInfo != null ? groupInfo.getUser() : null;

				// Identities 5 and 6 may not stay once the group's open type becomes 1
				if (vo.getOpenType() == 1 && user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
					getActivity().finish();
				}

			}
		}
	});
	private Callback<GroupNotifyInfo> groupNoticeSource = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleStopActivity((GroupNotifyInfo) o1);
		}

		public void handleStopActivity(GroupNotifyInfo info) {
			// The check is against the group the flow belongs to. Media state is set to 0 before
			// the flow is destroyed.
			if (FlowManager.INSTANCE.getGroupId() == groupId) {
				Logger3.d("CREATE_FLOW", "groupStopActivityNotify destroy flow");
				GroupEnterState.INSTANCE.setMediaState(0);
				FlowManager.INSTANCE.destroyFlow();
			}
		}
	});
	private Callback<Integer> micCountSource = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleViewerCount((Integer) o1);
		}

		public void handleViewerCount(Integer count) {
			Logger3.d(TAG, "GroupLiveViewerCountChangeNotify onSuccess result= " + count);

			// The count is always stored, but the list is only updated for counts above zero. A
			// zero or negative count never reaches it.
			viewerCount = count;
			if (micAndHandUpListFragment != null && viewerCount > 0) {
				micAndHandUpListFragment.setViewerCount(viewerCount);
			}
		}
	};

	private Callback<Long> activeSubjectCallback = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleActiveSubject((Long) o1);
		}

		public void handleActiveSubject(final Long id) {
			Logger3.d(TAG, "TGroupActiveInfoNotify");
			if (isActivityFinished()) {
				return;
			}
			// The groupId comparison runs inside the posted task, so it uses the value at the time
			// the task runs on the main thread.
			MainThreadDispatcher.INSTANCE.post(new Function0<Unit>() {
				@Override
				public Unit invoke() {
					if (id.longValue() == groupId) {
						refreshLiveTopic();
					}
					return null;
				}
			});
		}
	};

	private Callback<TGroupVideoQueueNtfVo> videoQueueCallback = new Callback<TGroupVideoQueueNtfVo>() {
		@Override
		public void onCallback(@Nullable TGroupVideoQueueNtfVo vo) {
			if (vo == null || isActivityFinished()) {
				return;
			}
			// A queue without user ids is skipped, and nothing happens until contentManager
			// exists.
			if (contentManager != null && vo.getUserIds() != null) {
				contentManager.updateVideoQueue(Integer.valueOf(vo.getSwitchId()), vo.getUserIds());
			}
		}
	};

	private Callback<TGroupSilentListNtfVo> silentListCallback = new Callback() {
		@Override
		public void onCallback(@Nullable Object vo) {
			TGroupSilentListNtfVo v = (TGroupSilentListNtfVo) vo;
			handleSilentList(v);
		}

		public void handleSilentList(@Nullable TGroupSilentListNtfVo vo) {
			// Both the mic list and the video list get the same silent user ids, and only for this
			// group.
			if (vo != null && vo.getUserIds() != null) {
				if (isActivityFinished()) {
					return;
				}
				if (vo.getGroupId() != groupId) {
					return;
				}
				Logger3.d(TAG, "silentListNtfVoNotifyCallBack1 -> ");
				if (micAndHandUpListFragment != null) {
					micAndHandUpListFragment.setSilentUsers(vo.getUserIds());
				}
				if (videoListFragment != null) {
					videoListFragment.updateSilentUsers(vo.getUserIds());
				}
			}
		}
	};

	private Callback<TGroupWBAuthorizeNotify> wbAuthorizeListener = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleWbAuthorizeListener((TGroupWBAuthorizeNotify) o1);
		}

		public void handleWbAuthorizeListener(TGroupWBAuthorizeNotify notify) {
			// Withdrawals are handled only while logged in; grants in wbAuthorizeObserver have no
			// such check.
			if (!AccountSdk.getInstance().isLogin()) {
				return;
			}
			if (notify != null) {
				onMicUserLeft(notify.getUserID(), notify.getOperatorId(), WbAuthorizeConverter.convert(notify));
			}
		}
	});

	private Callback<ProtectionConfigVo> protectionConfigCallback = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleProtectionConfig((ProtectionConfigVo) o1);
		}

		public void handleProtectionConfig(ProtectionConfigVo vo) {
			if (isActivityFinished()) {
				return;
			}
			if (vo != null && vo.getCopyrightProtection() != null) {
				applyCopyrightProtection(vo.getCopyrightProtection());
			} else {
				Logger3.d(TAG, "onCopyRightNtf --> data is null");
			}
		}
	};

	private Callback<Boolean> boolObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			// The Boolean value is ignored; every notification posts a resume check to the main
			// thread.
			handleBoolean((Boolean) o1);
		}

		public void handleBoolean(@Nullable Boolean b) {
			MainThreadDispatcher.INSTANCE.post(new Function0<Unit>() {
				@Override
				public Unit invoke() {
					resumeMediaIfNeeded();
					return null;
				}
			});
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			// Rapid repeated taps are dropped. Only MicVoiceProgressView taps are handled, and
			// they are passed on with source 2.
			if (ClickUtils.isFastClick()) {
				return;
			}
			Logger3.d(TAG, "personalHeadClick");
			if (v instanceof MicVoiceProgressView) {
				MicVoiceProgressView personalHeadImageView = (MicVoiceProgressView) v;
				handleUserClick(personalHeadImageView.getMediaUser(), 2);
			}
		}
	};

	private Function1<Boolean, Object> bannerShowCallback = new Function1() {
		@Override
		public Object invoke(Object o1) {
			return handleBannerShow((Boolean) o1);
		}

		public Object handleBannerShow(Boolean b) {
			// The banner view follows the flag, but onBannerShown is reported only when it becomes
			// visible.
			bannerView.setVisible(b.booleanValue() ? View.VISIBLE : View.GONE);
			if (b) {
				BannerHelper.INSTANCE.onBannerShown(getAppContext(), groupId, false);
			}
			return null;
		}
	};

	private boolean bannerShown = false;

	private SessionManager.OnPropsClickListener propsClickListener = new SessionManager.OnPropsClickListener() {
		@Override
		public void onFlowerClicked(FlowerView2 view) {
			// The send animation runs with the current flowerCount and resets the selected props
			// id to 0.
			if (view != null && view.getSendAnimator() != null && view.isEnabled()) {
				view.getSendAnimator().setCount(flowerCount);
				view.getSendAnimator().start();
				setSelectedPropsId(0);
			}
			Logger3.d("PropsListDialog", "onFlowerClicked");
		}

		@Override
		public void onPropsClicked(int position, final PropsVo props) {
			// Users who are not logged in are sent to login and nothing is sent. The user who is
			// living gets the gift-to-self toast and nothing is sent. The fast-click check comes
			// after it, so the toast can still appear on a dropped tap.
			if (!AccountSdk.getInstance().isLogin()) {
				AccountSdk.getInstance().login(getActivity(), false, null);
				return;
			}
			if (isSelfLiving()) {
				ToastUtils.showText(getAppContext(),
						getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_gift_to_myself_tip));
				return;
			}
			if (ClickUtils.isFastClick()) {
				Logger3.d(TAG, "interrupt repeated clicks when paying ");
				return;
			}
			if (props != null) {
				setSelectedPropsId(props.getPropsId());
				// Props are sent only with a non-empty live id while the group is living.
				// Otherwise a not-live toast is shown.
				if (!TextUtils.isEmpty(getLiveId()) && isGroupLiving()) {
					PayPermissionChecker.getInstance().check(getActivity(), "1003", new ResultCallback() {
						@Override
						public void onSuccess(Object o1) {
							handlePermission((Boolean) o1);
						}

						public void handlePermission(Boolean granted) {
							if (isActivityFinished()) {
								return;
							}
							// When granted, the props are sent and the dialog closes. When not
							// granted, the recharge dialog opens for this props id. A failed check
							// does nothing.
							if (granted) {
								sendProps(props);
								propsListDialog.dismiss();
							} else {
								showRechargeDialog(getScoreInfo(), String.valueOf(props.getPropsId()));
							}
						}

						@Override
						public void onFailure(Integer integer, String s) {
						}
					});
				} else {
					ToastUtils.showText(getAppContext(),
							getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_not_live_tip));
				}
			}
			Logger3.d("PropsListDialog",
					"position:" + position + "; name :" + (props != null ? props.getName() : "null"));
		}
	};

	public GroupLiveFragment() {
		// All state is set up by the field initializers above
		pageTag = TAG;
		liveKey = "live";
		pageName = TAG;
		tag = TAG;
		// The notices registered by registerObservers are heard by the callbacks that handle them.
		groupNotifyObserver = groupNotifyCallback::onCallback;
		groupStatusNotifyObserver = groupNoticeSource::onCallback;
		countObserver = micCountSource::onCallback;
		wbCancelObserver = wbAuthorizeListener::onCallback;
		mediaStateObserver = boolObserver::onCallback;
		// A member may speak in the room; a mute in the group (CallStateChecker) takes it away.
		speakAllowed = true;
	}
    private LinearLayout mainWindowContainer;
    private ViewGroup courseLayout;
    private View topBarView;
    private View bottomBarView;
    private View maskView;
    private List<TGroupMicAndHandUpItemVo> subWindowItems;
    private WareFragment.Type currentTopToolType;
    private RelativeLayout liveRootLayout;
    private TextView hintTextView;
    private int currentLayoutMode;
    private boolean videoListShown;
    private int mainWindowUserId;
    private GroupLiveDelegate liveDelegate;
    private GroupLiveMonitor liveMonitor;
    private NotifyCallback<FlowInfo> flowInfoCallback;
    Callback<TGroupInviteMicNotifyVo> inviteMicCallback;
    Callback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    Callback<LiveOperatorStateVo> operatorStateCallback;
    private View.OnClickListener mainWindowClickListener;
    private boolean hasInitialized;

    private void resetPanels() {
        setVideoListVisible(false);
        setMicAndHandUpVisible(false);
        // The layout observers are notified only after both panels are hidden, so they see the
        // closed state.
        ProxyFactory.getInstance().getGroupService().getLayoutObservable().notifyObservers();
    }

    private void handleLiveInfoChanged(GroupLiveInfoChangedVo vo) {
        if (vo.getGroupLiveInfoVo() != null) {
            Logger3.d("EvaluateTAG",
                    "LiveInfoChanged-contentId = " + vo.getGroupLiveInfoVo().getId() + "; isLecture = " + isLecturer()
                    + "; userId = " + AccountSdk.getInstance().getUserId());
            // The evaluation content id is set only for non-lecturers and only when the id is
            // non-empty. Otherwise the previous id stays.
            if (!TextUtils.isEmpty(vo.getGroupLiveInfoVo().getId()) && !isLecturer()) {
                EvaluateManager.getInstance().setContentId(vo.getGroupLiveInfoVo().getId());
            }
        }
    }

    // Returns the logged-in user's id, or -1 when nobody is logged in.
    private int getLoginUserId() {
        if (AccountSdk.getInstance().isLoggedIn()) {
            return (int) AccountSdk.getInstance().getUserId();
        }
        return -1;
    }

    @Override
    public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo vo) {
        Logger3.e("GroupLiveFragment", "mediaOpen --> type: " + type + " userVo: " + vo);
        updateMediaLayout();
        if (type == WareFragment.Type.relay_video && vo != null) {
            showRelayVideo();
            // Relay type 2 also switches to relay audio mode. mediaClose leaves that mode only
            // when it gets a non-null vo of type 2.
            if (vo.getRelayVideoType() == 2) {
                enterRelayAudioMode();
            }
        }
        // With no user object the content is opened for user 0, and mediaClose does the same.
        int userId = 0;
        if (vo != null) {
            userId = vo.getUid();
        }
        // ContentInfo.Type is picked by position, so both enums must declare their shared
        // constants in the same order. mediaClose maps by name instead, so the names must match as
        // well.
        ContentInfo.Type contentType = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo info = new ContentInfo();
        info.userID = userId;
        info.type = contentType;
        Logger3.d("GroupLiveFragment", "mediaOpen user:" + userId + "; type:" + contentType);
        contentManager.openContent(info);
    }

    @Override
    public void mediaClose(WareFragment.Type type, TGroupMediaUserVo vo) {
        Logger3.e("GroupLiveFragment", "mediaClose --> type: " + type + " userVo: " + vo);
        updateMediaLayout();
        if (type == WareFragment.Type.relay_video) {
            hideRelayVideo();
            if (vo != null && vo.getRelayVideoType() == 2) {
                exitRelayAudioMode();
            }
        }
        ContentInfo info = new ContentInfo();
        if (vo != null) {
            info.userID = vo.getUid();
        } else {
            info.userID = 0;
        }
        // valueOf throws IllegalArgumentException when ContentInfo.Type has no constant of this
        // name, and nothing here catches it.
        info.type = ContentInfo.Type.valueOf(type.name());
        contentManager.closeContent(info);
    }

    // Shows only the ware fragment matching the current content (or the selected top tool) and hides the rest.
    private void changeCourseContent(boolean isLandscape, boolean hideVideoWhenShown) {
        Logger3.i("LiveDebug", "changeCourseContent currentTopToolId = " + currentTopToolType);
        ContentInfo info = contentManager.getCurrentContent();
        if (info != null) {
            // If the current content type has no WareFragment.Type of the same name, valueOf
            // throws and the catch skips the whole loop, so every ware view keeps its old
            // visibility.
            try {
                WareFragment.Type type = WareFragment.Type.valueOf(info.type.toString());
                // A selected top tool overrides the content's own type when choosing the visible
                // fragment.
                if (currentTopToolType != null) {
                    type = currentTopToolType;
                }
                for (WareFragment fragment : wareFragments.values()) {
                    View view = fragment.getContentView();
                    WareFragment.Type wareType = fragment.wareType;
                    int visibility = View.VISIBLE;
                    boolean hide;
                    if (wareType != type) {
                        hide = true;
                    } else {
                        hide = false;
                    }
                    if (fragment instanceof VideoFragment) {
                        boolean hideVideo;
                        // In landscape a video fragment that stays visible and is not locked hides
                        // its video when the caller asks. In every other case its video is hidden
                        // exactly when the fragment is hidden.
                        if (isLandscape && !hide && !isVideoLocked()) {
                            hideVideo = hideVideoWhenShown;
                        } else {
                            hideVideo = hide;
                        }
                        Logger3.i("GroupLiveFragment",
                                "changeCourseContent type= " + fragment.wareType + " | hide= " + hide + " | hideVideo = " + hideVideo);
                        ((VideoFragment) fragment).setVideoHidden(hideVideo);
                    }
                    if (hide) {
                        visibility = View.GONE;
                    }
                    view.setVisibility(visibility);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (WareFragment fragment : wareFragments.values()) {
                // With no current content, every ware view is hidden.
                fragment.getContentView().setVisibility(View.GONE);
            }
        }
    }

    private View getContentView(ContentInfo info) {
        // All course content shares the single courseLayout. Other content gets its view from the
        // content manager by user id and type, and a null info gives null.
        return info != null ? info.isCourse() ? courseLayout : contentManager.getContentView(info.userID, info.type) : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        Logger3.d("GroupLiveFragment", "onContentEvent");
        List<ContentHolder> list = contentManager.getContents();
        // Both layouts are rebuilt while holding the getContents list lock. The landscape branch
        // still reads getOrderedContents under that same lock.
        synchronized (list) {
            if (isLandscape(getOrientation())) {
                List<ContentHolder> orderedList = contentManager.getOrderedContents();
                handleHorizontalContentEvent(event);
                // The control panel gets the first entry of whichever list this orientation lays
                // out, so its content follows the main window.
                updateControlContent(orderedList);
            } else {
                handleVerticalContentEvent(event, list);
                updateControlContent(list);
            }
            return;
        }
    }

    // Passes the first content of the list (or null) to the control panel.
    private void updateControlContent(List<ContentHolder> list) {
        // Only the first entry is checked. If it is null or has no info, the panel gets null even
        // when later entries exist.
        if (list != null && list.size() > 0) {
            ContentHolder holder = list.get(0);
            if (holder != null) {
                ContentInfo info = holder.getContentInfo();
                if (info != null) {
                    ControlFragment control = this.controlFragment;
                    if (control != null) {
                        control.updateContent(info, getOrientation());
                    }
                    return;
                }
            }
        }
        ControlFragment control = this.controlFragment;
        if (control != null) {
            control.updateContent(null, getOrientation());
        }
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        Logger3.d("GroupLiveFragment", "onLockSmallWindowContentEvent");
        int code = event.getCode();
        // Code 7 unlocks the small window and code 8 locks it. Every other code is ignored.
        if (code != 7) {
            if (code == 8) {
                MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                if (listFragment != null) {
                    listFragment.setSmallWindowLocked(true, event.getType());
                }
            }
        } else {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setSmallWindowLocked(false, event.getType());
            }
        }
    }

    // Portrait layout: the first content goes to the main window, the others become small-window items.
    private void handleVerticalContentEvent(ContentEvent event, List<ContentHolder> list) {
        Logger3.d("MultiVideo", "handleVerticalContentEvent -> contentInfo = " + event.getContentInfo());
        int size = list.size();
        changeCourseContent(false, false);
        if (size > 0) {
            List<TGroupMicAndHandUpItemVo> items = this.subWindowItems;
            // The same list instance is reused and cleared on each event, then handed to the list
            // fragment again.
            if (items == null) {
                this.subWindowItems = new LinkedList<>();
            } else {
                items.clear();
            }
            // The main window goes to the first entry that resolves to a view. Null holders, infos
            // and views are skipped and do not use up that slot.
            int mainWindowFilled = 0;
            for (int position = 0; position < size; position++) {
                ContentHolder holder = list.get(position);
                if (holder == null) {
                    Logger3.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                } else {
                    ContentInfo info = holder.getContentInfo();
                    if (info == null) {
                        Logger3.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                    } else {
                        View view = getContentView(info);
                        if (view == null) {
                            Logger3.d("GroupLiveFragment",
                                    "handleVerticalContentEvent ui sequence " + position + " :" + info.type + "; view: null");
                        } else {
                            Logger3.d("GroupLiveFragment",
                                    "handleVerticalContentEvent ui sequence " + position + " :" + info.type);
                            if (mainWindowFilled == 0) {
                                MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                                if (listFragment != null) {
                                    // The main-window item is cleared first, and only a
                                    // VideoVoiceView sets a new one. Any other main view leaves
                                    // the list fragment without a main item.
                                    listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
                                    if (view instanceof VideoVoiceView) {
                                        VideoVoiceView voiceView = (VideoVoiceView) view;
                                        voiceView.coverView.setOnClickListener(mainWindowClickListener);
                                        voiceView.resetState();
                                        voiceView.setSmallMode(false);
                                        voiceView.setWBFlagVisibility(
                                                this.micAndHandUpListFragment.hasWhiteboardPermission(voiceView.getUserId()) ? 0 : 8);
                                        voiceView.setWBFlagOfMicVoiceProgressViewMargin(0,
                                                DensityUtils.dp2px(getAttachedContext(), 3.0F),
                                                DensityUtils.dp2px(getAttachedContext(), 3.0F), 0);
                                        if (voiceView.micVoiceProgress != null && voiceView.micVoiceProgress.getView() != null) {
                                            voiceView.micVoiceProgress.getView().setVisibility(View.VISIBLE);
                                        }
                                        TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                        TGroupUserVo userVo = new TGroupUserVo();
                                        userVo.setUid(voiceView.getUserId());
                                        vo.setUserVo(userVo);
                                        vo.setContentInfoType(info.type);
                                        this.micAndHandUpListFragment.setMainWindowItem(vo);
                                    }
                                }
                                if (view instanceof ViewGroup) {
                                    // In portrait, dragging is off for both the main window and
                                    // the small windows.
                                    DragView.setDragEnabled((ViewGroup) view, false);
                                }
                                LiveWindowRegistry.INSTANCE.setMainWindowUser(info.userID);
                                boolean refreshMainWindow;
                                // The container is rebuilt only when the main user changes, or
                                // when event code 4 forces it. Otherwise the view already attached
                                // stays in place.
                                if (mainWindowUserId == info.userID) {
                                    refreshMainWindow = false;
                                } else {
                                    refreshMainWindow = true;
                                }
                                mainWindowUserId = info.userID;
                                if (event.getCode() == 4) {
                                    refreshMainWindow = true;
                                }
                                Logger3.d("MultiVideo", "refreshMainWindow= " + refreshMainWindow + " | mMainWindowUserId= " + mainWindowUserId);
                                if (refreshMainWindow) {
                                    mainWindowContainer.removeAllViews();
                                    // A view can have only one parent, so its old parent is
                                    // emptied first. This also removes every other child of that
                                    // parent.
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeAllViews();
                                    }
                                    // -1 is MATCH_PARENT for both width and height.
                                    mainWindowContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
                                }
                                mainWindowFilled = 1;
                            } else {
                                LiveWindowRegistry.INSTANCE.addSubWindowUser(info.userID);
                                TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                TGroupUserVo userVo = new TGroupUserVo();
                                userVo.setUid(info.userID);
                                vo.setUserVo(userVo);
                                vo.setContentInfoType(info.type);
                                vo.setExternalView(view);
                                this.subWindowItems.add(vo);
                                if (view instanceof ViewGroup) {
                                    DragView.setDragEnabled((ViewGroup) view, false);
                                }
                            }
                        }
                    }
                }
            }
            // If every entry was skipped, the small-window list becomes empty and the main window
            // keeps its previous view.
            this.micAndHandUpListFragment.setSubWindowItems(this.subWindowItems);
        } else {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
            }
            // With no content at all, the course layout fills the main window and the main user
            // resets to 0, so the next content with any other user rebuilds the container.
            if (courseLayout.getParent() != null) {
                ((ViewGroup) courseLayout.getParent()).removeAllViews();
            }
            Logger3.d("MultiVideo", "mMainWindowUserId = 0");
            mainWindowUserId = 0;
            mainWindowContainer.removeAllViews();
            mainWindowContainer.addView(courseLayout, new ViewGroup.LayoutParams(-1, -1));
            this.micAndHandUpListFragment.setSubWindowItems((List<TGroupMicAndHandUpItemVo>) null);
        }
    }

    // Landscape layout: the first content goes to the main window, the others to the video list.
    private void handleHorizontalContentEvent(ContentEvent event) {
        List<ContentHolder> list = contentManager.getOrderedContents();
        List videoList = new ArrayList<>();
        // showCourse stays 1 only if no entry resolved to a view, and then the course layout takes
        // the main window.
        int showCourse = 1;
        int mainWindowFilled = 0;
        for (int position = 0; position < list.size(); position++) {
            ContentHolder holder = list.get(position);
            if (holder == null) {
                Logger3.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
            } else {
                ContentInfo info = holder.getContentInfo();
                if (info == null) {
                    Logger3.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                } else {
                    View view = getContentView(info);
                    if (view == null) {
                        Logger3.d("GroupLiveFragment",
                                "handleVerticalContentEvent ui sequence " + position + " :" + info.type + "; view: null");
                    } else {
                        Logger3.d("GroupLiveFragment", "handleVerticalContentEvent ui sequence " + position + " :" + info.type);
                        if (mainWindowFilled == 0) {
                            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                            if (listFragment != null) {
                                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
                                if (view instanceof VideoVoiceView) {
                                    VideoVoiceView voiceView = (VideoVoiceView) view;
                                    voiceView.coverView.setOnClickListener(mainWindowClickListener);
                                    voiceView.resetState();
                                    voiceView.setSmallMode(false);
                                    voiceView.setWBFlagOfMicVoiceProgressViewMargin(0,
                                            DensityUtils.dp2px(getAttachedContext(), 3.0F),
                                            DensityUtils.dp2px(getAttachedContext(), 3.0F), 0);
                                    if (voiceView.micVoiceProgress != null && voiceView.micVoiceProgress.getView() != null) {
                                        voiceView.micVoiceProgress.getView().setVisibility(View.VISIBLE);
                                    }
                                    TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                    TGroupUserVo userVo = new TGroupUserVo();
                                    userVo.setUid(voiceView.getUserId());
                                    vo.setUserVo(userVo);
                                    vo.setContentInfoType(info.type);
                                    this.micAndHandUpListFragment.setMainWindowItem(vo);
                                }
                            }
                            if (view instanceof ViewGroup) {
                                // The main window can be dragged only while the video list is
                                // hidden. The list items below are draggable only while it is
                                // shown.
                                DragView.setDragEnabled((ViewGroup) view, !videoListShown);
                            }
                            LiveWindowRegistry.INSTANCE.setMainWindowUser(info.userID);
                            boolean refreshMainWindow;
                            if (mainWindowUserId == info.userID) {
                                refreshMainWindow = false;
                            } else {
                                refreshMainWindow = true;
                            }
                            mainWindowUserId = info.userID;
                            // Besides code 4, code 2 also forces a rebuild in landscape.
                            if (event.getCode() == 4 || event.getCode() == 2) {
                                refreshMainWindow = true;
                            }
                            Logger3.d("MultiVideo", "refreshMainWindow= " + refreshMainWindow + " | mMainWindowUserId= " + mainWindowUserId);
                            if (refreshMainWindow) {
                                mainWindowContainer.removeAllViews();
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeAllViews();
                                }
                                mainWindowContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
                            }
                            showCourse = 0;
                            mainWindowFilled = 1;
                        } else {
                            LiveWindowRegistry.INSTANCE.addSubWindowUser(info.userID);
                            // itemView is resolved again from the same info, so it is the same
                            // lookup as view.
                            View itemView = getContentView(holder.getContentInfo());
                            if (view instanceof ViewGroup) {
                                DragView.setDragEnabled((ViewGroup) view, videoListShown);
                            }
                            if (itemView instanceof VideoVoiceView) {
                                ((VideoVoiceView) itemView).micVoiceProgress.getView().setVisibility(videoListShown ? 0 : 8);
                            }
                            videoList.add(new VideoListInfo(holder.getContentInfo(), itemView));
                            showCourse = 0;
                        }
                    }
                }
            }
        }
        ControlFragment control = this.controlFragment;
        if (control != null) {
            // The count covers only the list entries, not the main window. For example, three
            // contents give a count of 2.
            control.setVideoCount(videoList.size());
        }
        VideoListFragment fragment = videoListFragment;
        if (fragment != null) {
            fragment.updateVideoList(videoList, liveSaleView != null && liveSaleView.isSaleViewShown());
        }
        if (showCourse != 0) {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
            }
            Logger3.d("MultiVideo", "mMainWindowUserId = 0");
            mainWindowUserId = 0;
            // Unlike portrait, only the course layout is detached from its parent, so that
            // parent's other children stay.
            ViewGroup parent = (ViewGroup) courseLayout.getParent();
            if (parent != null) {
                parent.removeView(courseLayout);
            }
            mainWindowContainer.removeAllViews();
            mainWindowContainer.addView(courseLayout, new ViewGroup.LayoutParams(-1, -1));
        }
        // The visible video fragment hides its video while the video list is closed.
        changeCourseContent(true, !videoListShown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        if (event.getCode() == 4) {
            // The live duration is cast to int, dropping any fractional part.
            showLiveDuration((int) livePresenter.getLiveDuration());
        }
    }

    private LinearLayout bottomBarLayout;

    private LivePresenter presenter2;

    private EventHelper controlHelper;

    private View backgroundView;

    private ContentViewManager contentViewManager;

    /**
     * 密级视图
     */
    private SecurityView secretView;

    private ContentSecurityView contentSecretView;
    private boolean isLiveStarted;

    private TextView titleText;
    private TextView badgeText;
    private TextView statusText;

    /**
     * Event codes are compared as raw numbers. The first switch clears the message input for some
     * codes, and the second switch then changes the bottom bar. Codes 65544, 65557, 65560 and
     * 65562 go through both switches. Codes 65559 and 65564 only clear the input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onVoice(VoiceEvent voiceEvent) {

        switch (voiceEvent.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564:
                sendMsgView.reset();
                break;
            default:
                break;

        }
        switch (voiceEvent.getCode()) {

            case 1:
                // Bar changes run later through post(), so the runnable reads micDialog when it
                // runs, not when the event arrived.
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // 防止view发送变化的情况下 无法展示的情况
                        if(micDialog == null) {
                            micDialog = new VoiceDialog(getActivity());
                            presenter2.registerVoiceDialog(micDialog);
                        }

                        // This adds the dialog only when it is not already in the bar.
                        // removeAllViews also drops a voiceDialog shown there, but the voiceDialog
                        // field keeps its reference.
                        if(micDialog.getParent() != bottomBarLayout) {
                            bottomBarLayout.removeAllViews();
                            // The dialog is a fixed 172 dp square, converted to pixels for the
                            // current screen.
                            int size = DensityUtils.dp2px(getAppContext(),172);
                            micDialog.setLayoutParams(new LinearLayout.LayoutParams(size,size));
                            bottomBarLayout.addView(micDialog);
                        }
                    }
                });
                break;

            case 4:
                // Codes 4, 65540 and 65556 all answer with event 9. Each carries a VoiceMessage
                // with the current user's id and a type string.
                VoiceMessage voiceMessage = new VoiceMessage();
                voiceMessage.userId = (int) AccountSdk.getInstance().getUserId();
                voiceMessage.type = "voicemessage";
                presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage));
                break;

            case 65540:
                VoiceMessage voiceMessage1 = new VoiceMessage();
                voiceMessage1.userId = (int) AccountSdk.getInstance().getUserId();
                voiceMessage1.type = "voice_start";
                presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage1));
                break;

            // This is full teardown. After release and unregistering, micDialog is set to null so
            // the next code 1 builds and registers a fresh one.
            case 65544:
            case 65557:
            case 65560:
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (micDialog != null) {
                            micDialog.release();
                            presenter2.unregisterVoiceDialog(micDialog);
                            micDialog = null;
                        }
                        bottomBarLayout.removeAllViews();
                    }
                });
                break;

            case 65547:

                // 65563 is the code this method handles by detaching voiceDialog.
                presenter2.sendVoiceEvent(new VoiceEvent(65563));
                break;

            case 65556:
                // The countdown message is sent only when the payload equals 10. Any other value
                // is ignored.
                if((int) voiceEvent.getData() == 10) {
                    VoiceMessage voiceMessage3 = new VoiceMessage();
                    voiceMessage3.userId = (int) AccountSdk.getInstance().getUserId();
                    voiceMessage3.type = "voice_countdown";
                    presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage3));
                }
                break;

            case 65558:
                // This unregisters and releases micDialog but keeps the field and leaves the view
                // in the bar. delayedTask runs 1000 ms later unless code 65562 cancels it first.
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (micDialog != null) {
                            presenter2.unregisterVoiceDialog(micDialog);
                            micDialog.release();
                            bottomBarLayout.postDelayed(delayedTask,1000);
                        }
                    }
                });
                break;

            case 65562:
                // Cancels a pending delayedTask from code 65558 so it cannot run after the warning
                // dialog is shown. This runs right away, not inside the posted runnable.
                bottomBarLayout.removeCallbacks(delayedTask);
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The warning dialog is created once and reused. Unlike micDialog, it is
                        // never registered with presenter2.
                        if (voiceDialog == null) {
                            voiceDialog = new VoiceDialog(getActivity());
                            voiceDialog.setWarningMode();
                        }

                        if(voiceDialog.getParent() != bottomBarLayout) {
                            bottomBarLayout.removeAllViews();
                            int size = DensityUtils.dp2px(getAppContext(),172);
                            voiceDialog.setLayoutParams(new LinearLayout.LayoutParams(size,size));
                            bottomBarLayout.addView(voiceDialog);
                        }
                    }
                });
                break;

            case 65563:

                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceDialog != null) {
                            // Another code may already have cleared the bar, so the view is
                            // removed only if it is still attached. The field is nulled either way
                            // so the next 65562 builds a new dialog.
                            if(voiceDialog.getParent() == bottomBarLayout) {
                                bottomBarLayout.removeView(voiceDialog);
                            }
                            voiceDialog = null;
                        }
                    }
                });
                break;
            case 65566:
                ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 媒体事件
     * @param videoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent videoEvent) {

        // Code 11 is handled before the user check, so network-change events need no user. It
        // returns before the event is logged.
        if (11 == videoEvent.getCode()) {
            CallStateChecker.getInstance().onNetworkChanged();
            return;
        }
        Logger3.d("GroupLiveFragment", "onVideoEvent event code:" + videoEvent.getCode());

        // Every other code needs a user. Events without one are dropped.
        if(videoEvent.getUserVo() == null) {
            return;
        }

        TGroupMediaUserVo userVo = videoEvent.getUserVo();

        int uid = userVo.getUid();
        Type type = userVo.getType();
        switch (videoEvent.getCode()) {

            case 4:
                Logger3.d("GroupLiveFragment","GROUP_VIDEO_OPEN -->");
                // There is at most one view per uid and type, so a repeated open is ignored.
                if(contentViewManager.containsView(uid,type)) {
                    return;
                }

                // The video view is tracked by controlHelper and by contentViewManager under the same
                // uid and type. Every close path must remove it from both.
                VideoView videoView = controlHelper.createVideoView(type,userVo,getActivity());
                VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,uid);
                contentViewManager.addView(uid,type,videoVoiceView);

                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = uid;
                contentViewManager.addContent(contentInfo);

                break;

            case 5:
                Logger3.d("GroupLiveFragment","GROUP_VIDEO_CLOSE -->");

                // Local capture is stopped only when the closed stream is the current user's own.
                // For anyone else, only the views are removed.
                if(userVo.getUid() == AccountSdk.getInstance().getUserId()) {
                    GroupEnterState.instance.getMediaController().stopLocalVideo();
                    CallStateChecker.getInstance().setVideoOpened(false);
                }

                controlHelper.removeVideoView(type,uid);

                contentViewManager.removeView(uid,type);

                ContentInfo contentInfo2 = new ContentInfo();
                contentInfo2.type = type;
                contentInfo2.userID = uid;
                contentViewManager.removeContent(contentInfo2);
                break;

            case 6:
                Logger3.d("GroupLiveFragment","USER_VIDEO_CLOSE -->");
                // The local path also restores rotation, the mic and hand-up panel and the bottom
                // bar.
                if(userVo.getUid() == AccountSdk.getInstance().getUserId()) {
                    onVideoLocalDelete(userVo);
                } else {
                    onVideoDelete(userVo);
                }
                break;
            case 8:
                Logger3.d("GroupLiveFragment","GROUP_LOCAL_VIDEO_CLOSE -->");

                // Code 8 stops local capture whatever uid the event carries.
                GroupEnterState.instance.getMediaController().stopLocalVideo();

                controlHelper.removeVideoView(type,uid);

                View view = contentViewManager.getView(uid,type);
                if(null != view && view instanceof VideoVoiceView) {
                    VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                    videoVoiceView2.videoView.stop();
                }
                contentViewManager.removeView(uid,type);

                ContentInfo contentInfo3 = new ContentInfo();
                contentInfo3.type = type;
                contentInfo3.userID = uid;
                contentViewManager.removeContent(contentInfo3);
                // Code 8 events must carry a close type, because a switch on a null enum throws.
                // Only Passive and Timeout show a toast, and Passive includes the operator's name.
                VideoEvent.CloseType closeType = videoEvent.getCloseType();
                switch (closeType) {
                    case Passive:
                        ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video,videoEvent.getOperateName()),Toast.LENGTH_SHORT).show();
                        break;
                    case Timeout:
                        ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;

                }
                CallStateChecker.getInstance().setVideoOpened(false);
                break;
            case 7:

                Logger3.d("GroupLiveFragment","GROUP_LOCAL_VIDEO_OPEN -->");

                if (contentViewManager.containsView(uid,type)) {
                    return;
                }
                VideoView localVideoView;
                VideoVoiceView localVideoVoiceView;
                // 复用容器中已有的本地视频视图
                if (fragmentContainer.getChildCount() == 1) {
                    // The only child is assumed to be a VideoVoiceView, and the cast fails
                    // otherwise. It is detached here because a view can have only one parent, and
                    // contentViewManager adds it again below. This branch does not call
                    // startLocalVideo again.
                    localVideoVoiceView = (VideoVoiceView) fragmentContainer.getChildAt(0);
                    localVideoView = localVideoVoiceView.videoView;
                    fragmentContainer.removeAllViews();
                } else {
                    localVideoView = controlHelper.createVideoView(type,userVo,getActivity());
                    localVideoVoiceView = new VideoVoiceView(getActivity(),localVideoView,uid);
                    if (!CallStateChecker.getInstance().isPreviewing()) {
                        livePreviewView.stopPreview();
                    }
                    GroupEnterState.instance.getMediaController().startLocalVideo();
                }

                // On engines other than the Ali one, the speaker callback is cleared. The media
                // controller is set silent only when the user has speak permission.
                if (!GroupEnterState.instance.isAliEngine()) {
                    GroupEnterState.instance.setSpeakerCallback((SpeakerCallback)null);
                    if(hasSpeakPermission(uid)) {
                        Logger3.d("GroupLiveFragment","getCurrentUserSilentState true");
                        GroupEnterState.instance.getMediaController().setSilent(true);
                    } else {
                        Logger3.d("GroupLiveFragment","getCurrentUserSilentState false");
                    }
                }

                // groupId is a long narrowed to int. Values above Integer.MAX_VALUE wrap, for
                // example 2147483648 becomes -2147483648.
                ProxyFactory.getInstance().getLiveProxy().onLocalVideoOpened((int) groupId);

                localVideoView.start();

                // The view is always marked local here. onVideoLocalAdd instead derives the flag
                // from the orientation check.
                localVideoVoiceView.setLocal(true);

                contentViewManager.addView(uid,type,localVideoVoiceView);

                ContentInfo contentInfo4 = new ContentInfo();
                contentInfo4.type = type;
                contentInfo4.userID = uid;
                contentViewManager.addContent(contentInfo4);

                // The opened flag is set last, after the view is registered.
                CallStateChecker.getInstance().setVideoOpened(true);
                break;
            case 9:
                Logger3.d("GroupLiveFragment","VIDEO_PAUSE -->");
                // Pause and resume apply only to remote views. The user's own stream is left
                // running.
                if(uid == getCurrentUserId()) {
                    return;
                } else {
                    // view is the local declared under case 8. All switch cases share one scope,
                    // so it is assigned here before use. Moving that declaration into braces would
                    // break this case and case 10.
                    view = contentViewManager.getView(uid,type);
                    if(null != view && view instanceof VideoVoiceView) {
                        VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                        videoVoiceView2.videoView.pause();
                    }
                }
                break;

            case 10:
                Logger3.d("GroupLiveFragment","VIDEO_RESUME -->");
                if(uid != getCurrentUserId()) {
                    view = contentViewManager.getView(uid,type);
                    if(null != view && view instanceof VideoVoiceView) {
                        VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                        videoVoiceView2.videoView.resume();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoAdd(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoAdd --> userVo= " + tGroupMediaUserVo);
        if(tGroupMediaUserVo == null) {
            return;
        }

        // The type comes from the lecturer check, not from the event, and it is used both for the
        // duplicate check and as the key.
        Type type = Type.video_student;
        if(isLecturerUser(tGroupMediaUserVo.getUid())) {
            type = Type.video_teacher;
        }

        if(contentViewManager.containsView(tGroupMediaUserVo.getUid(),type)) {
            return;
        }

        VideoView videoView = controlHelper.createVideoView(type,tGroupMediaUserVo,getActivity());
        VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,tGroupMediaUserVo.getUid());

        contentViewManager.addView(tGroupMediaUserVo.getUid(),type,videoVoiceView);

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = tGroupMediaUserVo.getUid();
        contentInfo.type = type;
        contentViewManager.addContent(contentInfo);
    }

    @Override
    public void onVideoLocalAdd(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoLocalAdd -->");
        int uid = tGroupMediaUserVo.getUid();
        Type type = Type.video_student;
        if(isLecturerUser(uid)) {
            type = Type.video_teacher;
        }

        if(contentViewManager.containsView(uid,type)) {
            return;
        }

        VideoView videoView = controlHelper.createVideoView(type,tGroupMediaUserVo,getActivity());
        VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,uid);
        if (!CallStateChecker.getInstance().isPreviewing()) {
            livePreviewView.stopPreview();
        }
        boolean isAliEngine = GroupEnterState.instance.isAliEngine();

        // On the Ali engine with a non-teacher view, auto-rotate is turned off. Rotation is locked
        // when the orientation is not allowed.
        if(isAliEngine &&
                type != Type.video_teacher) {
            Logger3.d("GroupLiveFragment","isAliEngine --> ");
            setAutoRotate(false);
            if(!isOrientationAllowed(getRequestedOrientationSafe())) {
                controlFragment.setRotationEnabled(false);
                GroupEnterState.instance.setScreenOrientation(1);
            } else {
                // A lastOrientation above 180 picks 0, otherwise 8. For example, 270 gives 0 and
                // 90 gives 8.
                GroupEnterState.instance.setScreenOrientation(lastOrientation > 180 ? 0 : 8);
            }

        }

        GroupEnterState.instance.getMediaController().startLocalVideo();
        if (!GroupEnterState.instance.isAliEngine()) {
            GroupEnterState.instance.setSpeakerCallback((SpeakerCallback) null);
            if (hasSpeakPermission(uid)) {
                Logger3.d("GroupLiveFragment", "getCurrentUserSilentState true");

                GroupEnterState.instance.getMediaController().setSilent(true);
            } else {

                Logger3.d("GroupLiveFragment", "getCurrentUserSilentState false");
            }
        }
        ProxyFactory.getInstance().getLiveProxy().onLocalVideoOpened((int) groupId);

        videoVoiceView.setLocal(!isOrientationAllowed(getRequestedOrientationSafe()));

        contentViewManager.addView(uid,type,videoVoiceView);

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.type = type;
        contentInfo.userID = uid;
        contentViewManager.addContent(contentInfo);

        // Showing local video hides the mic and hand-up panel. The bottom bar stays hidden when
        // the orientation is allowed or the user is the lecturer. onVideoLocalDelete reverses
        // both.
        setMicAndHandUpVisible(false);
        bottomBarView.setVisibility(isOrientationAllowed(getRequestedOrientationSafe()) || isSelfLecturer() ? View.GONE : View.VISIBLE);

        CallStateChecker.getInstance().setVideoOpened(true);

    }

    @Override
    public void onVideoLocalDelete(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoLocalDelete -->");

        int uid = tGroupMediaUserVo.getUid();
        Type type = Type.video_student;
        if(isLecturerUser(uid)) {
            type = Type.video_teacher;
        }

        // Undoes the rotation lock that onVideoLocalAdd applies on the Ali engine.
        if (GroupEnterState.instance.isAliEngine()) {
            controlFragment.setRotationEnabled(true);
            setAutoRotate(true);
        }

        GroupEnterState.instance.getMediaController().stopLocalVideo();

        controlHelper.removeVideoView(type,uid);

        contentViewManager.removeView(uid,type);

        ContentInfo contentInfo3 = new ContentInfo();
        contentInfo3.type = type;
        contentInfo3.userID = uid;
        contentViewManager.removeContent(contentInfo3);

        setMicAndHandUpVisible(true);
        bottomBarView.setVisibility(View.GONE);

        // Dismisses any bottom menu that was opened for the local video, since that video is gone.
        if (bottomItemDialog != null) {
            bottomItemDialog.dismiss();
        }

        CallStateChecker.getInstance().setVideoOpened(false);

    }

    @Override
    public void onVideoDelete(TGroupMediaUserVo tGroupMediaUserVo) {

        if(tGroupMediaUserVo == null) {
            return;
        }
        Logger3.d("GroupLiveFragment","onVideoDelete -->");
        Type type = Type.video_student;
        if(isLecturerUser(tGroupMediaUserVo.getUid())) {
            type = Type.video_teacher;
        }
        controlHelper.removeVideoView(type,tGroupMediaUserVo.getUid());

        contentViewManager.removeView(tGroupMediaUserVo.getUid(),type);

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = tGroupMediaUserVo.getUid();
        contentInfo.type = type;
        contentViewManager.removeContent(contentInfo);
    }

    @Override
    public void onVideoRemainUsers(List<TGroupMediaUserVo> list) {
        Logger3.d("GroupLiveFragment","onVideoRemainUsers -->");
        if(bottomBarView != null){
            bottomBarView.setVisibility(View.GONE);
        }
        controlHelper.clearVideoViews();
        for(TGroupMediaUserVo vo:list) {
            // The current user goes through the local path so capture starts and the layout
            // adjusts.
            if(vo.getUid() == AccountSdk.getInstance().getUserId()) {
                onVideoLocalAdd(vo);
            } else {
                onVideoAdd(vo);
            }
        }

    }

    /**
     * 举手连麦用户变化的通知
     * @param itemVo
     */
    @Override
    public void onMicAndHandUpItemChanged(TGroupMicAndHandUpItemVo itemVo) {

        if (isActivityFinished()) {
            return;
        }

        if (itemVo == null) {
            return;
        }
        int userId = 0;

        // Only types ordered at or after video_teacher carry a user. For earlier types, userId
        // stays 0. A video item without a user is ignored.
        if (itemVo.getContentInfoType().ordinal() >= Type.video_teacher.ordinal()) {
            if (itemVo.getUserVo() == null) {
                return;
            }
            userId = itemVo.getUserVo().getUid();
        }

        switchContentToBoard(userId);

    }

    private void switchContentToBoard(final int userId) {
        if (isActivityFinished()) {
            return;
        }
        Logger3.d("GroupLiveFragment", "switchContentToBoard -> userId = " + userId);
        // Without authority 146 the user only gets a toast and no dialog opens.
        if (!GroupCacheManager.instance.hasAuthority(groupId, 146)) {
            ToastUtils.showToast(getActivity(), com.quavivik.ralnotor.live.R.string.live_switch_board_power_tip);
            return;
        }
        dismissConfirmDialog();
        confirmDialog = new CenterDialogBuilder.Builder().setNegativeText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_dialog_cancel))
                .setPositiveText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_dialog_sure))
                .setPositiveTextColor(com.quavivik.ralnotor.live.R.color.cc_app_color).setMessageTextSize(DensityUtils2.dp2px(20)).setMessageTextColor(com.quavivik.ralnotor.live.R.color.live_switch_board_message_color).setMessage(
                        getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_switch_board_message)).setListener(new CenterDialogBuilder.Listener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // The switch is requested only on confirm. userId is final because the
                        // listener captures it.
                        GroupCacheManager.instance.switchToBoard(groupId, userId, null);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).build(getActivity());

        confirmDialog.show();
    }

    /**
     * 连麦举手弹窗的点击的时候
     */
    @Override
    public void onMicAndHandUpClick(int userId, int uidType) {
        handleUserClick(userId, uidType);
    }

    private void dismissDialogFragment() {
        // The showing flag is cleared even when the activity is finishing and nothing is
        // dismissed.
        RatingStateManager.getInstance().setShowing(false);
        if(getActivity() != null && !getActivity().isFinishing () ) {
            if (dialogFragment != null) {
                // dismissAllowingStateLoss still works after the state has been saved, where
                // dismiss would throw.
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    private void resetLiveSaleView() {

        if (liveSaleView != null) {
            // The sale view is always released, but it is hidden only while the activity is still
            // alive.
            liveSaleView.release();
        }

        if(getActivity() != null && !getActivity().isFinishing () ) {
            if (liveSaleView != null) {
                liveSaleView.hide();
            }
        }
    }

    private void hideLiveException() {
        if (exceptionView != null) {
            exceptionView.setVisibility(View.GONE);
        }
    }
    private boolean                             active;
    private WXCustomStatusModel                 wxStatusModel;
    private ViewGroup                           landscapeContainer;
    private WBPromptView                        promptView;
    private SessionManager                      liveMediaController;
    private View                                landscapeView;
    private boolean                             dakaShown;
    private NotifyHelper                        earthQuakeDialog;
    private MicAndHandUpListFragment            micListFragment;
    private ImageView                           vodButton;
    private LinearLayout                        bottomLayout2;
    private Dialog                              loadingDialog2;
    long                                        mSubjectId;
    private TextView                            countText;
    private TextView                            dakaText;
    private final String                        liveKey;
    private boolean                             isLeaving;      // 暗号按钮显示状态
    private boolean                             entranceHidden;       // 暗号按钮隐藏状态
    private int                                 liveStatus;
    private boolean                             isLocked;
    private boolean                             showLandscapeBar;
    private boolean                             forcedOrientation;
    private boolean                             inputAllowed;
    private boolean                             contentReady;

    /**
     * Nulled after dismissal, so repeated calls do nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    // -------- Orientation ---------
    private void initOrientationListener() {
        // Phones are pinned to portrait up front. The sensor never rotates them afterwards,
        // because the tablet check below returns first.
        if (!DeviceUtils.isTablet(getActivity())) {
            setOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int i) {
                if (isActivityFinished()) {
                    return;
                }
                if (i == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Recorded before the tablet check, so phones also keep the last angle.
                // onFullscreenChanged needs it to choose which landscape side to use.
                lastOrientation = i;
                if (!DeviceUtils.isTablet(getActivity())) {
                    return;
                }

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
                // autoRotate is the inverse of what setAutoRotate receives. Once it is true,
                // sensor-driven rotation stops here.
                if (autoRotate) {
                    return;
                }
                if (MessageSyncHelper.getInstance().hasFixedOrientation()) {
                    return;
                }
                if (isLocked) {
                    return;
                }

                int orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Only narrow bands around the device angle pick an orientation. 75 to 105
                // exclusive (e.g. 90) gives reverse landscape, and 255 to 285 exclusive (e.g. 270)
                // gives landscape. Below 15 or above 345 (e.g. 10) gives portrait. Anything else
                // (e.g. 120) returns without changing anything, so tilts between bands keep the
                // current orientation.
                if (i > 75 && i < 105) {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (i > 255 && i < 285) {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if ((i >= 15) && (i <= 345)) {
                    return;
                }

                trackOrientationChange(orientation);
                setOrientation(orientation, false);
            }
        };
    }

    private void trackOrientationChange(int orientation) {
        // Compares against the orientation still in effect, so it must run before setOrientation
        // applies the new one. Changes while the user has forced an orientation are not tracked.
        if (getRequestedOrientationSafe() != orientation && !forcedOrientation) {
            if (isSpecialStatus(orientation)) {
                trackOrientation("rotate_landscape");
            } else {
                trackOrientation("rotate_portrait");
            }
        }
    }

    private void enableOrientationListener(boolean enable) {
        if (enable) {
            if (orientationListener == null) {
                initOrientationListener();
            }

            // The listener is created lazily but enabled only while the activity is in the
            // foreground. Otherwise it stays created but off until onResume.
            if (isCurrentActivityForeground()) {
                orientationListener.enable();
            }
        } else if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onFullscreenChanged(int orientation, boolean fromUser) {
        if (fromUser) {
            if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // Sensor landscape is resolved to a fixed side from the last angle. For example,
                // 270 gives LANDSCAPE and 90 gives REVERSE_LANDSCAPE. The tracking below and
                // setOrientation only ever see a concrete value.
                orientation = lastOrientation > 180 ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            switch (orientation) {
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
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
        // While the orientation is locked elsewhere, the stored orientation is re-applied and none
        // of the margin, banner or panel updates run.
        if (MessageSyncHelper.getInstance().hasFixedOrientation() && isAdded()) {
            getActivity().setRequestedOrientation(MessageSyncHelper.getInstance().getFixedOrientation());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentSecurityView.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (null != liveMediaController) {
                    if (liveMediaController.isShowing()) {
                        liveMediaController.setLandscape(true);
                    }
                }
                if (null != liveSaleView) {
                    liveSaleView.setTipsEnabled(false);
                }
                trackOrientation("enter_fullscreen");
                if (null != earthQuakeDialog && earthQuakeDialog.isShowing()) {
                    earthQuakeDialog.switchToLandscape();
                }
                // Security view margins: 60dp on the sides and 13dp on top in landscape, 20dp and
                // 6dp in portrait. The params are written back once, after both branches.
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dpToPx(getAppContext(),
                        60);
                layoutParams.topMargin = DensityUtils.dpToPx(getAppContext(), 13);
                bannerView.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                trackOrientation("quit_fullscreen");
                if (null != liveMediaController) {
                    if (liveMediaController.isShowing()) {
                        liveMediaController.setLandscape(false);
                    }
                }
                if (null != liveSaleView) {
                    liveSaleView.setTipsEnabled(true);
                }
                if (null != earthQuakeDialog && earthQuakeDialog.isShowing()) {
                    earthQuakeDialog.switchToPortrait();
                }
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dpToPx(getAppContext(), 20);
                layoutParams.topMargin = DensityUtils.dpToPx(getAppContext(), 6);

                if (LiveConfig.instance.isBannerVisible()) {
                    bannerView.setVisible(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }

                // The banner callback is registered only on the portrait path, since the banner is
                // always hidden in landscape.
                LiveConfig.instance.setBannerCallback(bannerShowCallback);
            }

            updateEntranceView();

            if (null != liveSaleView) {
                refreshSalePanel(liveSaleView.hasOperator());
            }
            contentSecurityView.setLayoutParams(layoutParams);

            if (toolPanelView != null && toolPanelView.getParent() != null) {
                toolPanelView.onOrientationChanged(getRequestedOrientationSafe());
            }
        }
    }

    /**
     * 更新暗号打卡入口View
     */
    private void updateEntranceView() {
        if (AppConfig3.config.isDisabled()) {
            return;
        }
        int currentOrientation = getRequestedOrientationSafe();
        boolean needSquareEntrance = false;
        // The entrance shows only when enabled, not hidden and not in the special orientation. In
        // this class entranceVisible becomes true only when wxStatusModel is non-null, which the
        // name reads below rely on.
        if (entranceVisible && !entranceHidden && !isSpecialStatus(currentOrientation)) {
            Group group = GroupCacheManager.instance.getGroup(groupId);
            short type = group != null ? group.activityState() : 0;
            if (type != 0) {

                // Height left below the mic bounds and the mic list. If the portrait entrance plus
                // its margin, less 10dp, does not fit, the compact square entrance is used. For
                // example, entrance 100px, margin 20px and 10dp = 30px mean remain must be at
                // least 90px.
                Rect micRect = presenter2.getBounds(currentOrientation);
                int liveToolBarHeight = micRect.bottom - micRect.top;
                liveToolBarHeight += getResources().getDimensionPixelSize(R.dimen.live_mic_list);
                int remain = loadingView.getHeight() - liveToolBarHeight;
                int witch = getResources().getDimensionPixelSize(R.dimen.live_witch_portrait);
                int gap = getResources().getDimensionPixelSize(R.dimen.live_witch_margin);
                if (witch + gap - DensityUtils.dpToPx(getAppContext(), 10) > remain) {
                    needSquareEntrance = true;
                }
            }
            if (needSquareEntrance) {
                frameContainer.setVisibility(View.VISIBLE);
                playerContainer.setVisibility(View.GONE);
                // An empty name or one longer than 6 characters hides the entrance. Exactly 6
                // characters uses text size 9, and shorter names use 10.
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

    private synchronized boolean setOrientation(int orientation, boolean fromUser) {
        if (isActivityFinished()) {
            return false;
        }
        // While the score lock is on, the request is replaced with the current orientation. It
        // then takes the no-change path, which clears forcedOrientation and returns false.
        if (RatingStateManager.getInstance().isScoreLocked()) {
            orientation = getRequestedOrientationSafe();
        }
        if (getRequestedOrientationSafe() != orientation) {
            // After a user-chosen orientation, a non-user request for portrait is ignored, so a
            // sensor or system change cannot undo the user's choice. Any user request, or a
            // non-portrait one, still goes through.
            if (forcedOrientation && !fromUser && orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return false;
            }
            // Set before the layout update, so a user change stays sticky until the next change or
            // no-op call.
            forcedOrientation = fromUser;

            // The layout is switched before the window flags and the requested orientation change.
            // Views are already in their new state when the configuration change arrives.
            applyOrientationLayout(orientation);

            // 修改横竖屏的状态
            boolean isSpecialStatus = isSpecialStatus(orientation);
            if (isSpecialStatus) {
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Entering the special (full-screen) state marks the live as started. Leaving it
                // never clears the flag here.
                isLiveStarted = true;
            } else {
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // 更新方向
            getActivity().setRequestedOrientation(orientation);

            Logger3.d("GroupLiveFragment", "checkOrientation orientation:" + orientation + "isforce:" + fromUser);

            updateMiniWindowHeight();

            contentManager.setActive(isSpecialStatus);

            return true;
        }

        // Any call that does not change orientation drops the user-forced state.
        forcedOrientation = false;
        return false;
    }

    private void applyOrientationLayout(int orientation) {
        // Any open bottom dialog is dismissed before the layout switches.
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
            // In portrait, input shows only when allowed and the user is neither the lecturer nor
            // in preview.
            setInputVisible(canShowInput() && !isSelfLecturer() && !isPreviewReady());
            ImageLoader2.loadImage(vodButton, R.drawable.live_vod,
                    R.drawable.live_vod,
                    R.drawable.live_vod);
            reportOrientation("portrait");
            // The portrait bottom bar shows only when the mic list has entries and the user is not
            // the lecturer.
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
        // Flow handling runs before super.onStart.
        updateLocalVideo(false);

        CallStateChecker.getInstance()
                .setCallActive(true);
        CallStateChecker.getInstance()
                .setCallHeld(false);

        // If the floating flow belongs to another group, its media is destroyed. If it belongs to
        // this group, playback resumes. Either way the flow is cleared so it is handled only once.
        if (FlowManager.instance.isCurrentGroup(groupId)) {
            Logger3.d("CREATE_FLOW", "onStart flow display mSubjectId: " + groupId);
            if (FlowManager.instance.getGroupId() != groupId) {
                Logger3.d("CREATE_FLOW", "onStart destroy media; flowGroupId = " + FlowManager.instance.getGroupId() + "; mSubjectId = " + groupId);
                GroupEnterState.instance.destroyMedia(0);
            } else {
                GroupEnterState.instance.setMediaPaused(false);
            }
            FlowManager.instance.destroyFlow();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.d("CREATE_FLOW", "onResume");

        // The listener comes back only when both flags hold and no answer sheet is open, so an
        // open sheet keeps the orientation fixed.
        if (active && boardOpen) {
            boolean hasOpenedAnswerSheet = (toolPanelView != null) && toolPanelView.hasAnswerSheet();
            if (orientationListener != null && !hasOpenedAnswerSheet) {
                orientationListener.enable();
            }
        }
        dialogShowing = false;
        isLeaving = false;
        dakaShown = false;
        // A liveStatus of -1 skips the entrance query on resume.
        if (liveStatus != -1) {
            loadEntranceStatus();
        }

        resumeMediaIfNeeded();
    }

    /**
     * 检查入口信息
     */
    private void loadEntranceStatus() {
        if (AppConfig3.config.isDisabled()) {
            return;
        }
        // Only live statuses 4 and 7 query the entrance. Any other status just hides it without
        // querying.
        if (liveStatus == 4 || liveStatus == 7) {
            Group group = GroupCacheManager.instance.getGroup(groupId);
            short type = group != null ? group.activityState() : 0;
            // A group whose activityState is 0, or that is not cached, uses the IM scene. Any
            // other value uses the live scene.
            final int scene = (type == 0) ? WXBindConfigModel.SCENE_GROUP_IM : WXBindConfigModel.SCENE_GROUP_LIVE;

            // Bit 0 of the extra bitmask decides isTeacher. A missing group or info counts as
            // false.
            boolean isTeacher = group != null && group.getInfo() != null ? ((group.getInfo().getExtraBitmask() & 0x01) == 0x01) : false;
            WeChatBindService weChatBindService = ServiceLocator2.getInstance()
                    .getService(WeChatBindService.class);
            // Without the service nothing is queried, and entranceVisible and the score keep their
            // previous values.
            if (weChatBindService != null) {
                weChatBindService.queryCustomStatus(getActivity(), groupId, isTeacher, scene, new Function1<WXCustomStatusModel, Unit>() {
                    @Override
                    public Unit invoke(WXCustomStatusModel wxCustomStatusModel) {
                        wxStatusModel = wxCustomStatusModel;

                        if (wxStatusModel != null && wxStatusModel.isSuccess() != null && wxStatusModel.isSuccess() && wxStatusModel.getShowType() != null) {
                            if (wxStatusModel.getShowType() == 1) {
                                // 显示暗号按钮（入口）
                                entranceVisible = true;
                                if (scene == WXBindConfigModel.SCENE_GROUP_IM) {
                                    // The show event is logged only for the IM scene.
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

                        // A missing model or score is stored as 0.
                        int score = (wxStatusModel != null && wxStatusModel.getScore() != null) ? wxStatusModel.getScore() : 0;
                        RatingStateManager.getInstance()
                                .setScore(score);
                        return null;
                    }

                }, new Function0() {
                    @Override
                    public Object invoke() {
                        // On failure the score is reset and the model cleared before the entrance
                        // is hidden.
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
        // Set on every pause and cleared again in onResume.
        dakaShown = true;
        int loginId = getCurrentUserId();
        boolean noticed = false;
        // A login id of -1 means the notice check is skipped and the call is reported as not
        // paused.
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

        // When the activity is finishing, teardown starts here in onPause.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger3.d("GroupLiveFragment", "isFinishing destroy in pause");
            destroyBody();
        }
    }

    private void refreshToolPanel() {
        if (toolPanelView != null) {
            // Detached first so show never adds the panel twice. If rewards are off and there is
            // no control fragment, the panel stays detached.
            toolPanelView.detach();
            if (isRewardEnabled()) {
                toolPanelView.show(contentLayout, groupId, getRequestedOrientationSafe());
            } else if (controlFragment != null) {
                toolPanelView.show(controlFragment.getPanelContainer(), groupId, getRequestedOrientationSafe());
            }
        }
    }

    private void refreshSalePanel(boolean hasGoodsList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (liveSaleView != null) {
            // Removed before re-attaching, so the view is never added to two parents.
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
        if (parent != null && parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (hasGoodsList) {
                // The tag marks that the 30dp margin is already applied. Repeated calls with the
                // same state then leave the layout params alone.
                if (parent.getTag() == null) {
                    parent.setTag(1);
                    params.bottomMargin = DensityUtils.dpToPx(getActivity(), 30);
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
     * The argument is inverted: passing false makes autoRotate true, which blocks sensor rotation.
     */
    public void setAutoRotate(boolean locked) {
        autoRotate = !locked;
    }
    private View controlLayer;
    private boolean hasJoinLiveSdk;
    private boolean isLoadState;
    private ViewGroup inputLayer;
    private TextView countTextView;
    private final String pageName;
    private boolean isCameraOn;
    private AccountListener eventListener = accountListener;
    private LogoutListener liveStateController = loginListener;
    private LogHelper inviteListener = kickoffListener;

    // onStop时决定是否以悬浮窗继续显示直播
    private void handleStopFlow() {
        // On stop, the live view moves to a floating window only when canShowLive() allows it.
        // Otherwise, once the activity is finishing, the enter state and flow listener are cleared
        // and this fragment's own flow is destroyed.
        boolean useLive = canShowLive();
        if (useLive) {
            if (DeviceUtils.isNetworkAvailable(this.getActivity())) {
                if (isActivityFinished()) {
                    unregisterGlobalListener();
                    unregisterLiveObservers();
                }
                // Without a joined live session there is nothing to float, so only the enter state
                // is reset.
                if (!GroupEnterState.INSTANCE.isJoinedLive(groupId)) {
                    Logger3.d("CREATE_FLOW", "onStop joinLive false");
                    GroupEnterState.INSTANCE.setEnterState(0);
                } else {
                    Logger3.d("CREATE_FLOW", "onStop display flow");
                    ProxyFactory.getInstance().getFlowProxy().prepare();
                    displayFlow(groupId);
                    boolean isOnMic = false;
                    int currentUserId = this.getCurrentUserId();
                    // -1 means no current user; in that case the user is treated as not on mic and
                    // local video is left alone.
                    if (currentUserId != -1) {
                        isOnMic = contentManager.isOnMic(currentUserId);
                    }
                    GroupEnterState.INSTANCE.pauseLive();
                    if (isOnMic) {
                        // The video proxy takes the group id narrowed to int, so only its low 32
                        // bits reach it.
                        ProxyFactory.getInstance().getVideoProxy().onLocalVideoMuted(((int) groupId));
                    }
                    // The flow notify and the "flow showing" flag are set only when the activity
                    // is really going away, not on an ordinary background stop.
                    if (getActivity().isFinishing()) {
                        Logger3.d("CREATE_FLOW", "onStop register flow notify");
                        GroupCacheManager.INSTANCE.registerFlowNotify(groupId);
                        CallStateChecker.getInstance().setFlowShowing(true);
                    }
                }
            } else {
                // With no network the floating window is not shown and the enter state is reset.
                GroupEnterState.INSTANCE.setEnterState(0);
            }
        } else {
            if (isActivityFinished()) {
                Logger3.d("CREATE_FLOW", "onStop prepare finishing, isGroupActive: " + active);
                GroupEnterState.INSTANCE.setEnterState(0);
                GroupCacheManager.INSTANCE.setFlowListener(groupId, (GroupFlowListener) null);
                // Destroy only a flow this fragment created that still belongs to this group, so
                // another group's floating window is left alone. The flag is cleared first so this
                // runs once.
                if (groupFlowCreated && (FlowManager.INSTANCE.getGroupId() == groupId)) {
                    Logger3.d("CREATE_FLOW", "onStop destroy flow");
                    groupFlowCreated = false;
                    FlowManager.INSTANCE.destroyFlow();
                }
            }
        }
    }

    private void displayFlow(long groupId) {
        FlowModel model = new FlowModel();
        model.setGroupId(groupId);
        // The floating window mirrors the call state: PAUSE when the call is paused, LIVE
        // otherwise.
        if (CallStateChecker.getInstance().isPaused()) {
            model.setStatus(FlowStatus.PAUSE);
        } else {
            model.setStatus(FlowStatus.LIVE);
        }
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        // With no activity or live info the model's url stays unset.
        if (activityInfo != null && activityInfo.getLiveInfo() != null) {
            model.setUrl(activityInfo.getLiveInfo().getImageUrl());
        }
        Logger3.d("CREATE_FLOW", "displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());
        FlowManager.INSTANCE.showFlow(getAppContext(), model);
    }

    private boolean canShowLive() {
        FlowModeService iFlowMode = ServiceLocator2.getInstance().getService(FlowModeService.class);
        // A missing flow-mode service counts as enabled; only a present service can turn the
        // floating window off.
        boolean modeEnabled = iFlowMode == null || iFlowMode.isFlowEnabled();
        // The !groupFlowCreated check keeps a second floating window from being created for this
        // fragment. All conditions must hold.
        return modeEnabled && isCameraOn && active && !groupFlowCreated && !isLeaving && checkFlowPermission();
    }

    private boolean checkFlowPermission() {
        boolean needRequest = FlowPermissionChecker.INSTANCE.isPermissionRequired();
        // The system permission is only checked when the checker says one is required.
        if (!needRequest) {
            return true;
        }
        return FlowPermissionChecker.INSTANCE.hasPermission(getAppContext());
    }

    @Override
    public void onDestroyView() {
        Logger3.d("GroupLiveFragment", "onDestroy");
        dismissConfirmDialog();
        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }
        dismissDialogFragment();
        dismissLoadingDialog2();
        dismissRewardDialog();
        destroyBody();
        // The same listeners are removed from the account hub here, so they do not outlive the
        // view.
        AccountListenerHub.getInstance().removeListener(eventListener);
        AccountListenerHub.getInstance().removeLogoutListener(liveStateController);
        AccountListenerHub.getInstance().removeListener(inviteListener);
        resetLiveSaleView();
        hideLiveException();
        releaseGroupFlow();
        hideWbPrompt();
        cancelRestCountdown();
        // Dropping every pending callback and message keeps queued work from touching views after
        // they are gone.
        mainHandler.removeCallbacksAndMessages(null);
        resetSecurityState();
        LiveStateHolder.INSTANCE.clear();
        // The base class is called only after all dialogs, listeners and flow state are released.
        super.onDestroyView();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only the first key-down of a press is handled, so holding Back does not run several
            // back actions. Order: collapse the widget, swallow while answering in landscape,
            // leave the special orientation, let the input view take the key, and only then go
            // back.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (widgetFragment != null && !widgetFragment.isCollapsed()) {
                    widgetFragment.collapse();
                    return true;
                }
                if (toolPanelView != null && toolPanelView.isAnswerLandscape()) {
                    return true;
                }
                int requestedOrientation = getRequestedOrientationSafe();
                if (isSpecialStatus(requestedOrientation)) {
                    // Leaving the special orientation during two-way video on the Ali engine asks
                    // for confirmation first. The key is consumed either way.
                    if (GroupEnterState.INSTANCE.isAliEngine() && CallStateChecker.getInstance().isTwoWayVideo()) {
                        Logger3.d("GroupLiveFragment", "isAliEngine return");
                        CenterDialogBuilder.Builder dialogBuilder = new CenterDialogBuilder.Builder().setLeftText("否").setRightText("是").setTextColor(com.quavivik.ralnotor.live.R.color.cc_app_color).setMessage("您要结束双向视频吗？")
                                .setListener(new CenterDialogBuilder.OnButtonClickListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog) {
                                        GroupLiveFragment.this.stopTwoWayVideo();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        dialogBuilder.create(getActivity()).show();
                    } else {
                        onFullscreenChanged(1, true);
                    }
                    return true;
                }
                if (sendMsgView != null && sendMsgView.onKeyDown(keyCode, event)) {
                    return true;
                } else {
                    onManualBack();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume keys post an event but still return false, so the system handles the
                // volume change too.
                presenter2.postEvent(new VoiceEvent(65563));
            }
        }
        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is looked at. A touch above the top edge of the bottom container closes
        // the input panel. It returns false, so the touch still reaches other views.
        if (getActivity() != null && !getActivity().isFinishing() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            inputLayer.getGlobalVisibleRect(rect);
            if (event.getRawY() < rect.top) {
                if (!isInputPanelHidden()) {
                    hideInputPanel();
                }
            }
            presenter2.postEvent(new VoiceEvent(65563));
        }
        return false;
    }

    private void updateLocalVideo(boolean isPause) {
        // Video is only paused or resumed while the board is open, the fragment is active, video
        // is enabled and a current user exists.
        if (!boardOpen || !active || !contentManager.isVideoEnabled()) {
            return;
        }
        if (getCurrentUserId() == -1) {
            return;
        }
        // 更新视频为暂停或者继续状态
        GroupEnterState.INSTANCE.setVideoPaused(isPause);
        if (isPause) {
            if (getCurrentUserId() != -1) {
                // Only a user on mic has local video to mute or unmute.
                if (contentManager.isOnMic(getCurrentUserId())) {
                    Logger3.d("GroupLiveFragment", "muteLocalVideo true");
                    GroupEnterState.INSTANCE.muteLocalVideo(true);
                    ProxyFactory.getInstance().getVideoProxy().onLocalVideoMuted(((int) groupId));
                }
            }
            GroupEnterState.INSTANCE.pauseLive();
        } else {
            if (getCurrentUserId() != -1) {
                if (contentManager.isOnMic(getCurrentUserId())) {
                    GroupEnterState.INSTANCE.muteLocalVideo(false);
                    ProxyFactory.getInstance().getVideoProxy().onLocalVideoUnmuted(((int) groupId));
                }
            }
            GroupEnterState.INSTANCE.resumeLive();
        }
    }

    @Override
    public void onStop() {
        Logger3.d("GroupLiveFragment", "onStop");
        // Local video is paused before the fragment leaves the foreground and before the floating
        // window decision, and super.onStop() runs last.
        updateLocalVideo(true);
        CallStateChecker.getInstance().setForeground(false);
        onLiveStop();
        handleStopFlow();
        super.onStop();
    }
    private ModelCallback widgetEventHandler;
    RoomInfoHolder mediaController;
    private int previewFlag;
    private TextView onlineCountText;
    private TextView discussNumText;
    private RelativeLayout discussContainer;
    private View bottomShadowView;
    private TextView restTextView;
    private RoomEventHelper groupStateManager;
    private boolean groupFlowKickedOut;
    private boolean groupFlowFinish;

    @Override
    public void update(final Observable observable, final Object o) {
        if (isActivityFinished()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity can finish between posting and running, so the check is repeated
                // here.
                if (isActivityFinished()) {
                    return;
                }

                if (observable instanceof MediaObservable) {
                    Logger3.d("GroupLiveFragment", "Response media info observer: start");

                    // A group id (the user's own camera opened) is a video change with no new info.
                    final MediaInfo mediaInfo = o instanceof MediaInfo ? (MediaInfo) o : null;

                    if (mediaInfo != null) {
                        Logger3.d("GroupLiveFragment", "Response media info observer: handling");
                        onMediaInfoReady(mediaInfo);
                    }

                } else if (observable instanceof MicPositionObservable) {
                    if (null == o) {
                        return;
                    }
                    int posId = 0;
                    // The payload must be exactly two parts joined by "_". For example "a_3" gives
                    // position 3, while "a_b_3" or a string without "_" is ignored.
                    final String[] arr = ((String) o).split("_");
                    if (arr.length != 2) {
                        return;
                    }
                    try {
                        // If the second part is not a number, posId stays 0 and position 0 is
                        // still sent to the list.
                        posId = Integer.parseInt(arr[1]);
                    } catch (NumberFormatException e) {
                        Logger3.e(e.getMessage());
                    }
                    if (micListFragment != null) {
                        micListFragment.updateMicPosition(posId);
                    }

                } else if (observable instanceof ToggleObservable) {
                    // Payloads that are not Boolean leave isLeaving unchanged.
                    if (o instanceof Boolean) {
                        isLeaving = (Boolean) o;
                    }

                } else if (observable instanceof GroupUnreadObservable) {
                    // The payload is unboxed, so a null Integer here throws.
                    setPreviewMode((Integer) o);
                } else if (observable instanceof UserKickObservable) {
                    // This local shadows the field, which is why the field is reached through
                    // GroupLiveFragment.this below.
                    long groupId = (long) o;
                    Logger3.d("GroupLiveFragment", "接受GroupUserKickObservable通知,是否是当前群:" + (groupId == GroupLiveFragment.this.groupId));
                    // 群id和当前一致
                    if (groupId == GroupLiveFragment.this.groupId) {
                        // The flag is set before the activity is asked to finish.
                        groupFlowKickedOut = true;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else if (observable instanceof GroupPowerObservable) {
                    // Unlike the group change, block, member, room and setting branches, this one
                    // does not filter by group id.
                    updateGroupActiveInfo();
                    if (groupStateManager != null) {
                        groupStateManager.setActive(active);
                        groupStateManager.setReady(groupReady);
                        groupStateManager.setLecturer(isSelfLecturer());
                        groupStateManager.refresh();
                    }
                    updateEvaluateVisibility();

                    LiveLookupApi liveLookup = (LiveLookupApi) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                    if (liveLookup != null) {
                        liveLookup.onGroupPowerChanged(groupId);
                    }

                } else if (observable instanceof GroupChangeObservable) {
                    // The Integer payload is widened to long for the compare, so only ids within
                    // int range can match.
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                        updateEvaluateVisibility();
                        updateDiscussEntry();
                    }

                } else if (observable instanceof GroupBlockObservable) {
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                    }

                } else if (observable instanceof GroupMemberObservable) {
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                        updateEvaluateVisibility();

                    }
                } else if (observable instanceof GroupRoomObservable) {
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }

                        updateExceptionEngine();
                    }
                } else if (observable instanceof GroupSettingObservable) {
                    if ((Integer) o == groupId) {
                        if (groupStateManager != null) {
                            groupStateManager.setActive(active);
                            groupStateManager.setReady(groupReady);
                            groupStateManager.setLecturer(isSelfLecturer());
                            groupStateManager.refresh();
                        }
                    }
                } else if (observable instanceof GroupStatusObservable) {
                    LiveLookupApi liveLookup = (LiveLookupApi) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                    if (liveLookup != null) {
                        if ((Integer) o == groupId) {
                            liveLookup.onGroupStatusChanged(groupId);
                        }
                    }
                } else if (observable instanceof LiveStateObservable) {
                    if (groupStateManager != null) {
                        if (o != null) {
                            // A null payload is treated as "not the same camera".
                            Boolean isSameCamera = (Boolean) o;
                            groupStateManager.setSameCamera(isSameCamera);
                        } else {
                            groupStateManager.setSameCamera(false);

                        }
                    }
                } else if (observable instanceof RecordObservable) {
                    // This mutes only when a call is active and the local user holds a mic seat.
                    if (CallStateChecker.getInstance().isCalling()
                            && micListFragment != null && micListFragment.isSelfOnMic()) {
                        // The tracker and the muted flag change only on the first mute. The audio
                        // proxy is muted on every record event.
                        if (!CallStateChecker.getInstance().isMicMuted()) {
                            GroupEnterState.INSTANCE.getMicTracker().onMicMuted();
                            CallStateChecker.getInstance().setMicMuted(true);
                        }
                        ProxyFactory.getInstance().getAudioProxy().mute();
                    }
                } else if (observable instanceof NoticeObservable) {
                    // If the group is not cached, state stays 0 and groupInfo stays null, so no
                    // notice is dispatched.
                    int state = 0;
                    int shouldSpandNotice = 2;
                    Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
                    GroupInfo groupInfo = null;
                    if (group != null) {
                        state = group.activityState();
                        groupInfo = group.getInfo();
                    }
                    NoticeVO noticeVO = (NoticeVO) o;
                    // The notice must belong to this room, and the cached group must have modality
                    // 2.
                    if (noticeVO != null
                            && noticeVO.getGroupId() == GroupLiveFragment.this.groupId
                            && groupInfo != null && groupInfo.getModality() == shouldSpandNotice) {
                        dispatchNotice(state, noticeVO);
                    }
                } else if (observable instanceof GroupEventObservable) {
                    long groupId = (Long) o;
                    if (groupId == GroupLiveFragment.this.groupId) {
                        // Sound stops before the banner and notice refresh. The notice reload uses
                        // activity state 0 when the group is not cached.
                        LiveSoundManager.INSTANCE.stop();
                        refreshSignCourseBanner();
                        int state = 0;
                        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(GroupLiveFragment.this.groupId));
                        if (group != null) {
                            state = (int) group.activityState();
                        }
                        loadNotice(state, true);
                    }
                } else if (observable instanceof NetworkObservable) {
                    if (o instanceof NetworkStatus) {
                        NetworkStatus networkStatus = (NetworkStatus) o;
                        // A missing server, or a server without an address, counts as a lost
                        // connection. The broken view is shown only for engine type 1.
                        if (networkStatus.getServer() == null || networkStatus.getServer().getAddress() == null) {
                            if (exceptionView != null) {
                                if (getEngineType() == 1) {
                                    exceptionView.setConnectBrokenView();
                                }
                            }
                        }
                    }

                } else if (observable instanceof LiveEvent2 && ((LiveEvent2) observable).getType() == 20) {
                    // type 20 carries an earthquake alert as JSON
                    EarthQuakeVo earthQuakeVo = JsonParser.fromJson((String) o, EarthQuakeVo.class);
                    // The JSON is parsed first, and the finish check runs again before any dialog
                    // work.
                    if (isActivityFinished()) {
                        return;
                    }
                    // Only one alert dialog is kept. An earlier one is dismissed even if the new
                    // payload fails to parse.
                    if (earthQuakeDialog != null && earthQuakeDialog.isShowing()) {
                        earthQuakeDialog.dismiss();
                        earthQuakeDialog = null;
                    }

                    if (earthQuakeVo != null) {
                        NotifyHelper.Builder builder = new NotifyHelper.Builder();
                        earthQuakeDialog = builder.setTitle(earthQuakeVo.getTitle())
                                .setPublisher(earthQuakeVo.getPublisher())
                                .setDate(earthQuakeVo.getDate())
                                .setContent(earthQuakeVo.getContent())
                                .build(getActivity());
                        // Landscape adaptation has to happen before show().
                        if (isLandscapeOrientation(getRequestedOrientationSafe())) {
                            earthQuakeDialog.adaptLandscape();
                        }
                        earthQuakeDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onMicAndHandUpListChanged(final int type, final List<TGroupMicAndHandUpItemVo> items,
            final List<TGroupMicUpVo> micUps) {
        // This is skipped when the mic fragment is absent or the activity is finishing. The posted
        // task does not check again.
        if (micAndHandUpFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    micAndHandUpFragment.updateMicAndHandUpList(type, items, micUps);
                }
            });
        }
    }

    @Override
    public void onLiveModeChanged(int liveMode) {
        // The banner is updated before this.liveMode is assigned, so anything it reads from the
        // field still holds the previous mode.
        updateBanner();
        this.liveMode = liveMode;
        RoomEventHelper helper = this.groupStateManager;
        if (helper != null) {
            helper.setLiveMode(liveMode);
        }
    }

    @Override
    public void onViewModeSelected(int mode) {
        switchViewMode(mode);
    }

    @Override
    public void onRefreshLiveState() {
        refreshLiveState();
    }

    @Override
    public void hideInputPanels() {
        // Fields are copied to locals so each null check and call use the same instance.
        SendMsgViewV2 sendMsgView = this.sendMsgView;
        if (sendMsgView != null) {
            sendMsgView.hidePanelAndKeyboard();
        }
        RoomInfoHolder holder = mediaController;
        if (holder != null) {
            holder.hidePanel();
        }
    }

    @Override
    public void onStreamSelected(int streamId) {
        ProxyFactory.getInstance().getMediaProxy().selectStream(streamId, 1);
    }

    @Override
    public void dismissControl() {
        ControlFragment controlFragment = this.controlFragment;
        if (controlFragment != null) {
            controlFragment.hideControl();
        }
    }

    @Override
    public boolean isFullScreenContentVisible() {
        return isWhiteboardVisible() || isRelayVideoVisible();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Logger3.d("GroupLiveFragment", "orientate:" + orientation);
        // An orientation of -1 is passed through with the second flag false. Every other value
        // passes true.
        setOrientation(orientation, orientation != -1);
    }

    @Override
    public void onWidgetClosed(WidgetCommonInfo info) {
        WidgetEvent event = new WidgetEvent(2, info);
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        widgetEventHandler.post(event);
    }

    @Override
    public boolean hasMicUser(int position) {
        MicAndHandUpListFragment micListFragment = this.micListFragment;
        if (micListFragment != null) {
            return micListFragment.hasMicUser(position);
        }
        // Without a mic list fragment, no position is reported as occupied.
        return false;
    }

    @Override
    public void setRoomInfoVisible(boolean visible) {
        RoomInfoHolder holder = mediaController;
        if (holder != null) {
            holder.setVisible(visible);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.slidingImage) {
            Logger3.d("GroupLiveFragment", "click drawer");
            // boardOpen decides the direction. Closing resolves mic status, opening deactivates
            // the page. Both paths log the same event, differing only in "type".
            if (boardOpen) {
                Logger3.d("GroupLiveFragment", "click will close drawer");
                resolveMicStatus();
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put("groupid", groupId);
                stringObjectHashMap.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));
                stringObjectHashMap.put("type", "close");
                stringObjectHashMap.put("programid", getCurrentContentId());
                Analytics.onEvent(getActivity(), "Click_BlackBoardSwitch", stringObjectHashMap);
            } else {
                Logger3.d("GroupLiveFragment", "click open drawer");
                setPageActive(false);
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put("groupid", groupId);
                stringObjectHashMap.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));
                stringObjectHashMap.put("type", "open");
                stringObjectHashMap.put("programid", getCurrentContentId());
                Analytics.onEvent(getActivity(), "Click_BlackBoardSwitch", stringObjectHashMap);
            }
        } else if (view.getId() == R.id.igb_msg_detail_back) {
            handleBackPress();
        } else if (view.getId() == R.id.mobile_live_finish_btn) {
            hideRecordTips();
            trackEndLiveTipBox(contentId, "close");
        } else if (view.getId() == R.id.btn_settle_in) {
            // The button's tag must carry a Boolean. A missing tag means the click is ignored.
            if (view.getTag() == null) {
                return;
            }
            boolean b = (Boolean) view.getTag();
            // When AppConfig3 is enabled, the statistics path is always taken, whatever the tag
            // says.
            if (AppConfig3.INSTANCE.isEnabled()) {
                b = true;
            }
            if (b) {
                openLiveStatistics();
                trackEndLiveTipBox(contentId, "detail");
            } else {
                openVerifyPage();
                trackEndLiveTipBox(contentId, "join");
            }

        } else if (view.getId() == R.id.live_local_video_operator) {
            showLocalVideoOperationDialog();
        }

        else if (view.getId() == R.id.group_live_fl_witch_portrait
                || view.getId() == R.id.group_live_fl_witch_landscape) {
            // This does nothing until a status model with mini-program info is present.
            if (wxStatusModel != null && wxStatusModel.getMiniInfo() != null) {
                logGroupChatClick();
                ServiceLocator2.getInstance().getService(WeChatShareService.class)
                        .openMiniProgram(getContext(), wxStatusModel.getMiniInfo().getMiniAccountId(), wxStatusModel.getMiniInfo().getPagePath());
            }
        } else if (view.getId() == R.id.text_rest_finish) {
            showEndRestDialog();
        }else if(view.getId() == R.id.discuss_entrance){
            // The unread count is cleared before the list opens.
            GroupEnterState.INSTANCE.setDiscussUnreadCount(0);
            DiscussListActivity.Companion.start(getContext(),groupId);
        }
    }

    /**
     * Asks for confirmation before ending a rest early. The stop is sent only when the cached
     * group has an activity.
     */
    private void showEndRestDialog() {
        new CenterDialogBuilder.Builder()
                .setCancelText(requireHostContext().getString(R.string.live_action_cancel))
                .setConfirmText(requireHostContext().getString(R.string.live_action_ok))
                .setButtonColor(R.color.live_app_color)
                .setCallback(new CenterDialogBuilder.ButtonCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // The dialog is dismissed before stopRest runs, and the stop result is not
                        // acted on.
                        dialog.dismiss();
                        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
                        if (group != null && group.getActivity()!=null) {
                            group.getActivity().stopRest(new ActivityStopRestObserver() {
                                @Override
                                public void onResult(int ret) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setMessage(requireHostContext().getString(R.string.live_rest_early_termination))
                .build(getActivity())
                .show();
    }
    private TextView restFinishText;
    private ObservableEmitter<Object> emitter;
    private ImageView closeButton;
    private Dialog shownDialog;
    private View titleBar;
    private ImageView closeIcon;
    private ResourceReleaser disposable = new ResourceReleaser();

    private void switchCamera() {
        AliRtcEngine.getInstance().switchCamera();
    }

    /** Ends the two-way video: the local preview stops and the server takes the video down. */
    private void stopTwoWayVideo() {
        if (micAndHandUpFragment != null) {
            micAndHandUpFragment.stopLocalPreview();
        }
        controlHelper.videoDown((int) groupId);
    }

    private void showLocalVideoOperationDialog() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        String[] items = getAppContext().getResources().getStringArray(com.quavivik.ralnotor.live.R.array.live_local_video_operation);
        // There are four style entries, one per item in live_local_video_operation, and the third
        // uses a different style. Adding or removing an item means updating this array to match.
        builder.setContext(getContext()).setItems(items, new int[]{com.quavivik.ralnotor.live.R.style.dialog_text_2, com.quavivik.ralnotor.live.R.style.dialog_text_2, com.quavivik.ralnotor.live.R.style.dialog_text_1, com.quavivik.ralnotor.live.R.style.dialog_text_2})
                .setLineHeight(5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 switches camera, 1 stops the preview and leaves video, and 2 leaves
                // the mic. The last item has no branch and only closes the dialog.
                if (position == 0) {
                    switchCamera();
                } else if (position == 1) {
                    // The local preview is stopped before the server is told to take the video
                    // down.
                    if (micAndHandUpFragment != null) {
                        micAndHandUpFragment.stopLocalPreview();
                    }
                    controlHelper.videoDown((int) groupId);
                } else if (position == 2) {
                    controlHelper.micDown((int) groupId);
                }
            }
        });
        bottomItemDialog = builder.build();
        // bottomItemDialog is non-null only while the dialog is showing, because dismiss clears
        // it.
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
        if (active && micAndHandUpFragment != null) {
            TGroupUserStatusVo userStatusVo = micAndHandUpFragment.getUserStatus();
            if (userStatusVo != null) {
                int currStatus = userStatusVo.getCurStatus();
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
                        onDrawerClosed(false);
                    }
                }
            }
        } else {
            onDrawerClosed(false);
        }
    }

    /**
     * The parameter shadows the field of the same name. The outer branch reads this.active, while
     * the inner check reads the parameter.
     */
    public void setPageActive(boolean active) {
        Logger3.d("GroupLiveFragment", "openDrawer onDrawOpened()");
        // The banner is requested only when the page is neither active nor in preview.
        boolean showBanner = false;
        boardOpen = true;
        if (chatFragment != null) {
            chatFragment.setDrawerOpen(this.boardOpen);
        }
        closeIcon.setImageResource(com.quavivik.ralnotor.live.R.drawable.live_drawer_close);
        activeContainer.setVisibility(View.VISIBLE);
        if (this.active) {
            titleBar.setVisibility(View.GONE);
            setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
            enableOrientationListener(true);

            // The PPT and whiteboard RESUME notices mirror the PAUSE notices sent in
            // onDrawerClosed. Both must stay paired for the same groupId.
            TGroupPptNotify pptNotify = new TGroupPptNotify();
            pptNotify.setNotifyType(TGroupPptNotify.NotifyType.RESUME);
            ProxyFactory.getInstance().getLiveProxy().notifyPpt(groupId, pptNotify);

            // TGroupWBNotify
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ProxyFactory.getInstance().getLiveProxy().notifyWhiteboard(groupId, wbNotify);

            if (isProgramDetailForeground() && !active) {
                // refreshState runs whether prepare succeeds or not. start runs only after a
                // successful prepare, and a failed prepare only shows a toast.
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
            titleBar.setVisibility(View.GONE);
            setMicAndHandUpVisible(false);
            enableOrientationListener(false);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            setMicAndHandUpVisible(false);
            showBanner = true;
        }
        if (mediaController != null) {
            mediaController.onDrawerStateChanged(true, showBanner);
        }
    }

    /**
     * isFromPlayer true skips GroupEnterState.pause(). The rest of the close, including the PAUSE
     * notices, still runs when the page is active.
     */
    public void onDrawerClosed(boolean isFromPlayer) {
        Logger3.d("GroupLiveFragment", "closeDrawer onDrawClosed()");
        boardOpen = false;
        if (chatFragment != null) {
            chatFragment.setDrawerOpen(this.boardOpen);
        }
        titleBar.setVisibility(View.VISIBLE);
        // The media controller is told about the closed drawer before the content container is
        // hidden.
        if (mediaController != null) {
            mediaController.onDrawerStateChanged(false, false);
        }
        activeContainer.setVisibility(View.GONE);
        setMicAndHandUpVisible(false);
        closeIcon.setImageResource(com.quavivik.ralnotor.live.R.drawable.live_drawer_open);
        if (active) {
            // Everything below runs only for an active page. An inactive page just switches the
            // drawer views.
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

    @Override
    public void reconnectLive() {
        // The connecting view and the delayed retry apply only to engine types 1 and 3. Every
        // other case joins at once.
        if (exceptionView != null && (getEngineType() == 1 || getEngineType() == 3)) {
            exceptionView.setConnectingView();
            // With no network, the join is deferred by 2000 ms on the main thread. The early
            // return keeps joinLive from running twice.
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

    private void joinLive() {
        // Hand-up and controls stay disabled until the debounced consumer turns them back on.
        setMicAndHandUpVisible(false);
        if (controlFragment != null) {
            controlFragment.setControlsEnabled(false);
        }
        trackLiveRefreshClick();
        // This marks a refresh as pending. The debounced consumer in scheduleLiveStartCheck reads
        // and clears it.
        isLinkedMic = true;
        // The first attempt creates the stream, and only while the activity is alive and not
        // finishing. Later attempts reuse the stored emitter, which also resets the 5-second
        // window.
        if (emitter != null) {
            emitter.onNext(1);
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            scheduleLiveStartCheck();
        }
        GroupEnterState.INSTANCE.reload(getAppContext(), this.groupId);
    }

    /**
     * Each reconnect pushes a value through this stream, and debounce restarts its 5-second window
     * each time. The controls come back 5 s after the last attempt, not the first: attempts at 0 s
     * and 3 s re-enable at 8 s. The subscription is added to disposable so it is released with the
     * other resources.
     */
    private void scheduleLiveStartCheck() {
        disposable.add(io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNullable ObservableEmitter<Object> emitter) throws Exception {
                // The emitter is stored so later joinLive calls can feed this same stream instead
                // of creating a new subscription. Once it is set, scheduleLiveStartCheck is never
                // reached again.
                GroupLiveFragment.this.emitter = emitter;
                emitter.onNext(1);
            }
        }).debounce(5L, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNullable Object o) throws Exception {
                        setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
                        if (controlFragment != null) {
                            controlFragment.setControlsEnabled(true);
                        }
                        if (exceptionView != null) {
                            exceptionView.setRefreshViewEnable(true);
                        }
                        // If isLinkedMic is still true when the debounce fires, the refresh is
                        // reported with a false result. It is cleared here so that the same
                        // attempt is not reported twice.
                        if (isLinkedMic) {
                            isLinkedMic = false;
                            trackLiveRefreshResult(false);
                        }
                    }
                }));
    }

    /**
     * The message bar and the draw-text editor are swapped, so only one input is visible and owns
     * the keyboard.
     */
    private void showInputPanel() {
        sendMsgView.hidePanelAndKeyboard();
        sendMsgView.setVisibility(View.GONE);

        drawTextEditView.setVisibility(View.VISIBLE);
        drawTextEditView.showKeyboard();
    }

    private void hideInputPanel() {
        sendMsgView.hidePanelAndKeyboard();
        drawTextEditView.hideKeyboard();
        drawTextEditView.setVisibility(View.GONE);
        // After the input closes, the message bar comes back only outside full-screen orientation.
        // In full screen it stays hidden.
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
        titleView = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_witch_txt_portrait);
        playerContainer.setOnClickListener(this);
        // landscape layout
        frameContainer = (FrameLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_fl_witch_landscape);
        landscapeContainer = frameContainer;
        landscapeView = frameContainer;
        dakaText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_witch_txt_landscape);
        frameContainer.setOnClickListener(this);
        // draw
        rootContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_chat);
        contentView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_micandhanduplist);
        inputLayer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_input);
        bottomBarLayout = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_voice_dialog);
        voiceDialogContainer = bottomBarLayout;
        placeholderView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_hand_up);
        handOrMicView = placeholderView;
        bottomBarView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_local_video_operator);

        controlLayer = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_control); // 控制栏

        closeButton = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_vod);
        vodButton = closeButton;
        // widget
        bottomBar = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.ll_main_window);
        mainWindowContainer = bottomBar;
        fragmentContainer = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.fl_preview_window);
        videoPreviewContainer = fragmentContainer;
        activeContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.rl_content);
        bottomShadowView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.teacher_offline_label);
        operatorOfflineView = bottomShadowView;
        contentContainer = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.sub_container);
        videoContainer = contentContainer;
        bottomContainer = (ViewGroup) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.content_main);
        courseLayout = bottomContainer;
        bottomLayout = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.ll_wb_prompt);
        closeIcon = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.slidingImage); // 开启关闭
        titleBar = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.groupTitleBar);
        emptyView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.cclogoImage);
        previewImageView = (ImageView) emptyView;

        discussContainer = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.discuss_entrance); // 座谈会
        discussNumText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.discuss_num);

        timeCountDownView = (TimeCountDownView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_count_down);
        // The countdown ends in onCountDownFinished, which starts the live.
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
        // This only hides the offline label. Nothing else records the dismissal.
        loadingView.findViewById(com.quavivik.ralnotor.live.R.id.offline_label_disappear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShadowView.setVisibility(View.GONE);
            }
        });

        // These run after the lookups above, because they work on the containers just found.
        updateMiniWindowResolution();
        updateMiniWindowHeight();
        initSecurityViews();
        initLiveViews();
        initRestViews();
        bottomLayout2 = (LinearLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.view_live_sale);
        bannerView = (GroupLiveBannerView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_banner_view);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveBannerTracker.INSTANCE.trackClick(getAppContext(), groupId, false);
                // The group opens only if a GroupOpenNavigator service is registered. The click is
                // tracked either way.
                GroupOpenNavigator openApi = ServiceLocator2.getInstance()
                        .getService(GroupOpenNavigator.class);
                if (openApi != null) {
                    openApi.openGroup(getActivity(), groupId, false, null);
                }
            }
        });
        bottomView = loadingView.findViewById(com.quavivik.ralnotor.live.R.id.layer_hand_up_parent);
        exceptionView = (LiveExceptionView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.live_exception_view);
        // The exception view shows and hides itself through these callbacks. Refresh goes through
        // reconnectLive, so it shares the connecting view and the network delay.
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

    private void initToolPanel() {
        contentLayout = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.group_live_tool_container);
        toolPanelView = new LiveToolPanelView(getContext());
        // The interceptor calls isSelfLecturer on every check, so it follows role changes without
        // re-registering.
        toolPanelView.setLiveToolInterceptor(new LiveToolInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return isSelfLecturer();
            }
        });
        // The panel can switch the orientation listener on and off through this callback.
        toolPanelView.setOrientateListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                enableOrientationListener(aBoolean);
                return null;
            }
        });
        // The shadow-layer value is accepted and ignored.
        toolPanelView.setShadowLayerListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                return null;
            }
        });
    }

    private void initRestViews() {
        restView = (RelativeLayout) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.frame_rest);
        inputPanelLayout = restView;
        coverImage = (ImageView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.image_rest);
        countdownText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.text_rest);
        restFinishText = (TextView) loadingView.findViewById(com.quavivik.ralnotor.live.R.id.text_rest_finish);
        restFinishText.setOnClickListener(this);
    }

    /**
     * The animation is stopped before the view is hidden, and the live start follows only after
     * the countdown view is gone.
     */
    private void onCountDownFinished() {
        timeCountDownView.stopAnim();
        timeCountDownView.setVisibility(View.GONE);
        onGroupStartLive();
    }
    /**
     * Delay in milliseconds before the whiteboard prompt hides itself (2 s).
     */
    private static final int TOAST_CLOSE_DELAY = 2 * 1000;
    private ViewGroup liveContainer;
    private boolean needRefresh;
    private int cachedMicCount;
    private int activeCount;
    boolean liveEntered;
    private Callback<Long> idCallback;
    private Callback<TGroupRemindStopLiveVo> remindStopLiveCallback;
    private boolean initialized;

    private void updateRestTime(final int duration) {
        Pair<Integer, Integer> minuteSecondPair = toMinuteSecondPair(duration);
        // Only an exact 0:00 hides the page, and hideRestPage also cancels the timer. Otherwise
        // the text format depends on which of minutes and seconds are zero.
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

    private Pair<Integer, Integer> toMinuteSecondPair(final int duration) {

        // For example, 125 s gives (2, 5) and 60 s gives (1, 0).
        int minutes = duration / 60;
        int seconds = duration % 60;
        return new Pair<>(minutes, seconds);
    }

    private void showRestPage(int duration) {
        // Only the lecturer sees the finish-rest text.
        if (isSelfLecturer()) {
            restFinishText.setVisibility(View.VISIBLE);
        } else {
            restFinishText.setVisibility(View.GONE);
        }

        updateRestTime(duration);
        inputPanelLayout.setVisibility(View.VISIBLE);
        Group group = GroupCacheManager.INSTANCE.getGroup(groupId);
        // If any link in the chain is missing, restPic stays "". The same placeholder is used for
        // both the loading and the error image.
        String restPic = "";
        if (group != null && group.getActivity() != null && group.getActivity().getInfo() != null
                && group.getActivity().getInfo().getK12Info() != null) {
            restPic = group.getActivity().getInfo().getK12Info().getRestPic();
        }
        int defaultImage = R.drawable.cc_core_default_holder_square;
        ImageLoader2.loadImage(coverImage, (Object) restPic, defaultImage, defaultImage);

        // The text is set once immediately, so it is not blank until the first tick.
        startRestCountdown(duration);
    }

    private void hideRestPage() {
        cancelRestCountdown();
        inputPanelLayout.setVisibility(View.GONE);
    }

    private void startRestCountdown(long time) {
        // A timer is created only when none exists. Calling showRestPage while a countdown runs
        // updates the text once, but the running timer keeps its original end time.
        if (countDownTimer == null) {
            // time is in seconds and long, so the product is computed in long milliseconds. For
            // example, 90 s gives 90000 ms, with one tick per second.
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer outlives the activity, so ticks after finish must not touch views.
                    if (isActivityFinished()) {
                        return;
                    }
                    // round up to whole seconds
                    int duration = (int) (millisUntilFinished % 1000 == 0 ? millisUntilFinished / 1000 : (millisUntilFinished + 1000) / 1000);
                    // With 4500 ms left this shows 5 s, and exactly 5000 ms also shows 5 s. Only 0
                    // ms maps to 0, which hides the page.
                    updateRestTime(duration);
                }

                @Override
                public void onFinish() {
                    if (isActivityFinished()) {
                        return;
                    }
                    hideRestPage();
                }
            };
            countDownTimer.start();
        }
    }

    private void cancelRestCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field lets the next startRestCountdown create a fresh timer.
            countDownTimer = null;
        }
    }

    private void updateMiniWindowResolution() {

        Point deviceSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(deviceSize);
        int[] size = getResources().getIntArray(R.array.live_mini_window_resolution);
        // The presenter gets the display size, the configured resolution array and the requested
        // orientation.
        presenter2.setMiniWindowResolution(deviceSize, size, getRequestedOrientationSafe());
    }

    private void updateMiniWindowHeight() {
        int orientation = getRequestedOrientationSafe();
        Rect screensize = presenter2.getMiniWindowRect(orientation);
        // The height comes from the mini window rect for the currently requested orientation.
        bottomBar.getLayoutParams().height = screensize.height();
    }

    private void setPromptText(String title) {
        activityTitle = title;

        // The title is stored for later prompts, and an open dialog is rebuilt with it.
        if (isPromptDialogShowing()) {
            showPromptDialog(title);
        }
    }

    private void hideWbPrompt() {
        // isLocked is true only while the whiteboard prompt is on screen.
        isLocked = false;

        bottomLayout.removeAllViews();
        if (promptView != null) {
            promptView.stopAnimation();
            promptView = null;
        }
    }

    private void showWbPrompt(int orientation) {
        isLocked = true;

        bottomLayout.removeAllViews();
        // The prompt uses activityTitle as last set by setPromptText.
        promptView = new WBPromptView(getActivity(), null, "", orientation, activityTitle);
        bottomLayout.addView(promptView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each call posts its own hide and none is ever removed. The earliest pending hide clears
        // whatever prompt is showing when it fires, even one shown later.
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

    private boolean isPromptDialogShowing() {
        return liveMessageHelper != null && liveMessageHelper.isShowing();
    }

    private void showPromptDialog(String title) {
        // Any earlier dialog is dismissed first, so at most one exists. The new one captures the
        // current mic count, active count and auto-play flag.
        if (liveMessageHelper != null) {
            liveMessageHelper.dismiss();
            liveMessageHelper = null;
        }

        liveMessageHelper = new LiveMessageHelper(getActivity(), cachedMicCount, activeCount, isAutoPlay, title, this);
        liveMessageHelper.show();
    }

    private void initGroupLive() {
        Logger3.d(TAG, "initGroupLive");

        registerGlobalListener();
        // The loading dialog is shown only on a mobile network and only when the page is active.
        if (DeviceUtils.isMobileNetwork(getAppContext()) && active) {
            showLoadingDialog();
        }
        prepareGroup();
    }

    private void applyActiveLayout() {
        // Child fragments are rebuilt on every call, before visibility is applied.
        setupChildFragments();
        if (active) {
            activeContainer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            if (mediaController != null) {
                mediaController.setLiveActive(true, false);
            }
        } else {
            activeContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (mediaController != null) {
                mediaController.setLiveActive(false, false);
            }
        }
    }

    private void setupChildFragments() {
        micListFragment = new MicAndHandUpListFragment();
        micAndHandUpListFragment = micListFragment;
        Bundle args = new Bundle();
        // groupId is narrowed to int for the mic fragments, while the chat and control fragments
        // receive the full long value.
        args.putInt("extra_group_id", (int) groupId);
        micListFragment.setArguments(args);
        micListFragment.setListeners(this, this);

        micAndHandUpFragment = new MicAndHandUpFragment();
        Bundle args1 = new Bundle();
        args1.putInt("extra_group_id", (int) groupId);
        micAndHandUpFragment.setArguments(args1);
        micAndHandUpFragment.setListeners(this, this);

        // The previous chat fragment is detached from the presenter before a new one is created
        // and given the same presenter.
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
        // The from-live flag is only put when active, so an inactive page leaves the key absent.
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
        platformControlFragment = controlFragment;
        Bundle args5 = new Bundle();
        args5.putLong("extra_group_id", groupId);
        // The live topic is passed only once the group is ready.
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
                // Full screen is forwarded only while the requested orientation is not landscape.
                mediaController.setFullScreen(isFullScreen && !isLandscapeOrientation(getRequestedOrientationSafe()));
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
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
        // Every content container is looked up inside loadingView, which starts as null, so
        // loadingView must be assigned before this runs or these lookups throw a
        // NullPointerException.
        View liveMediaContainer = loadingView.findViewById(R.id.ll_media);
        mediaFragment.setContainer((ViewGroup) liveMediaContainer);
        // wareFragments is keyed by the fragment type name, so each call replaces the entry from
        // the previous setup instead of adding a second one.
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

        videoListFragment = VideoListFragment.Companion.newInstance(groupId, null);
        videoListFragment.setClickListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer lvl) {
                switchContentToBoard(lvl);
                return null;
            }
        });

        // All child fragments go into one transaction. commitAllowingStateLoss lets it commit even
        // after the state has been saved, and executePendingTransactions attaches them before this
        // method returns.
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
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    private void switchActive(boolean active) {
        if (active) {
            controlLayer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            controlLayer.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }

        // The full activation sequence runs only on an inactive-to-active change. Calling this
        // while already active just refreshes visibility, screen flags and the state manager.
        // Observers are unregistered before registering so they are never registered twice.
        if (!this.active && active) {
            Logger3.e(TAG, "switchActive:" + active);

            enableOrientationListener(true);
            this.active = true;

            Logger3.d(TAG, "switchActive openDrawer when group is " + this.active);
            setPageActive(true);
            updateUIByActivateStatus(true);

            unregisterLiveObservers();
            registerLiveObservers();
        } else if (!active) {
            Logger3.e(TAG, "switchActive:" + active);

            unregisterLiveObservers();
            // The enter state is reset to 0 only when no preview is ready.
            if (!isPreviewReady()) {
                GroupEnterState.INSTANCE.setState(0);
            }
            this.active = false;

            enableOrientationListener(false);
            onFullscreenChanged(1, true);

            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);

            CallStateChecker.getInstance().setEnabled(false, groupId);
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
            // Keeping the screen on is tied to the live being active. Window flags are touched
            // only while the activity is alive.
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
        // The state manager is fed after this.active has been updated, so it sees the new value.
        if (this.groupStateManager != null) {
            this.groupStateManager.setActive(this.active);
            this.groupStateManager.setGroupReady(this.groupReady);
            this.groupStateManager.setLecturer(isSelfLecturer());
            this.groupStateManager.refresh();
        }

        if (livePreviewView != null) {
            // groupId is narrowed to int here as well.
            livePreviewView.update((int) this.groupId, getCurrentUserId());
        }
    }

    private void updateDiscussEntry() {
        boolean showDiscussContainer = false;
        if (active) {
            discussContainer.setVisibility(View.GONE);
        } else {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            if (groupVo != null) {
                // True only when bit 0x100 (256) of the other bitmask is set. The entry shows only
                // when that bit is set and there are unread messages.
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
        // The root container gets a 36 dp top margin only when the discuss entry is visible. While
        // active it is always 0.
        setDiscussMargin(showDiscussContainer);
    }

    private void setDiscussMargin(final boolean showDiscussContainer) {
        RelativeLayout.LayoutParams rootRlp = (RelativeLayout.LayoutParams) rootContainer.getLayoutParams();
        if (showDiscussContainer) {
            rootRlp.topMargin = DensityUtils.dp2px(getContext(), 36f);
        } else {
            rootRlp.topMargin = 0;
        }
        rootContainer.setLayoutParams(rootRlp);
    }

    private void showHandUpPanelIfIdle() {
        // Nothing changes while a preview is ready.
        boolean isPreviewReady = isPreviewReady();
        if (isPreviewReady) {
            return;
        }

        titleBar.setVisibility(View.VISIBLE);
        onDrawerClosed(true);
    }

    private void applyMicState(boolean requestSurface) {
        // Only requestSurface is forwarded; the other two flags are always false.
        switchLive(requestSurface, false, false);
    }

    private Dialog liveController;

    private boolean hasPushPermission;
    private int groupIndex;

    private boolean backGroundShow;
    private ViewGroup topContainer;
    private NoticeVO noticeVo;
    private boolean isFirstLive;

    /**
     * Central handler for a live start or stop. groupReady is set first, and the state manager
     * gets active, living and lecturer before refresh(), so the refresh sees all three new values.
     * Lecture mode is switched off on both fragments here; applyLectureState turns it back on only
     * when this user is the lecturer.
     */
    private void switchLive(boolean start, boolean normalOp, boolean flipped) {
        Logger3.d("GroupLiveFragment", "switchLive:" + start);
        groupReady = start;
        if (null != groupStateManager) {
            groupStateManager.setActive(active);
            groupStateManager.setLiving(start);
            groupStateManager.setLecturer(isSelfLecturer());
            groupStateManager.refresh();
        }
        if (null != micAndHandUpFragment) {
            micAndHandUpFragment.setLectureMode(false);
        }
        if (chatFragment != null) {
            chatFragment.setLectureMode(false);
        }

        showControlFragment(0);

        if (start) {
            closeIcon.setVisibility(View.VISIBLE);
        }

        // The previous lecturer must be read before setLastLectureUserId below overwrites it. On a
        // stop, updateLiveState is told whether this user was that previous lecturer, not whether
        // the user is the current one.
        Integer lastLectureUserId = controlHelper.getLastLectureUserId();
        Integer lectureUserId = getLecturerId();
        int currentUserId = (int) AccountSdk.getInstance().getUserId();
        // Both ids are Integer and are unboxed for the comparison with an int. The null checks
        // come first so an absent lecturer gives false instead of a NullPointerException.
        boolean isCurrentLecture = lectureUserId != null && lectureUserId == currentUserId;
        boolean isLastLecture = lastLectureUserId != null && lastLectureUserId == currentUserId;
        Logger3.d("switchLive: lastLectureUserId = " + lastLectureUserId);
        Logger3.d("switchLive: lectureUserId = " + lectureUserId);
        Logger3.d("switchLive: currentUserId = " + currentUserId);
        Logger3.d("switchLive: isCurrentLecture = " + isCurrentLecture);
        Logger3.d("switchLive: isLastLecture = " + isLastLecture);
        controlHelper.setLastLectureUserId(lectureUserId);

        if (start) {
            applyLectureState(isCurrentLecture);
        } else {
            updateLiveState(isLastLecture, normalOp, flipped);
        }

        updateUIByLiveStatus(start);
        updateEvaluateVisibility();

        // The mic and hand-up entry shows only while live and only for non-lecturers. This runs
        // after applyLectureState, so it decides the final visibility.
        setMicAndHandUpVisible(start && !isCurrentLecture);

        // The lookup service may be missing, so null skips the notification. The cast requires the
        // registered service to be GroupLiveLookupImpl; any other implementation throws
        // ClassCastException.
        GroupLiveLookup groupLiveLookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (groupLiveLookup != null) {
            ((GroupLiveLookupImpl) groupLiveLookup).onLiveStateChanged(groupId, start);
        }
    }

    /**
     * Runs on every live start. The lecturer gets the preview, lecture mode and the usable-time
     * timer. Any other user only has the state manager reset and any running preview stopped.
     */
    private void applyLectureState(boolean isCurrentLecture) {
        dismissLoadingDialog2();

        switchActive(true);
        presenter2.handleVoiceEvent(new VoiceEvent(65567));
        hideRecordTips();

        if (isCurrentLecture) {
            // The camera flag starts off at each new broadcast.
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

            // The orientation listener is disabled before forcing the fullscreen state, so a
            // rotation event cannot change the layout back.
            enableOrientationListener(false);
            onFullscreenChanged(1, true);

            GroupVo group = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            // For live-limited groups, a timer is first started from cached activity info. The
            // server answer then replaces it through restartUsableTimer, which cancels the old
            // timer first. A null answer leaves no timer and a remaining time of 0.
            if (group != null && group.isLivelimited()) {
                loadUsableTime();
                ProxyFactory.getInstance().getLiveProxy().getUsableTime(0, CallbackWrapperFactory.wrapCallback(new o.Callback<GroupLiveUsableTimeVo>() {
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
            if (null != groupStateManager) {
                groupStateManager.reset();
            }

            if (livePreviewView.isPreviewing()) {
                livePreviewView.stopPreview();
            }
        }
    }

    /**
     * Cached usable time is used only when the group is live-limited, activity info exists with
     * activity state 1, and live info is present. Otherwise nothing starts.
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
                    // Ticks report milliseconds left. They are truncated to whole seconds, so
                    // 59,999 ms is published as 59.
                    ProxyFactory.getInstance().getLiveStateProxy().setRemainingTime((int) (l / 1000));
                }

                @Override
                public void onFinish() {
                    ProxyFactory.getInstance().getLiveStateProxy().setRemainingTime(0);
                }
            });
            bridgeHelper.start();
        } else {
            bridgeHelper.reset(usableTime.getRemainingAvailableTime() * 1000L, BridgeHelper.TICK_INTERVAL);
        }
    }

    private void restartUsableTimer(ActivityInfoLiveInfoUsableTime usableTime) {
        stopUsableTimer();
        startUsableTimer(usableTime);
    }

    /**
     * The reference is cleared so the next start builds a fresh helper. Remaining time is
     * published as 0 even when no timer was running.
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
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }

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

                // The evaluation check runs once. Its flag is cleared right after, so later stops
                // skip it.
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

                // If no content id is stored yet, the active content id is used and saved, so
                // later steps read the same value.
                String contentId = RatingStateManager.getInstance().getContentId();
                if (TextUtils.isEmpty(contentId)) {
                    contentId = getActiveContentId();
                    RatingStateManager.getInstance().setContentId(contentId);
                }
                if (normalOp && !dakaShown && !RatingStateManager.getInstance().isRated()
                        && !TextUtils.isEmpty(contentId) && isCurrentActivityForeground()) {
                    // SimpleDateFormat uses the device's default time zone, so "today" is the
                    // local calendar day. The preference key combines user and group. The daka tip
                    // therefore shows at most once per user, group and local day, and only when
                    // dakaInfo is present. Otherwise the content goes on to the rating flow.
                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    String key = "live_daka_shown_" + getCurrentUserId() + "_" + groupId;

                    String latestTime = PreferenceHelper.getInstance(getActivity()).getString("module_live", key, "");
                    if (null != dakaInfo && !latestTime.equals(today)) {
                        showDakaDialog();
                        PreferenceHelper.getInstance(getActivity()).putString("module_live", key, today);
                    } else {
                        saveLiveContent(contentId, flipped);
                    }
                } else {
                    // When no prompt is due, the pending "live" evaluation timer is cancelled and
                    // removed.
                    EvaluateTracker.reset();
                    EvaluateTracker.cancelTimer("live");
                }
            }
        }

        // Shared teardown for every stop that reaches this point. It covers preview, shadow,
        // usable-time timer, mic list, prompts and dialogs.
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

        // The host notice is sent only on a normal stop with modality 2. isHost is cleared first,
        // so a second stop does not send it again.
        if (isHost && null != info && info.getModality() == 2 && normalOp) {
            isHost = false;
            dispatchNotice(0, noticeVo);
        }

        if (null != announcementDialog && announcementDialog.getDialog() != null
                && announcementDialog.getDialog().isShowing()) {
            announcementDialog.dismiss();
        }

        if (liveController != null && liveController.isShowing()) {
            liveController.dismiss();
        }
        dismissConfirmDialog();

        // The list is emptied and dropped, so the next session starts with no stale items.
        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }

        // Chat visibility and group index go back to their defaults for the next session.
        chatVisible = true;
        groupIndex = 0;
        resetSecurityState();
        hideRestPage();
    }

    /**
     * An empty or null id never matches.
     */
    private boolean isCurrentContent(String contentId) {
        return !TextUtils.isEmpty(contentId) && contentId.equals(getActiveContentId());
    }

    private void resetLiveState() {
        EvaluateTracker.reset();
        EvaluateTracker.cancelTimer("live");
        handleBackPress();
    }

    private void showRatingDialog(String contentId) {
        if (isActivityFinished()) {
            return;
        }

        StateStorage stateStorage = ServiceLocator2.getInstance().getService(StateStorage.class);
        // Rating counts as enabled when no StateStorage service is registered.
        boolean b = stateStorage != null ? stateStorage.isRatingEnabled() : true;

        if (b) {
            RatingVo ratingVo = new RatingVo();
            // The inner RatingInfo needs an outer RatingVo instance. Only the info is attached to
            // ratingVo.
            RatingVo.RatingInfo info = new RatingVo().new RatingInfo();
            info.setAllTags(RatingStateManager.getInstance().getAllTags());
            info.setScore(RatingStateManager.getInstance().getScore());
            ratingVo.setData(info);

            RatingService ratingService = ServiceLocator2.getInstance().getService(RatingService.class);
            if (ratingService != null) {
                ratingService.showRatingDialog(getActivity(), 0, contentId, ratingVo, 1);
            }
        }
    }

    /**
     * Group type 4 skips the rating check. The "live" evaluation timer is cancelled in every case,
     * including when the group is not found. If rating is open, the content id and flip flag are
     * posted as a "live" event. Check failures are ignored.
     */
    private void saveLiveContent(final String contentId, final boolean flipped) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (groupVo != null) {
            if (groupVo.getGroupType() != 4) {
                checkRatingOpened(new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The result must be a non-null Boolean; null would throw when unboxed in
                        // handleResult.
                        handleResult((Boolean) o);
                    }

                    private void handleResult(Boolean result) {
                        if (result) {
                            RatingEventData obj = new RatingEventData();
                            obj.setContentId(contentId);
                            obj.setFlipped(flipped);
                            ProxyFactory.getInstance().getLiveStateProxy().postEvent("live", obj);
                        } else {
                            showStudyTipsDialog();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                    }
                });
            }
        }
        EvaluateTracker.reset();
        EvaluateTracker.cancelTimer("live");
    }

    /**
     * The default delay is 10 minutes = 600,000 ms. A configured popTipsTime is in seconds: 300
     * becomes 300,000 ms. The timer-started flag is set and initPending cleared before scheduling.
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

        EvaluateTracker.startTimer(1, t, "live");
    }

    /**
     * targetGroupId is captured so answers that arrive after a group switch are dropped.
     * Logged-out users send an empty language code. A missing payload or a failed request is
     * treated as not rated and starts the pop-tips timer.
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

                if (vo != null && vo.getData() != null) {
                    if (vo.getData().isRated()) {
                        EvaluateTracker.reset();
                        EvaluateTracker.cancelTimer("live");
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
     * groupReady is set even when no check runs. Lecturers and empty content ids are never checked
     * for evaluation.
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
     * In both outcomes the live-state proxy is told the request finished before the caller's
     * listener runs. On denial, any pending media request is cancelled after the listener.
     */
    void requestLivePermissions(final PermissionListener listener) {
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

    private void clearLiveViews() {
        presenter.clear();
        if (widgetFragment != null && null != widgetFragment.getView()) {
            widgetFragment.getView().setVisibility(View.GONE);
        }

        if (micListFragment != null) {
            micListFragment.clearList();
        }
        if (videoListFragment != null) {
            videoListFragment.clearVideoList();
        }

        // Media state is cleared before the self-leave event is built. clearUsers must stay after
        // the isUserOnMedia check, or this user would no longer be found on media.
        controlHelper.clearMediaState();

        // 如果在连麦或者连视频则为下麦或结束视频
        int userId = getCurrentUserId();
        if (contentManager.isUserOnMedia(userId)) {
            VideoEvent videoEvent = new VideoEvent(8);
            videoEvent.setOperateId(userId);
            // The close event carries a teacher or student video type, chosen by whether this user
            // is the lecturer.
            ContentInfo.Type type = isLecturerUser(userId)
                    ? ContentInfo.Type.video_teacher : ContentInfo.Type.video_student;
            videoEvent.setUserVo(new TGroupMediaUserVo(type, userId));
            videoEvent.setCloseType(VideoEvent.CloseType.Normal);
            controlHelper.handleVideoEvent(videoEvent);
        }

        contentManager.clearUsers();
    }
    private ImageView coverImageView;
    private int pendingCount;
    private String extraData;
    private ImageView menuImageView;
    private View hideView;
    private LinearLayout tipLayout;
    private LinearLayout statusLayout;
    private int panelHeight;
    private TextView subtitleView;
    private TextView hintView;
    private View dividerView;
    private TextView countView;
    private int selectedIndex;
    private NoticeApi requestBuilder;
    private boolean flagD;
    boolean isShowing;
    private Callback<TGroupTopToolNtfVO> topToolCallback;

    private void updateWareFragments(boolean isFullscreen) {
        // Entries are keyed by the type enum's name(). Each cast relies on only that fragment
        // class being stored under its key.
        if (wareFragments.containsKey(WareFragment.Type.desktop.name())) {
            ((DesktopFragment) wareFragments.get(WareFragment.Type.desktop.name())).setFullscreen(isFullscreen);
        }

        if (wareFragments.containsKey(WareFragment.Type.file.name())) {
            ((MediaVideoFragment) wareFragments.get(WareFragment.Type.file.name())).setFullscreen(isFullscreen);
        }

        if (wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name())).setFullscreen(isFullscreen);
        }

        // The entered hook runs only on the switch into fullscreen, not on the way out.
        if (isFullscreen) {
            onFullscreenEntered();
        }
    }

    private void switchUser() {
        Logger3.d("GroupLiveFragment", "switchUser");

        // The cached group is dropped first, so the prepareGroup call at the end reloads it for
        // the new user.
        GroupCacheClearer.getInstance().clearGroup(groupId);

        // The enter state is reset only when the fragment was active and no answer sheet is open.
        // Otherwise the current state is kept across the user switch.
        if (active && !hasAnswerSheet()) {
            GroupEnterState.INSTANCE.setState(0);
        }

        liveStatus = -1;
        active = false;
        groupReady = false;

        showControlFragment(0);
        // Listeners are unregistered and then registered again so the global listener is tied to
        // the current user, and is never registered twice.
        unregisterLiveObservers();
        unregisterGlobalListener();

        registerGlobalListener();

        stopUsableTimer();

        refreshToolPanel();

        prepareGroup();
    }

    private void switchGroup(long groupId) {
        Logger3.d("GroupLiveFragment", "switchGroup");

        active = false;
        groupReady = false;
        boardOpen = false;

        resetSecurityState();

        isAnimating = false;
        flagD = false;

        LiveStatusManager.INSTANCE.reset();
        unregisterLiveObservers();
        unregisterGlobalListener();

        resetLiveViewsForGroup();

        currentWareType = null;
        noticeHelper.reset();

        GroupEnterState.INSTANCE.setState(0);
        // the previous group is still current here
        GroupCacheManager.INSTANCE.updateGroup(this.groupId, null);
        disposable.clear();
        if (controlFragment != null) {
            controlFragment.resetControls();
        }
        dismissConfirmDialog();

        if (micAndHandUpItems != null) {
            micAndHandUpItems.clear();
            micAndHandUpItems = null;
        }

        // Chat is shown and the group index goes back to 0 for each newly entered group.
        this.chatVisible = true;
        this.groupIndex = 0;
        // Teardown above still acts on the old groupId. The new id is assigned only here, so every
        // call from relayVideoFragment onward works on the new group. Moving this line earlier
        // would clear the new group's cache entry instead of the old one.
        this.groupId = groupId;

        if (relayVideoFragment != null) {
            relayVideoFragment.setGroupId(this.groupId);
        }

        initSubjectState();

        attachPreviewContainer();
        applyActiveLayout();

        refreshToolPanel();

        if (groupStateManager != null) {
            groupStateManager.setGroupId(this.groupId);
        }

        registerGlobalListener();
        // Status 1 is applied before prepareGroup so the UI starts from a fixed state while the
        // group loads.
        applyLiveStatus(1, true);

        prepareGroup();
    }

    private void prepareGroup() {
        disposable.add(GroupCacheManager.INSTANCE.loadGroup(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        onGroupModel((OpenGroupResult) value);
                    }

                    public void onGroupModel(OpenGroupResult groupModel) throws Exception {
                        if (groupModel != null) {
                            // liveStatus takes the next type before handleGroupState runs. It is
                            // set even if the activity is already finishing.
                            liveStatus = groupModel.getNextType();
                        }
                        handleGroupState(groupModel);

                        // Entrance status is loaded after every emitted result, including a null
                        // model.
                        loadEntranceStatus();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        onThrowable((Throwable) value);
                    }

                    // Load failures are only logged. The fragment keeps whatever state the switch
                    // left it in.
                    public void onThrowable(Throwable throwable) throws Exception {
                        Logger3.d("GroupLiveFragment", "prepareGroup throwable = " + throwable.getMessage());
                    }
                }));
    }

    private void updateExceptionEngine() {
        if (exceptionView != null) {
            exceptionView.setEngineType(getEngineType());
        }
    }

    private int getEngineType() {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (groupVo != null) {
            return groupVo.getEngine_type();
        } else {
            // Engine type 0 is returned when the group is not in the repository.
            return 0;
        }
    }

    private void handleGroupState(OpenGroupResult groupModel) {
        if (isActivityFinished()) {
            Logger3.d("GroupLiveFragment", "isActivityFinished");
            return;
        }

        if (groupModel == null) {
            Logger3.d("GroupLiveFragment", "groupModel == null");
            return;
        }

        Logger3.d("GroupLiveFragment", "groupModel.getNextType() = " + groupModel.getNextType());
        // Next types 1, 2, 3, 4, 5 and 7 each drive one stage of the open flow. Any other value
        // changes nothing.
        if (groupModel.getNextType() == 1) {

            int code = groupModel.getOpenCode();
            // Open codes 0 and 32822 both count as success and enter the chat room. Any other code
            // marks the flow as created and goes to the error handler.
            if (code != 0 && code != 32822) {
                groupFlowCreated = true;
                handleOpenError(code, groupModel.getOpenInfo());
            } else {

                groupFlowCreated = false;
                enterChatRoom();
            }
        } else if (groupModel.getNextType() == 2) {

            ((GroupComponentActivity) getActivity()).updateMenuState();
            updateExceptionEngine();
        } else if (groupModel.getNextType() == 3) {

            GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
            if (lookup != null) {
                lookup.notifyGroupEnter(groupId);
            }

            handleSelfInfo(groupModel.getSelfInfo());

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_MYSELF_INFO");
        } else if (groupModel.getNextType() == 4) {

            short activityState = 0;
            if (groupModel.getActivityInfo() != null) {
                activityState = groupModel.getActivityInfo().getActivityState();
            }

            onActiveStateChanged(activityState);

            loadDefaultNotice(activityState);

            if (toolPanelView != null) {
                toolPanelView.syncQuizStat();
            }

            checkMuteState();

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_ACTIVITY_SIMPLE_INFO");
        } else if (groupModel.getNextType() == 5) {

            if (chatFragment != null) {
                chatFragment.clearMessages();
            }

            // isAnimating stays true until a later pass finds flagD set. Then the banner is
            // refreshed and both flags are cleared together.
            isAnimating = true;
            if (flagD) {
                refreshSignCourseBanner();

                isAnimating = false;
                flagD = false;
            }
        } else if (groupModel.getNextType() == 7) {

            ((GroupComponentActivity) getActivity()).updateMenuState();
            enterChatRoom();

            GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
            if (lookup != null) {
                lookup.notifyGroupEnter(groupId);
            }

            // Activity state comes from the group cache here, while type 4 reads it from the
            // model's activity info. Both default to 0 when absent.
            Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupModel.getGroupId()));

            short activityState = 0;
            if (group != null) {
                activityState = group.activityState();
            }

            onActiveStateChanged(activityState);

            loadDefaultNotice(activityState);

            if (toolPanelView != null) {
                toolPanelView.syncQuizStat();
            }

            if (chatFragment != null) {
                chatFragment.clearMessages();
            }

            updateExceptionEngine();
            checkMuteState();

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ALREADY");
        } else {
            groupModel.getNextType();
        }
    }

    private void handleSelfInfo(GroupSelfInfo selfInfo) {
        short activityState = 0;
        Group group = GroupCacheManager.INSTANCE.getGroup(Long.valueOf(groupId));
        if (group != null) {
            activityState = group.activityState();
        }
        // A discussion is opened only when state is not 1, the discuss page is not already
        // showing, and the self info carries an active discussion.
        if (activityState == 1) {

            Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "直播中");
        } else {
            if (isDiscussPageShowing()) {

                Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "已经在讨论组中");
            } else {
                if (selfInfo != null && selfInfo.getDiscussInfo() != null) {
                    GroupDiscussInfo discussInfo = selfInfo.getDiscussInfo();
                    if (discussInfo.getIsActive()) {

                        DiscussActivity.Companion.launch(getContext(), discussInfo.getOpenDiscuss(), groupId, "");
                    }
                } else {

                    Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "DiscussInfo为空");
                }
            }
        }
    }

    private void checkMuteState() {
        GroupSelfInfo selfInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
        if (selfInfo == null) {
            return;
        }
        GroupSelfInfoMute info = selfInfo.getMuteInfo();
        // Only a mute with a start time and a forbid time of 0 is re-applied. Any existing mute
        // for the group is cleared before the new one is added.
        if (info != null && info.getStartTime() > 0 && info.getForbidTime() == 0) {
            MuteManager.getInstance().clearMute(groupId);
            TGroupAddMuteNtfVo vo = new TGroupAddMuteNtfVo();
            vo.setStartTime((int) info.getStartTime());
            vo.setForbidTime((int) info.getForbidTime());
            vo.setUserId(AccountSdk.getInstance().getUserId());
            vo.setGroupId(groupId);

            CallStateChecker.getInstance().clearCallState(groupId);
            MuteManager.getInstance().addMute(groupId, vo);
        }
    }

    private void checkIdentity() {
        UserGroupVo vo = (ProxyFactory.getInstance().getUserGroupRepository().getGroup(groupId));

        // A missing user-group record is checked as identity 255, the same default getUserIdentity
        // uses. A failed check leaves the group and then finishes the activity.
        if (!isValidMicState(vo != null ? vo.getIndentity() : 255)) {
            GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);

            if (navigator != null) {
                navigator.openGroupInfo(getActivity(), groupId, false, null);
            }

            if (!isActivityFinished()) {
                getActivity().finish();
            }
        }
    }

    private void enterChatRoom() {
        if (isActivityFinished()) {
            return;
        }

        loadUserScore();

        // Audio is muted and call state is cleared before the chat fragment binds to the room.
        AudioController.getInstance().setMute(true);

        CallStateChecker.getInstance().updateState((Map) null);

        if (chatFragment != null) {
            chatFragment.prepareRoom();
            // The chat fragment is prepared before binding, using this fragment's category,
            // domain, group and chat limit.
            chatFragment.bindRoom(category, domain, groupId, isChatLimited());
        }

        GroupLiveService lookup = (GroupLiveService) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (lookup != null) {
            // Entering the chat room reports a group leave to the live service, whereas types 3
            // and 7 report an enter.
            lookup.notifyGroupLeave(groupId);
        }
    }

    private void loadUserScore() {
        GroupVo groupVo = (GroupVo) ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);

        // bit 0x40 of the group's other bitmask turns on user scores
        boolean isPass = false;
        if (groupVo != null) {
            int option = groupVo.getOtherBitmask();
            // For example, a bitmask of 0x41 gives 65 & 64 = 64, so scores are loaded, while 0x3F
            // gives 0 and they are not.
            if ((option & 64) == 64) {
                isPass = true;
            }
        }

        if (isPass) {
            disposable.add(RequestTransformer.transform(lifecycleHelper.getUserScore(groupId))
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onUserScore((UserScoreVo) value);
                        }

                        public void onUserScore(UserScoreVo vo) throws Exception {
                            userScore = vo;

                            if (chatFragment != null) {
                                chatFragment.setUserScore(userScore);
                            }

                            // The score is cached as JSON per user and group.
                            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(),
                                    groupId, new Gson().toJson(userScore));
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String message) {
                            userScore = null;
                            if (chatFragment != null) {
                                chatFragment.setUserScore((UserScoreVo) null);
                            }

                            // On failure the cached entry is overwritten with an empty string. A
                            // score from an earlier session is therefore never reused.
                            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(), groupId, "");

                            Logger3.d("GroupLiveFragment", "getUserScore fail = " + message);
                        }
                    }));
        } else {
            userScore = null;
            if (chatFragment != null) {
                chatFragment.setUserScore((UserScoreVo) null);
            }

            // When the option bit is off, the score is also cleared in memory, in chat and in the
            // cache, the same as on failure.
            UserScoreCache.getInstance().save(AccountSdk.getInstance().getUserId(), groupId, "");
        }
    }

    private void handleOpenError(int errorCode, GroupOpenInfo openInfo) {
        if (isActivityFinished()) {
            return;
        }

        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (errorCode == 32813) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            // Only a group with open type 1 that is charged passes the server's reason on. Other
            // groups reopen with the cached params.
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {

                if (navigator != null) {
                    String reason = "";
                    if (openInfo != null && openInfo.getReason() != null) {
                        reason = openInfo.getReason();
                    }

                    navigator.openChargeGroup(getActivity(), groupId, reason);
                }
            } else {
                if (navigator != null) {
                    navigator.openGroup(getActivity(), groupId, false, takeCachedParams());
                }
            }
            finishAndNotify();
        } else if (errorCode == 11) {

            if (navigator != null) {
                navigator.openGroup(getActivity(), groupId, false, takeCachedParams());
            }
            finishAndNotify();
        } else if (errorCode == 18) {

            if (navigator != null) {
                navigator.openGroup(getActivity(), groupId, false, takeCachedParams());
            }
            finishAndNotify();
        } else if (errorCode == 3) {
            showErrorDialog(getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_no_power));
        } else if (errorCode == 32913) {
            showErrorDialog(getString(com.quavivik.ralnotor.live.R.string.logic_group_open_school_not_matched));
        } else if (errorCode == 1) {
            // Code 1 only shows a toast, and the activity stays open.
            ToastUtils.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_pubres_network_error_tip));
        } else if (errorCode == 2) {

            // For code 2, local messages, the conversation, the group cache and the unread count
            // are all removed before the dialog is shown.
            ProxyFactory.getInstance().getMessageProxy().deleteMessages(MessageVo.CATEGORY.GroupChat.getValue(), groupId, MessageVo.DOMAIN.Group.getValue());
            ProxyFactory.getInstance().getConversationProxy().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId);
            GroupCacheClearer.getInstance().clearGroup(groupId);
            ProxyFactory.getInstance().getChatRepo().clearUnread(groupId);

            showErrorDialog(getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_group_not_exist));
        } else {
            // Code -200 finishes without a toast. Every other unlisted code shows a toast with the
            // code number.
            if (errorCode != -200) {
                String errorMsg = getAppContext().getString(com.quavivik.ralnotor.live.R.string.logic_group_open_fail, Integer.valueOf(errorCode));
                ToastUtils.makeText(getAppContext(), errorMsg, 1).show();
            }
            finishAndNotify();
        }
    }

    /**
     * Returns 255 when there is no self info or no user in it. The value is the same default
     * checkIdentity uses.
     */
    private int getUserIdentity() {
        int entityId = 255;
        GroupSelfInfo selfInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
        UserInfo info = null;
        if (selfInfo != null) {
            info = selfInfo.getUser();
        }
        if (info != null) {
            entityId = (int) info.getIdentity();
        }
        return entityId;
    }

    private void loadNotice(final int status, boolean isNew) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (groupVo == null) {
            return;
        }

        // Notices are queried only for groups with modality 2 whose user identity passes the
        // mic-state check.
        if (groupVo.getModality() == 2 && isValidMicState(getUserIdentity())) {

            // isNew is sent as 1 when the caller asks for it or the group is new to this user.
            // Otherwise it is sent as 0.
            int newFlag = isNew || ChatPermissionHelper.getInstance().isNewGroup((int) groupId) ? 1 : 0;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupId", groupId);
            params.put("isNew", newFlag);

            AutoDisposeHelper.bind(RequestTransformer.transform(noticeApi.queryNotice(params))
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onNotice((NoticeVO) value);
                        }

                        public void onNotice(NoticeVO noticeVO) throws Exception {
                            dispatchNotice(status, noticeVO);
                        }
                    }, new ErrorCallback() {
                        // Query errors are ignored, so no notice is shown.
                        @Override
                        public void onError(int errorCode, String message) {
                        }
                    }), getActivity());
        }
    }

    private void loadDefaultNotice(int status) {
        loadNotice(status, false);
    }

    private void dispatchNotice(int status, NoticeVO noticeVO) {
        // Extend type 0 is shown as a notice and type 1 is sent as a chat message. Any other type
        // is dropped.
        if (noticeVO.getNoticeTypeExtend() == 0) {
            showNotice(status, noticeVO);
        } else if (noticeVO.getNoticeTypeExtend() == 1) {
            sendNoticeMessage(noticeVO);
        }
    }

    private boolean flagA;
    private Dialog errorDialog;
    private boolean isEnd;
    boolean isSilenced;

    /**
     * Builds a local group-chat notice that @-mentions the current user, then stores it and
     * notifies the data store as if it had been received. Nothing here sends it to the server.
     */
    private void sendNoticeMessage(NoticeVO noticeVO)
    {
        UserInfoVo fromObject = new UserInfoVo();
        fromObject.setAvatar(noticeVO.getCreateUserAvatar());
        fromObject.setUserId((int) noticeVO.getCreateUserId());

        RichText richtext = new RichText();
        richtext.setAtAll(false);
        richtext.setAtMe(true);
        AtElement element = new AtElement();
        element.setUserId(AccountSdk.getInstance().getUserId());
        element.setUserName(ConfigStrings.getInstance().getUserName());
        element.setNickName(ConfigStrings.getInstance().getNickName());
        richtext.addElement(element);

        TextElement textElement = new TextElement();
        String text =
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_notice_msg, noticeVO.getNoticeTitle(), noticeVO.getTextContent());
        textElement.setContent(text);
        richtext.addElement(textElement);

        MessageVo messageVo = new MessageVo();
        messageVo.setNoticeId((int) noticeVO.getNoticeId());
        messageVo.setCategory(MessageVo.CATEGORY.GroupChat);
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
        messageVo.setServerMsgId(ProxyFactory.getInstance().getMessageManager()
                .generateServerMsgId(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(),
                        messageVo.getSubjectId()));
        messageVo.setSubSn(Integer.MAX_VALUE);
        List<MessageVo> messageList = new ArrayList<>();
        messageList.add(messageVo);
        // The sync marker for this server message id is sent before the message is saved.
        MessageSyncHelper
                .getInstance()
                .sendSync(messageVo.getCategory().getValue(), messageVo
                        .getSubjectDomain().getValue(), messageVo.getSubjectId(),
                        messageVo.getServerMsgId(), 1);
        messageList = ProxyFactory.getInstance()
                .getMessageManager().saveMessages(messageList);
        // The data store is updated and notified only when saving returns a non-empty list whose
        // first entry is non-null. Otherwise the message is dropped silently.
        if (messageList != null && messageList.size() > 0
                && messageList.get(0) != null) {
            MessageVo msg = messageList.get(0);
            // Update comes before notify, so observers read the stored version.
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
     * A notice with both title and content empty is ignored, as are notices arriving after the
     * activity is finishing.
     */
    private void showNotice(int noticeType, NoticeVO noticeVO) {
        if (!isActivityFinished() && noticeVO != null&&(!TextUtils.isEmpty(noticeVO.getNoticeTitle()) || !TextUtils.isEmpty(noticeVO.getNoticeContent()))) {
            if (noticeType == 1) {
                // keep the notice for later instead of showing it now
                isHost = true;
                this.noticeVo = noticeVO;
            } else {
                GroupPostNavigator navigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
                if (navigator != null) {
                    // Any notice dialog already open is closed and released first, so at most one
                    // is tracked in loadingDialog2.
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
                    // Only the value 1 turns these flags on. Any other number means off.
                    noticeExtendData.setOpenRedirectCard(noticeVO.getOpenRedirectCard() == 1);
                    noticeExtendData.setOpenRedirectUrl(noticeVO.getOpenRedirectUrl() == 1);
                    String redirectBtnText = noticeVO.getRedirectBtnText();
                    // Null button text and URL are replaced with empty strings before they reach
                    // the navigator.
                    if (redirectBtnText == null) redirectBtnText = "";
                    noticeExtendData.setRedirectBtnTex(redirectBtnText);
                    String redirectUrl = noticeVO.getRedirectUrl();
                    if (redirectUrl == null) redirectUrl = "";
                    noticeExtendData.setRedirectUrl(redirectUrl);
                    loadingDialog2 = navigator.openNoticeDialog(getActivity(), noticeExtendData);
                    logNoticePopup(groupId, noticeExtendData.getNoticeId(), noticeExtendData.getNoticeType());
                }
            }
        }
    }

    /**
     * The activity is finished before observers are notified.
     */
    private void finishAndNotify() {
        getActivity().finish();
        ProxyFactory.getInstance().getDataStore().getObserver().notifyObservers();
    }

    /**
     * Any previous error dialog is dismissed first, so only one is tracked. Confirming closes the
     * activity; cancelling does nothing.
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
     * The reference is cleared only when the dialog was showing. A dialog that is not showing
     * stays referenced.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Read-and-clear: the cached params are handed out once, and later calls return null until
     * something caches new ones.
     */
    private Map<String, String> takeCachedParams() {
        Map<String, String> params = CallStateChecker.getInstance().getCachedParams();
        if (params != null) {
            CallStateChecker.getInstance().setCachedParams(null);
        }
        return params;
    }

    private void onActiveStateChanged(int state) {
        // Only state 1 counts as active for the stored live flag, but only state 0 runs the
        // teardown branch. Any other value, such as 2 or -1, stores false and still takes the
        // activation branch below.
        boolean active = (state == 1);
        ProxyFactory.getInstance().getPreferences().setLiveFlag(active);
        if (state == 0) {
            stopPreview();
            dismissLoadingDialog2();
            dismissNotWifiDialog();
            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);
            CallStateChecker.getInstance().setLiveMuteState(false, groupId);
            Logger3.d("medialibrary", "!isMobilePreview() = " + !isPreviewReady());
            if (!isPreviewReady()) {
                updateWareFragments(true);
            }
            switchActive(false);
            refreshSalePanel(false);
            checkIdentity();
        } else {
            // When needSwitchActive is set, the room is switched directly. Otherwise a switch
            // callback is registered and the work waits for its answer.
            if (needSwitchActive) {
                switchToActiveRoom(false);
            } else {
                requestSwitchActive(groupId, flagA, false);
                // flagA is used once: it goes into the first requestSwitchActive call and is then
                // cleared, so later activations pass false.
                flagA = false;
            }

            requestViewersCount();

            ProxyFactory.getInstance().getDataStore().setDisplayMode(2);
        }
    }

    /**
     * Media is disabled only when a controller exists and a preview is running. The preview view
     * is released in every case, so livePreviewView must be non-null.
     */
    private void stopPreview() {
        if (mediaController != null && livePreviewView.isPreviewing()) {
            mediaController.setMediaEnabled(false);
        }
        livePreviewView.release();
    }

    private void requestSwitchActive(long groupId, boolean fromMic, boolean autoStart) {
        Logger3.d("GROUP_OPEN_FLOW", "onRequestSwitchActive...");
        // Both callbacks return without work once the activity is finishing. Otherwise they push
        // the handling through a one-item chain added to disposable, so the result value itself is
        // ignored.
        final SwitchActiveCallback callback = new SwitchActiveCallback() {
            @Override
            public void onSwitchActive(final long groupId, final int status, @Nullable final String msg) {
                if (isActivityFinished()) {
                    return;
                }
                Logger3.d("GroupLiveFragment", "switchActiveCmd.onSwitchActive: status = " + status);
                disposable.add(io.reactivex.Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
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
            public void onActivityInfo(final long groupId, final int status, @Nullable final ActivityInfo info) {
                if (isActivityFinished()) {
                    return;
                }
                Logger3.d("GroupLiveFragment", "switchActiveCmd.onActivityInfo: status = " + status);
                disposable.add(io.reactivex.Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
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
        // The callback is keyed by groupId in the shared cache, and its handlers run only when
        // that cache calls them back.
        GroupCacheManager.instance.registerSwitchCallback(groupId, callback);
    }

    private void handleSwitchError(long groupId, int status, String msg) {
        if (isActivityFinished()) {
            return;
        }
        // Statuses 0 and 32825 both count as success and leave state untouched. Any other status
        // dismisses the dialog and clears active and groupReady before the specific cases below.
        if (status != 0 && status != 32825) {
            dismissDialog();
            active = false;
            groupReady = false;
            // Only these two statuses close the activity. Other failing statuses leave it open.
            if (status == 32890 || status == 32889) {
                LiveErrorDialog liveErrorDialog = ServiceLocator2.getInstance().getService(LiveErrorDialog.class);
                if (liveErrorDialog != null) {
                    liveErrorDialog.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_client_error_1), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_illegal_notification_done), null);
                }
                if (getActivity() != null) getActivity().finish();
            }

            if (status == -10002) {
                ToastUtils.makeText(getAppContext(), com.quavivik.ralnotor.live.R.string.errorCode_10002, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * activityInfo must be non-null; its state is read without a check. needSkipContent receives
     * requestSwitchActive's fromMic, and isAllowFlow receives its autoStart.
     */
    private void handleActivityInfo(final long activityGroupId, int status, final ActivityInfo activityInfo, final boolean needSkipContent, final boolean isAllowFlow) {
        if (activityInfo.getActivityState() == 0) {
            dismissLoadingDialog2();
            dismissNotWifiDialog();
            showHandUpPanelIfIdle();
            updateUIByActivateStatus(false);
            CallStateChecker.getInstance().setLiveMuteState(false, groupId);
            switchActive(false);
            // Inactive activity info tears down the live UI like state 0 in onActiveStateChanged,
            // but it also resets the orientation instead of stopping the preview.
            setOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        } else {
            // Captured when the dialog is built, so the confirm handler uses the lecturer state
            // from that moment, not from when the user confirms.
            final boolean isPageLecturers = hasLecturerInfo();
            showNotWifiDialog(new DialogCallback() {
                @Override
                public void onConfirm() {
                    if (isPageLecturers) {
                        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && !needSkipContent) {
                            switchLiveContent(getActiveContentId());
                        }
                        applyMicState(true);
                        if (liveSaleView != null) {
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
                            if (isActivityFinished()) {
                                return;
                            }
                            startMedia();

                            LiveSwitchConfig liveSwitchConfig = ServiceLocator2.getInstance().getService(LiveSwitchConfig.class);
                            // With no LiveSwitchConfig service registered, the flow is allowed.
                            // The float-window check only applies where float windows are
                            // supported.
                            boolean allowed = liveSwitchConfig != null ? liveSwitchConfig.isAllowed() : true;
                            if (allowed
                                    && (FloatWindowHelper.instance.isSupported() ?
                                    FloatWindowHelper.instance
                                            .canShowFloat(getActivity(), isAllowFlow) : true)
                                    && FlowManager.instance.isFlowAllowed(groupId)) {
                                // Re-read from the cache instead of using the parameter. The
                                // preview image URL is only set when the cached info and its live
                                // info both exist.
                                final ActivityInfo activityInfo = GroupCacheManager.instance.getActivityInfo(groupId);
                                final FlowModel flowModel = new FlowModel();
                                if (CallStateChecker.getInstance().isPaused()) {
                                    flowModel.setStatus(FlowStatus.PAUSE);
                                } else {
                                    flowModel.setStatus(FlowStatus.LIVE);
                                }
                                flowModel.setGroupId(groupId);
                                if (activityInfo != null && activityInfo.getLiveInfo() != null) {
                                    flowModel.setUrl(activityInfo.getLiveInfo().getImageUrl());
                                }
                                FlowManager.instance.updateFlow(flowModel);
                            }
                            // At liveStatus 7 the banner refreshes at once. Otherwise flagD is
                            // raised and is only consumed here if an animation is running, in
                            // which case both flags are cleared. If not, flagD stays true.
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
                            // Dismissed before the finished check so the loading dialog is closed
                            // even when the activity is already finishing.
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
                    // Declining the not-Wi-Fi prompt closes the activity.
                    if (getActivity() != null) getActivity().finish();
                }
            });

            // The rest page is shown only when K12 info exists and reports a rest in progress.
            if (activityInfo.getK12Info() != null && activityInfo.getK12Info().getHavingRest()) {
                long restTimer = activityInfo.getK12Info().getTimerBegin();
                long restTime = activityInfo.getK12Info().getRestTime();
                long serverTime = AccountSession.getInstance().getServerTime()/1000;
                // Remaining rest in seconds: the server time comes in milliseconds and is divided
                // by 1000, and the time since the timer began is taken off the rest length. For
                // example, restTime 600, timerBegin 1000 and serverTime 1250000 ms give 600 -
                // (1250 - 1000) = 350. If more than restTime has passed, the value is negative and
                // goes to showRestPage as it is.
                showRestPage((int) (restTime - (serverTime - restTimer)));
            }
        }
    }

    /**
     * Wraps the callback-based API in a single-value emitter. Each emit checks isDisposed so that
     * nothing is delivered after the subscription is gone. The subscription is bound to the
     * activity.
     */
    private void requestActiveByOnMic() {
        AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // groupId is narrowed to int for this API.
                ProxyFactory.getInstance().getLiveApi().requestActiveState((int) groupId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((Integer) result);
                    }

                    public void handleSuccess(Integer result) {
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
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResult((Integer) result);
                    }

                    public void handleResult(Integer result) throws Exception {
                        Logger3.d("GroupLiveFragment", "requestActiveByOnMic onSuccess result= " + result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Only API failures (RxException) dismiss the dialog. -10002 also shows a
                        // toast, and any other throwable is just printed.
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            Logger3.w("GroupLiveFragment", "requestActiveByOnMic onFailure");
                            Logger3.d("GroupLiveFragment", String.format("result = %d, resultMsg = %s", exception.getCode(), exception.getMessage()));
                            dismissDialog();
                            if (exception.getCode() == -10002) {
                                ToastUtils.makeText(getAppContext(),
                                        com.quavivik.ralnotor.live.R.string.errorCode_10002, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }), getActivity());
    }

    /**
     * Same emitter pattern as requestActiveByOnMic, bound to the activity.
     */
    private void requestViewersCount() {
        AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                ProxyFactory.getInstance().getLiveApi().requestOnlineCount((int) groupId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((Integer) result);
                    }

                    public void handleSuccess(Integer result) {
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
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResult((Integer) result);
                    }

                    public void handleResult(Integer result) throws Exception {
                        Logger3.d("GroupLiveFragment", "getGroupLiveViewersCount onSuccess result= " + result);
                        // The viewer count is kept in the orientation field. Only positive counts
                        // are pushed to the mic list, so a zero or negative result is stored but
                        // not shown.
                        orientation = result;
                        if (micListFragment != null && orientation > 0) {
                            micListFragment.setViewersCount(orientation);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            Logger3.w("GroupLiveFragment", "getGroupLiveViewersCount onFailure result= " + exception.getCode());
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }), getActivity());
    }
    private TextWatcher inputWatcher;
    private RecyclerView micListView;

    /**
     * Starts media for groupId, or defers the start. If the program detail page is not in the
     * foreground, it only sets isFirstLoad so a later call can retry.
     */
    private void startMedia() {
        if (!isProgramDetailForeground()) {
            isFirstLoad = true;
            return;
        }
        isFirstLoad = false;
        // Any open confirm dialog is closed before the network check, so even the no-network path
        // leaves no stale dialog.
        dismissDialog();

        // Without a network, the start is abandoned after a toast. Nothing here schedules a retry.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            showNetworkError(getAppContext().getString(R.string.live_network_error_tip));
            return;
        }

        // 如果不是wifi 就弹出提示
        if (!DeviceUtils.isWifi(getActivity())
                && !CallStateChecker.getInstance().isNotWifiTipShown()
                && CallStateChecker.getInstance().isNotWifiTipEnabled()) {
            // The non-wifi toast is informational only and does not stop the start. It appears
            // only while the tip is enabled and not yet shown.
            showNoWifiTip();
        }

        Logger3.d("GroupLiveFragment", "start media; mSubjectId = " + groupId);
        // startMedia runs only when prepareMedia reports success. A failed prepare only shows a
        // toast and leaves media stopped.
        if (GroupEnterState.INSTANCE.prepareMedia(getAppContext(), groupId, 0L, 0)) {
            GroupEnterState.INSTANCE.startMedia(groupId);
            // The user is in the live's media: its video plays (and may go on in the float window).
            isLiveJoined = true;
            isCameraOn = true;
        } else {
            // 如果启动媒体服务失败则吐丝
            ToastUtils.showToast(getAppContext(), R.string.live_error_media_service);
        }
    }

    /**
     * Closes any confirm dialog first, then shows the fixed load-error toast resource.
     */
    private void showNetworkError(String p1) {
        dismissDialog();
        ToastUtils.showToast(getAppContext(), R.string.live_load_net_error);
    }

    /**
     * Only one confirm dialog is tracked at a time, so the open one is closed before
     * shownDialog is replaced. Confirming passes target unchanged to applyToJoinGroup.
     */
    private void showAddGroupDialog(final int target) {
        // A finishing or detached activity cannot host a dialog, so the call does nothing in that
        // case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            shownDialog = CommonDialogFactory.showConfirmDialog(getActivity(),
                    getAppContext().getString(R.string.live_add_group_title),
                    getAppContext().getString(R.string.live_add_into_group),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            applyJoinGroup(target);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    // 脱离直播，销毁相关信息
    private void exitLive() {
        // These global flags are reset before media is stopped. Mute is cleared first and then set
        // from the current user's state.
        CallStateChecker.getInstance().setLiveActive(false, groupId);
        syncBoardHistoryStatus();
        CallStateChecker.getInstance().setMuted(false);

        // Media is stopped only when live can be shown, the network is available and media is
        // running for this group. Otherwise only the flags above are reset.
        if (canShowLive() && DeviceUtils.isNetworkAvailable(getActivity())
                && GroupEnterState.INSTANCE.isMediaRunning(groupId)) {
            boolean isMute = false;
            // A user id of -1 means no current user. Mute then stays false, and no mute state is
            // saved.
            int user = getCurrentUserId();
            if (user != -1) {
                // The user's mute state is read before stopMedia so it can be restored to
                // CallStateChecker after the media stops.
                isMute = contentManager.isUserMuted(user);
            }

            GroupEnterState.INSTANCE.stopMedia();
            isLiveJoined = false;
            isCameraOn = false;
            CallStateChecker.getInstance().setMuted(isMute);

            if (isMute) {
                ProxyFactory.getInstance().getMediaProxy().saveMuteState((int) groupId);
            }
        }

        // The activity is finished on every path, whether or not media was stopped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showInviteGroupLimitDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            shownDialog = CommonDialogFactory.showAlertDialog(getActivity(), getAppContext()
                            .getString(R.string.live_invite_group_num_limit6),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    private void showNoRightDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            shownDialog = CommonDialogFactory.showAlertDialog(getActivity(),
                    getAppContext().getString(R.string.live_add_group_no_right),
                    getAppContext().getString(R.string.common_known), new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * The exitDialog == null check keeps repeated calls from stacking loading dialogs.
     */
    private void showLoadingDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && exitDialog == null) {
            exitDialog = CommonDialogFactory.showLoadingDialog(getActivity(), null, true);
            // Clears the field when the dialog is dismissed in any way, so the next
            // showLoadingDialog call can open a new one.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface p1) {
                    exitDialog = null;
                }
            });
        }
    }

    /**
     * The field is also nulled here directly, so it is null right after this call even before the
     * dismiss listener runs.
     */
    private void dismissLoadingDialog2() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    private void showNoWifiTip() {
        Logger3.d("GroupLiveFragment", "showNoWifi");
        ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_not_wifi_live),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming closes the drawer first and then lowers the hand through micAndHandUpFragment.
     * The hand-down step is skipped if that fragment is null.
     */
    private void showHandDownDialog() {
        dismissDialog();
        shownDialog =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_hand_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                onDrawerClosed(false);
                                if (micAndHandUpFragment != null) {
                                    micAndHandUpFragment.handDown();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Same flow as showHandDownDialog, but confirming takes the user off the mic.
     */
    private void showMicDownDialog() {
        dismissDialog();
        shownDialog =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_mic_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                onDrawerClosed(false);
                                if (micAndHandUpFragment != null) {
                                    micAndHandUpFragment.micDown();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Same flow as showHandDownDialog, but confirming ends video through controlHelper for this
     * group.
     */
    private void showVideoDownDialog() {
        dismissDialog();
        shownDialog =
                CommonDialogFactory.showConfirmDialog(getActivity(),
                        getAppContext().getString(R.string.live_video_down_tip),
                        getAppContext().getString(R.string.live_drawer_up),
                        getAppContext().getString(R.string.live_action_cancel),
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                onDrawerClosed(false);
                                controlHelper.videoDown((int) groupId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * The field is cleared only when the dialog is still showing. A dialog that is already hidden
     * keeps its reference until the next show overwrites it.
     */
    private void dismissDialog() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
            shownDialog = null;
        }
    }

    /**
     * The canStart guard makes this idempotent, so a second call returns without touching the
     * proxies. registerGlobalListener sets canStart back to false.
     */
    private void unregisterGlobalListener() {
        if (canStart) {
            return;
        }
        Logger3.d("GroupLiveFragment", "unregisterGlobalListener");

        ProxyFactory.getInstance().getLiveProxy().getLiveEventObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveNoticeObservable().deleteObserver(this);
        // Removals keyed by groupId also detach the anonymous callbacks registered for group
        // notify and active update, which are not kept in fields.
        ProxyFactory.getInstance().getGroupProxy().unregisterGroupNotifyCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterActiveUpdateCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterActiveSubjectCallback(groupId, activeSubjectCallback);
        ProxyFactory.getInstance().getLiveProxy().unregisterDurationCallback(durationSource);
        ProxyFactory.getInstance().getLiveProxy().unregisterStopLiveCallback(groupId, stopLiveObserver);
        canStart = true;
        ProxyFactory.getInstance().getLiveProxy().getSilenceObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getControlObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicRequestObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getInviteStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getRoomStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDrawStateObservable().deleteObserver(this);

        // The product check must match the one in registerGlobalListener, because these three
        // callbacks are only registered for RALNOTOR.
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
            ProxyFactory.getInstance().getGroupProxy().unregisterEvaluateCallback("live");
            ProxyFactory.getInstance().getGroupProxy().unregisterResetCallback("live");
            ProxyFactory.getInstance().getLiveProxy().unregisterLiveInfoChangedCallback(groupLiveInfoObserver);
        }
        ProxyFactory.getInstance().getLiveProxy().unregisterFlowInfoCallback(flowInfoObserver);
        ProxyFactory.getInstance().getLiveProxy().getInviteListObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDetailObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getWhiteboardObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getVideoStateObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getHandUpObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().unregisterRemindStopLiveCallback(remindStopLiveObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterAcceptInviteCallback(acceptInviteObserver);

        ProxyFactory.getInstance().getGroupProxy().getMessageObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveProxy().unregisterProtectionConfigCallback(groupId);
        ProxyFactory.getInstance().getLiveProxy().unregisterRemainTimeCallback(remainTimeObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterTopToolCallback(topToolObserver);
        ProxyFactory.getInstance().getLiveProxy().unregisterVideoQueueCallback(videoQueueCallback);
        ProxyFactory.getInstance().getLiveProxy().unregisterSilentListCallback(silentListCallback);

        ProxyFactory.getInstance().getLiveProxy().unregisterActivityStateCallback(groupId);
    }

    /**
     * 使用Observer来监听
     */
    private void registerGlobalListener() {
        ProxyFactory.getInstance().getLiveProxy().getLiveEventObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getSilenceObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getControlObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getMicRequestObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getInviteStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getRoomStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getLiveStateObservable().addObserver(this);

        ProxyFactory.getInstance().getLiveProxy().getDrawStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getWhiteboardObservable().addObserver(this);

        ProxyFactory.getInstance().getLiveProxy().getVideoStateObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getHandUpObservable().addObserver(this);

        ProxyFactory.getInstance().getGroupProxy().getMessageObservable().addObserver(this);

        // 监听群消息来更新群
        ProxyFactory.getInstance().getGroupProxy().registerGroupNotifyCallback(groupId, new Callback<GroupNotifyInfo>() {
            @Override
            public void onCallback(GroupNotifyInfo hhh) {
                handleGroupNotify(hhh);
            }

            private void handleGroupNotify(GroupNotifyInfo groupNotifyInfo) {
                Logger3.d("GroupLiveFragment", "GroupChatNotifyCallBack notify type:" + groupNotifyInfo.getNotifyType());

                // Notices arriving after the activity has finished are dropped, so getActivity()
                // below is not called on a finished activity.
                if (isActivityFinished()) {
                    return;
                }

                // Close and Finish both leave the live room.
                if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Close
                        || groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    getActivity().finish();
                } else if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh) {
                    // Refresh updates the active info, the control panel and the group data. The
                    // group refresh is skipped when no GroupLiveService is registered.
                    updateGroupActiveInfo();
                    if (controlFragment != null) {
                        controlFragment.refresh();
                    }

                    GroupLiveService groupLiveService =
                        (GroupLiveService) ServiceLocator2
                                        .getInstance().getService(GroupLiveLookup.class);

                    if (groupLiveService != null) {
                        groupLiveService
                                        .refreshGroup(groupId);
                    }
                } else if (groupNotifyInfo.getNotifyType() ==
                        GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    GroupVo groupVo =
                        ProxyFactory
                                        .getInstance().getGroupProxy().getGroup(groupNotifyInfo
                                        .getGroupId());

                    // 群被删除---->退出直播间
                    if (groupVo == null) {
                        getActivity().finish();
                        return;
                    }
                    GroupSelfInfo groupSelfInfo = GroupCacheManager.INSTANCE.getGroupSelfInfo(groupId);
                    UserInfo userInfo = null;
                    if (groupSelfInfo != null) {
                        userInfo = groupSelfInfo.getUser();
                    }
                    // The identity check runs only for open type 1 and only when cached self info
                    // has a user. Identity 5 or 6 then closes the room.
                    if (groupVo.getOpenType() == 1 && userInfo != null) {

                        if ((userInfo.getIdentity() == 5)
                                        || (userInfo.getIdentity() == 6)) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        ProxyFactory.getInstance().getLiveProxy().registerActiveUpdateCallback(groupId, new Callback<Long>() {
            @Override
            public void onCallback(Long hhh) {
                handleActiveUpdate(hhh);
            }

            private void handleActiveUpdate(Long activeSubjectId) {
                Logger3.d("GroupLiveFragment", "TGroupActiveUpdateNotify");
                // The Long is unboxed for comparison with groupId, so notices for other groups are
                // ignored.
                if (activeSubjectId == groupId) {
                    ActivityInfo activityInfo =
                        GroupCacheManager.INSTANCE.getActivityInfo(groupId);
                    // Without cached activity info, the update is ignored.
                    if (activityInfo == null) {
                        return;
                    }

                    short activeStatus = activityInfo.getActivityState();
                    Logger3.d("GroupLiveFragment", "TGroupActiveUpdateNotify: activeStatus = " + activeStatus);
                    // Activity state 0 tears down the live UI. Dialogs are closed, the hand-up
                    // panel and UI are reset, and the live flag is cleared before the room may be
                    // closed.
                    if (activeStatus == 0) {
                        dismissLoadingDialog2();
                        dismissNotWifiDialog();
                        showHandUpPanelIfIdle();
                        updateUIByActivateStatus(false);
                        CallStateChecker.getInstance().setLiveActive(false, groupId);
                        switchActive(false);
                        // After teardown, the room is closed only if the user's identity is not a
                        // valid mic state and the activity is still running.
                        if (!isValidMicState(getUserIdentity()) && !isActivityFinished()) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        ProxyFactory.getInstance().getLiveProxy().registerActiveSubjectCallback(groupId, activeSubjectCallback);
        ProxyFactory.getInstance().getLiveProxy().getLiveNoticeObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().registerDurationCallback(groupId, durationSource);
        // 直播停止回调
        ProxyFactory.getInstance().getLiveProxy().registerStopLiveCallback(groupId, stopLiveObserver);
        // Re-arms unregisterGlobalListener. Until this line runs, an unregister call would still
        // return early.
        canStart = false;

        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
            ProxyFactory.getInstance().getGroupProxy().registerEvaluateCallback("live",
                    new Callback<PopEvaluateInfo>() {
                        @Override
                        public void onCallback(PopEvaluateInfo popEvaluateInfo) {
                            Logger3.d("EvaluateTAG", "registerPopEvaluateNotifyCallBack-result = " + popEvaluateInfo);
                            // Evaluation notices with null or empty content are ignored.
                            if (popEvaluateInfo != null && !TextUtils.isEmpty(popEvaluateInfo.getContent())) {
                                showRatingDialog(popEvaluateInfo.getContent());
                            }
                        }
                    });
            ProxyFactory.getInstance().getGroupProxy().registerResetCallback("live", new Callback<String>() {
                @Override
                public void onCallback(String hhh) {
                    handleEvent(hhh);
                }

                // The reset string is not used. Any reset notice resets the live state.
                private void handleEvent(String events) {
                    resetLiveState();
                }
            });
            ProxyFactory.getInstance().getLiveProxy().registerLiveInfoChangedCallback(groupId, groupLiveInfoObserver);
        }
        ProxyFactory.getInstance().getLiveProxy().registerFlowInfoCallback(groupId, flowInfoObserver);

        ProxyFactory.getInstance().getLiveProxy().getInviteListObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().getDetailObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveProxy().registerRemindStopLiveCallback(groupId, remindStopLiveObserver);
        ProxyFactory.getInstance().getLiveProxy().registerAcceptInviteCallback(groupId, acceptInviteObserver);
        ProxyFactory.getInstance().getLiveProxy().registerProtectionConfigCallback(groupId, protectionConfigCallback);

        ProxyFactory.getInstance().getLiveProxy().registerRemainTimeCallback(groupId, remainTimeObserver);
        ProxyFactory.getInstance().getLiveProxy().registerTopToolCallback(groupId, topToolObserver);
        ProxyFactory.getInstance().getLiveProxy().registerVideoQueueCallback(groupId, videoQueueCallback);
        ProxyFactory.getInstance().getLiveProxy().registerSilentListCallback(groupId, silentListCallback);
        // Removed by groupId in unregisterGlobalListener, not by this callback instance.
        ProxyFactory.getInstance().getLiveProxy().registerActivityStateCallback(groupId, activityStateCallback);
    }

    /**
     * True while either discuss screen is anywhere in the activity stack, not only when it is on
     * top.
     */
    private boolean isDiscussPageShowing() {
        return ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInStack(DiscussActivity.class.getName())
                || ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInStack(DiscussListActivity.class.getName());
    }
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    private ViewGroup wareContainer;
    private ViewGroup videoContainer;
    NetworkTipHelper networkTipHelper;
    private boolean mobileTipConfirmed;
    private Dialog tip4GDialog;
    private boolean micOpened;
    private ImageView moreButton;
    private View rootView = null;
    private boolean notifyStart;
    private int onlineCount;
    private boolean liveEnded;
    boolean visibleToUser;
    private boolean lecturerLeft;
    private NotifyObserver<GroupNotifyInfo> groupStatusNotifyObserver;
    private NotifyObserver<Integer> countObserver;
    private NotifyObserver<TGroupWBAuthorizeNotify> wbCancelObserver;
    private NotifyObserver<Boolean> mediaStateObserver;

    /**
     * Runs once the user accepts playing over mobile data. The dialog reference is nulled after
     * dismissal so a later check does not dismiss it twice. A lecturer only reloads state. Other
     * users have rating switched off before playback starts.
     */
    private void onConfirmMobileNetwork() {
        Logger3.e("DDTAG", "showTip4GDialog ---> registerGroupStartLiveNotify");
        NetworkTipHelper tipHelper = networkTipHelper;
        if (tipHelper != null) {
            tipHelper.setAllowMobile(true);
        }
        Dialog dialog = this.tip4GDialog;
        if (dialog != null && dialog.isShowing()) {
            this.tip4GDialog.dismiss();
            this.tip4GDialog = null;
        }
        loadLive(groupId, true, false);
        refreshLiveState();
        if (!isSelfLecturer()) {
            RatingStateManager.getInstance().setNeedRating(false);
            startMedia();
        }
    }

    /**
     * Pairs with unregisterObservers. Any registration added here needs a matching removal there;
     * otherwise nothing in this class removes it. The mic, hand-up and member observables call
     * back into this fragment through java.util.Observer.
     */
    private void registerObservers() {
        ProxyFactory.getInstance().getLiveService().getMicObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().getHandUpObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().getMemberObservable().addObserver(this);
        ProxyFactory.getInstance().getLiveService().registerGroupNotify(groupId, groupNotifyObserver);
        ProxyFactory.getInstance().getLiveService().registerGroupStatusNotify(groupId, groupStatusNotifyObserver);
        ProxyFactory.getInstance().getLiveService().registerCountNotify(groupId, countObserver);
        ProxyFactory.getInstance().getLiveService().registerWBAuthorizeNotify(groupId, wbAuthorizeObserver);
        ProxyFactory.getInstance().getLiveService().registerWBCancelNotify(groupId, wbCancelObserver);
        ProxyFactory.getInstance().getLiveService().registerInviteVideoNotify(inviteVideoObserver);
        ProxyFactory.getInstance().getLiveService().registerOperatorStateNotify(groupId, operatorStateObserver);
        ProxyFactory.getInstance().getMediaService().registerStateObserver(mediaStateObserver);
        ProxyFactory.getInstance().getLiveService().registerInviteMicNotify(inviteMicObserver);
        ProxyFactory.getInstance().getLiveService().registerRestNotify(groupId, restNotifyObserver);
    }

    /**
     * Mirrors registerObservers entry for entry. Some removals take only the observer, without the
     * group id used to register it.
     */
    private void unregisterObservers() {
        ProxyFactory.getInstance().getLiveService().getMicObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().getHandUpObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().getMemberObservable().deleteObserver(this);
        ProxyFactory.getInstance().getLiveService().unregisterGroupNotify(groupId, groupNotifyObserver);
        ProxyFactory.getInstance().getLiveService().unregisterGroupStatusNotify(groupId, groupStatusNotifyObserver);
        ProxyFactory.getInstance().getLiveService().unregisterWBAuthorizeNotify(groupId, wbAuthorizeObserver);
        ProxyFactory.getInstance().getLiveService().unregisterWBCancelNotify(groupId, wbCancelObserver);
        ProxyFactory.getInstance().getLiveService().unregisterCountNotify(countObserver);
        ProxyFactory.getInstance().getLiveService().unregisterInviteVideoNotify(inviteVideoObserver);
        ProxyFactory.getInstance().getLiveService().unregisterOperatorStateNotify(operatorStateObserver);
        ProxyFactory.getInstance().getMediaService().unregisterStateObserver();
        ProxyFactory.getInstance().getLiveService().unregisterInviteMicNotify(inviteMicObserver);
        ProxyFactory.getInstance().getLiveService().unregisterRestNotify(restNotifyObserver);
    }

    private void applyJoinGroup(final int targetGroupId) {
        RoomManager roomManager = ProxyFactory.getInstance().getRoomManager();
        long id = targetGroupId;
        if (roomManager.isJoined(id)) {
            openGroupPage(id);
            return;
        }
        // 2: application refused, 1: application pending
        int applyState = ProxyFactory.getInstance().getRoomManager().getApplyState(id);
        // A refused application (2) is reported before the network check, so this message shows
        // even offline.
        if (applyState == 2) {
            showApplyRefused();
            return;
        }
        // The network is checked before the pending and apply branches, because both of those need
        // the server.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.makeText(getAppContext(),
                    getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), 1).show();
            return;
        }
        // With an application already pending, the group page opens instead of a second
        // application being sent.
        if (applyState == 1) {
            openGroupPage(id);
            return;
        }
        try {
            AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    ProxyFactory.getInstance().getRoomManager().applyJoin(targetGroupId,
                            ConfigStrings.getInstance().getUserName(), new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Results that arrive after the subscription is disposed are
                                    // dropped, so a late reply cannot reach a finished screen.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onFailure(Integer code, String msg) {
                                    // A failure is only forwarded while still subscribed. The code
                                    // and message go into an RxException, and the error handler
                                    // below turns that into the generic failure toast.
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(new RxException(code, msg));
                                    }
                                }
                            });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {
                    // The success toast appears only when the room manager reports the application
                    // as pending (1) after the call returns; any other state after a successful
                    // call stays silent.
                    if (ProxyFactory.getInstance().getRoomManager().getApplyState((long) targetGroupId) == 1) {
                        ToastUtils.makeTextRes(GroupLiveFragment.this.getAppContext(),
                                com.quavivik.ralnotor.live.R.string.live_apply_join_group_success, 1).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    ToastUtils.makeTextRes(GroupLiveFragment.this.getAppContext(),
                            com.quavivik.ralnotor.live.R.string.live_apply_join_group_fail, 1).show();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            }), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a registered GroupRouter, nothing opens and nothing is reported.
     */
    private void openGroupPage(long id) {
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(getActivity(), id);
        }
    }

    @Override
    public void onMessageAction(final MessageVo message, int action) {
        if (message == null) {
            return;
        }
        switch (action) {
            case 1:
                ProxyFactory.getInstance().getGroupService().getGroupInfo(message.getSubjectId(), new ResultCallback<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo groupVo) {
                        // A missing group, or an activity finished before the reply arrives, stops
                        // the box from opening. Failures are ignored.
                        if (groupVo == null) {
                            return;
                        }

                        if (isActivityFinished()) {
                            return;
                        }

                        openBox(message.getSubjectId());

                        sendCreatedMsgInvite();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {

                    }
                });
                break;
            case 2:
                RouteHelper.openSubject(getActivity(), (int) message.getSubjectId(), groupName);
                break;
            case 3:
                // The second argument is 1 while active and 4 otherwise.
                handleUserClick((int) message.getFromId(), active ? 1 : 4);
                break;
            case 4:
                int targetUserId = (int) message.getFromId();
                if (targetUserId == AccountSdk.getInstance().getUserId()) {
                    // 自己不能艾特自己
                    return;
                }
                // An at-mention is added only for a logged-in user who is in the room and whose
                // group grants permission 102. Each failed condition drops the click silently.
                if (!AccountSdk.getInstance().isLogin()) {
                    //登录的用户才能聊天
                } else if (!isSubjectLive()) {
                } else if (GroupCacheManager.instance.checkPermission(groupId, 102)) {
                    // The group nickname comes from the member service, and the user and display
                    // names come from the user info. Without user info, nothing is added.
                    String nickName = ProxyFactory.getInstance().getGroupMemberProxy().getNickname(groupId, targetUserId);
                    UserInfoVo userInfoVo = ProxyFactory.getInstance().getUserService().getUserInfo(targetUserId);
                    if (userInfoVo != null) {
                        AtElement element = new AtElement();
                        element.setUserId(targetUserId);
                        element.setUserName(userInfoVo.getUserName());
                        element.setNickName(userInfoVo.getNickName());
                        element.setgNickName(nickName);
                        sendMsgView.addAtToEditText(element, 2);
                    }
                }
                break;
            case 5:
                openGroupPanel();
                break;
            case 6:
                // During a call or while listening, the message is not shown. A toast explains
                // why.
                if (CallStateChecker.getInstance().isCalling() || CallStateChecker.getInstance().isListening()) {
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_live_stop_listen_audio), 0).show();
                } else {
                    if (null != chatFragment) chatFragment.showMessage(message, true);
                }
                break;
            default:
                break;
        }
    }

    private void onMediaInfoReady(MediaInfo info) {
        Logger3.d("GroupLiveFragment", "readyMediaInfo");

        dismissLoadingDialog2();

        CallStateChecker.getInstance().setCurrentGroup(true, groupId);

        ActivityInfo activityInfo = GroupCacheManager.instance.getActivityInfo(groupId);

        if (GroupEnterState.instance.isLiveSupported()) {
            if (null != getActivity()) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
            // With live support on and no stream address, the exception view is still marked as
            // connected.
            if (info.getAddress() == null) {
                //没有流地址
                exceptionView.setConnectionSuccess();

            }
        }

        //这里判断是否需要开启白板
        boolean needWhiteBoard = false;

        // The whiteboard is loaded when either the whiteboard or the ppt user id in the activity
        // info is non-zero. A missing activity info or missing user ids means no whiteboard.
        if (null != activityInfo && null != activityInfo.getUserIds() &&
                (activityInfo.getUserIds().getWhiteBoard() != 0 || activityInfo.getUserIds().getPpt() != 0)) {
            needWhiteBoard = true;
        }

        loadWbAuthorization(needWhiteBoard);

        // Everything below runs only while boardOpen is set. Otherwise this method stops after the
        // whiteboard authorization.
        if (boardOpen) {

            // Live views are cleared only when the container is still empty, so fragments already
            // attached are kept.
            if (fragmentContainer.getChildCount() == 0) {
                clearLiveViews();
            }
            updateWareFragments(false);
            Logger3.d("Optimize", "request group camera info...");
            // The camera is enabled for the lecturer, or when the activity info carries a non-zero
            // video user id.
            controlHelper.updateCamera((int) groupId, isSelfLecturer() || (null != activityInfo
                    && null != activityInfo.getUserIds() && activityInfo.getUserIds().getVideo() != 0));
            presenter.loadGroup((int) groupId);

            LiveParams params = new LiveParams();
            params.setSelfLecturer(isSelfLecturer());
            params.setMediaInfo(info);
            // The activity info is read from the cache again here rather than reusing the local
            // copy read above.
            params.setActivityInfo(GroupCacheManager.instance.getActivityInfo(groupId));
            // Every child fragment implementing LiveParamsReceiver gets the same params object. A
            // new receiver needs no extra wiring here.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof LiveParamsReceiver) {
                    ((LiveParamsReceiver) f).onLiveParams(params);
                }
            }

            refreshMicListIfPending();
            // Mic and hand-up controls show only when lecturer info exists, this user is not the
            // lecturer, and no preview is ready.
            setMicAndHandUpVisible(hasLecturerInfo() && !isSelfLecturer() && !isPreviewReady());
            if (null != controlFragment) {
                controlFragment.setVisibleState(true);
            }
            if (null != exceptionView) {
                exceptionView.setRefreshViewEnable(true);
            }
            // isLinkedMic is a one-shot flag. The refresh result is tracked once, and the flag is
            // then cleared.
            if (isLinkedMic) {
                isLinkedMic = false;
                trackLiveRefreshResult(true);
            }
        }
    }

    /**
     * isHost works as a one-shot flag. The mic list is reset at most once for each time isHost is
     * set, and a null fragment still clears the flag.
     */
    private void refreshMicListIfPending() {
        if (isHost) {
            if (null != micAndHandUpFragment) {
                micAndHandUpFragment.reset();
            }
            isHost = false;
        }
    }

    /**
     * Checks run in a fixed order: network first, then login. A user who is not logged in is only
     * sent to login, and no click event is tracked.
     */
    public void onMicClick(int category) {
        Logger3.d("GroupLiveFragment", "onMic");
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.makeTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.live_load_net_error, 1).show();
            return;
        }
        if (!AccountSdk.getInstance().isLogin()) {
            AccountSdk.getInstance().login(getActivity(), false, null);
        } else {
            if (isSubjectLive()) {
                // "audio" is Context.AUDIO_SERVICE. With a wired headset the local video dialog
                // opens; without one the live permissions are requested.
                AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
                if (!audioManager.isWiredHeadsetOn()) {
                    requestLivePermissions();
                } else {
                    showLocalVideoOperationDialog();
                }
            } else {
                // When this user is not in the live room, the control panel for the given category
                // opens instead.
                showControlFragment(category);
            }

            trackEvent("click_tg_chat_plus_onmic", new Object[][]{{"groupid", groupId}});
        }
    }

    private void hideWareFragments() {
        for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
            WareFragment wareFragment = entry.getValue();
            wareFragment.getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * Closed ware fragments stay hidden. hideWareFragments, by contrast, hides every entry.
     */
    private void showWareFragments() {
        for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
            WareFragment wareFragment = entry.getValue();
            if (!wareFragment.isClosed()) {
                wareFragment.getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateMicListBadge() {
        // A null mic list counts as empty, and the button is shown only for at least one mic
        // entry.
        boolean hasInvite = micListFragment != null && micListFragment.getMicCount() > 0;
        closeButton.setVisibility(hasInvite ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing once the activity is gone or finishing. Every other call resets the per-entry
     * flags below.
     */
    private void initSubjectState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        GroupEnterState.instance.setOpening(false);

        currentStatus = "";

        // Without the extra, groupId is -1, and that value still reaches the call checker, the
        // presenter and the preview.
        groupId = getActivity().getIntent().getLongExtra("extra_subject_id", -1L);

        needSwitchActive = getActivity().getIntent().getBooleanExtra("extra_need_switch_active", false);

        notifyStart = getActivity().getIntent().getBooleanExtra("extra_notify_start", false);

        CallStateChecker.getInstance().setGroupId(groupId);

        presenter2.loadSubject(groupId);
        initPending = checkRatingState(RatingStateManager.getInstance().getRatingState());

        livePreviewView.setup((int) groupId, getCurrentUserId());

        Logger3.d("GROUP_OPEN_FLOW", "flowGroupId: " + FlowManager.instance.currentGroupId() + "; mSubjectId: " + groupId);

        // The evaluation tracker restarts only when the flow's current group differs, so reopening
        // the same group keeps its tracking.
        if (FlowManager.instance.currentGroupId() != groupId) {
            EvaluateTracker.reset();
            EvaluateTracker.track("live");
        }

        active = false;

        isFullScreen = false;

        dakaShown = false;

        category = MessageVo.CATEGORY.GroupChat.getValue();

        domain = MessageVo.DOMAIN.Group.getValue();

        updateGroupActiveInfo();

        RatingStateManager.getInstance().setRatingReady(false);

        loadEvaluateTags();

        // Special groups get no sale view. Otherwise one sale view is created once and reused,
        // with only its group id and listener replaced on each call.
        if (!isSpecialGroup()) {
            if (null == liveSaleView) {
                liveSaleView = new LiveSaleView(getActivity(), 0);
            }

            liveSaleView.setGroupId((int) groupId);
            liveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.LiveSaleInfoListener() {
                @Override
                public void onLiveSaleActiveChanged(boolean isActive) {
                    refreshSalePanel(isActive);

                    // The show event is logged only while the entrance is visible.
                    if (entranceVisible) {
                        logShowEvent(isActive);
                    }

                }
            });
        }

    }

    /**
     * Tags are fetched only when none are cached. A null reply or a failure stores null, so the
     * next call fetches them again.
     */
    private void loadEvaluateTags() {
        if (null == RatingStateManager.getInstance().getRatingTags() ||
                RatingStateManager.getInstance().getRatingTags().size() < 1) {

            ProxyFactory.getInstance().getRatingService().getRatingTags(new ResultCallback<RatingTagVo>() {
                @Override
                public void onSuccess(RatingTagVo ratingTagVo) {
                    if (null != ratingTagVo) {
                        RatingStateManager.getInstance().setRatingTags(ratingTagVo.getData());
                    } else {
                        RatingStateManager.getInstance().setRatingTags(null);
                        Logger3.d("EvaluateTAG", "evaluate tag is null...");
                    }
                }

                @Override
                public void onFailure(Integer code, String msg) {
                    RatingStateManager.getInstance().setRatingTags(null);
                    Logger3.d("EvaluateTAG", "get evaluate tag error...");
                }
            });

        }
    }

    /**
     * Topic, content id and the live-start notice change only when live info exists. The lecturer
     * panel and the voice setting are applied whenever activity info exists, with or without live
     * info.
     */
    private void refreshLiveTopic() {
        updateGroupActiveInfo();
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(groupId);
        if (info != null) {
            if (null != info.getLiveInfo()) {
                this.currentStatus = info.getLiveInfo().getName();
                this.contentId = info.getLiveInfo().getContentId();
                if (null != controlFragment) {
                    controlFragment.setTopic(currentStatus);
                }

                Logger3.d("GroupLiveFragment", "live topic name:" + currentStatus);

                updatePausedView();

                //更新直播主题
                GroupLiveUpdater updater = (GroupLiveUpdater) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
                if (updater != null) {
                    updater.notifyLiveStart(groupId, groupName, currentStatus, groupState);
                }
            }

            if (isSelfLecturer()) {
                //如果自己是讲师
                showLecturerPanel(1);
            }
            if (null != micListFragment) {
                micListFragment.setAllowVoice(info.getAllowVoice());
            }
        }
    }

    private void updatePausedView() {
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(groupId);
        // Missing activity or live info counts as not paused, so the shadow is hidden.
        boolean isPaused = info != null && info.getLiveInfo() != null ? info.getLiveInfo().getPaused() : false;
        bottomShadowView.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void setMicStateEnabled(boolean isSafe) {
        if (groupStateManager != null) {
            groupStateManager.setEnabledState(isSafe);
        }
    }

    /**
     * Counts as live whenever the room manager reports this user in the group's room. No stream
     * state is checked.
     */
    private boolean isSubjectLive() {
        boolean inRoom = ProxyFactory.getInstance().getRoomManager().isInRoom(groupId);
        return inRoom;
    }
    LiveToolController toolController;
    private boolean startedByMyself;
    private View placeholderView2;
    private View handOrMicView;
    private EventHelper contentEventHelper;
    private boolean activated;
    private TextView subtitleText;
    private LiveRoomHelper liveRoomHelper;
    private GroupCountDownTimer timer;
    private boolean canSpeak;

    /**
     * The previous dialog is dismissed first, so confirmDialog only ever holds one open dialog.
     */
    private void showHeadsetConfirmDialog() {
        dismissDialog();
        confirmDialog = DialogUtils.showConfirmDialog(getActivity(),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_headset_for_mic_confirm),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mic_continue),
                getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_negative_cancel),
                new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                // Confirming starts the live session marked as started by this user. Cancelling
                // only closes the dialog.
                GroupLiveFragment.this.startLiveByMyself();
                GroupLiveFragment.this.trackEvent("click_mictestalert_continue", (Object[][]) null);
            }

            @Override
            public void onCancel() {
                GroupLiveFragment.this.dismissDialog();
            }
        });
        trackEvent("mictest_alert_showup", (Object[][]) null);
    }

    private void startLiveByMyself() {
        Logger3.d("GroupLiveFragment", "startLiveByMyself");
        // The flag is set, and passed on to micAndHandUpFragment if it exists, before startLive()
        // runs.
        startedByMyself = true;
        if (micAndHandUpFragment != null) {
            micAndHandUpFragment.setStartedByMyself(true);
        }
        startLive();
    }

    private void updateUIByActivateStatus(boolean activated) {
        Logger3.d("GroupLiveFragment", "updateUIByActivateStatus:" + activated);
        // Speak permission is re-applied only when activating. Deactivating resets the activate
        // state and locks the input instead.
        if (activated) {
            showActivatedViews();
            if (chatFragment != null) {
                chatFragment.setActivated(activated);
            }
            setInputLocked(false);
            updateSpeakPermission(isSpeakAllowed());
        } else {
            hideActivatedViews();
            resetActivateState();
            if (chatFragment != null) {
                chatFragment.setActivated(activated);
            }
            setInputLocked(true);
        }
    }

    private void updateUIByLiveStatus(boolean isLive) {
        Logger3.d("GroupLiveFragment", "updateUIByLiveStatus:" + isLive);
        // The status is reset first so stale text never remains. Live shows currentStatus,
        // otherwise the live_group_in_live string.
        if (controlFragment != null) {
            controlFragment.resetStatus();
        }
        if (isLive) {
            if (controlFragment != null) {
                controlFragment.setStatusText(currentStatus);
            }
        } else {
            if (controlFragment != null) {
                controlFragment.setStatusText(
                        getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_group_in_live));
            }
        }
    }

    /**
     * The entered flag and cached activity info are always cleared. The flow itself is destroyed
     * only if this fragment created it and it is still the current flow. If the fragment created
     * it but it no longer exists, only the enter state is reset. If another group's flow is
     * current, it is left alone.
     */
    private void releaseGroupFlow() {
        GroupEnterState.INSTANCE.setEntered(false);
        GroupCacheManager.INSTANCE.putActivityInfo(groupId, null);
        if (!FlowManager.INSTANCE.hasFlow(groupId) && groupFlowCreated) {
            Logger3.d("CREATE_FLOW", "groupDestroy has no Flow");
            GroupEnterState.INSTANCE.setState(0);
        } else if (groupFlowCreated && FlowManager.INSTANCE.getCurrentFlowId() == groupId) {
            Logger3.d("CREATE_FLOW", "groupDestroy destroy flow");
            GroupEnterState.INSTANCE.setState(0);
            FlowManager.INSTANCE.destroyFlow();
        } else {
            Logger3.d("CREATE_FLOW", "groupDestroy no need destroy flow");
        }
    }

    /**
     * Runs at most once. destroyed is set before any teardown, so a repeated or re-entrant call
     * returns at once.
     */
    public void destroyBody() {
        if (this.destroyed) {
            return;
        }
        Logger3.d("GroupLiveFragment", "destroy body method");
        this.destroyed = true;
        CallStateChecker.getInstance().updateLiveState(false, groupId);
        dismissDialog();
        unregisterGlobalListener();
        unregisterLiveObservers();
        if (this.toolPanelView != null) {
            this.toolPanelView.detach();
        }
        // Stopped before release, then nulled so nothing later reaches a released helper.
        if (this.groupStateManager != null) {
            this.groupStateManager.stop();
            this.groupStateManager.release();
            this.groupStateManager = null;
        }
        if (this.presenter2 != null) {
            this.presenter2.removeListener(this);
        }
        if (this.contentManager != null) {
            this.contentManager.removeListener(this);
        }
        if (this.contentEventHelper != null) {
            this.contentEventHelper.removeListener(this);
        }
        if (this.presenter != null) {
            this.presenter.removeListener(this);
        }
        // Dispose is called before clear, so pending work is cancelled rather than just forgotten.
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable.clear();
        }
        CallStateChecker.getInstance().release();
        LoggerRegistry.getInstance().unregister(this.eventLogger);
        if (null != drawTextEditView) {
            drawTextEditView.removeTextChangedListener(this.inputWatcher);
            drawTextEditView.setOnEditorActionListener(null);
            drawTextEditView.setSendClickListener(null);
            drawTextEditView.setShowingListener(null);
        }
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        if (this.bottomBarLayout != null) {
            // Drops any pending delayedTask posted on this view so it cannot run after teardown.
            this.bottomBarLayout.removeCallbacks(this.delayedTask);
        }
        // This removes every observer of the live proxy's observable, not only this fragment's.
        ProxyFactory.getInstance().getLiveProxy().getObservable().deleteObservers();
        // Runs last, after all listeners above are removed, so no callback arrives while the
        // fields are already null.
        clearReferences();
    }

    private void clearReferences() {
        if (this.wareFragments != null) {
            this.wareFragments.clear();
        }

        // The chat fragment's callbacks into this fragment are cleared before the reference is
        // dropped.
        if (this.chatFragment != null) {
            this.chatFragment.setActionListener((LiveActionListener) null);
            this.chatFragment.setChatCallback((ChatCallback) null);
        }

        this.micListFragment = null;
        this.micAndHandUpFragment = null;
        this.chatFragment = null;
        this.controlFragment = null;
        this.widgetFragment = null;
        this.answerFragment = null;
        this.relayVideoFragment = null;
    }

    private void showActivatedViews() {
        bottomView.setVisibility(View.VISIBLE);
        // Shown only if enabled, no recording is playing and the live is not full screen.
        // setHandOrMicViewVisible adds its own checks.
        setHandOrMicViewVisible(isHandOrMicEnabled() && !isRecordPlaying() && !isFullScreenLive());
        bottomBarView.setVisibility(View.VISIBLE);
        showBottomLayout();
    }

    private void hideActivatedViews() {
        bottomView.setVisibility(View.GONE);
        setHandOrMicViewVisible(false);
        hideBottomLayout();
    }

    private void setHandOrMicViewVisible(boolean visible) {
        // && binds tighter than ||. The view is forced hidden when the mic list is showing, or
        // whenever boardOpen is false.
        if (micListFragment != null && micListFragment.isShowing() || !boardOpen) {
            visible = false;
        }
        Log.d("CC_FIX", "mHandOrMicView isShow = " + visible);
        if (visible) {
            handOrMicView.setVisibility(View.VISIBLE);
        } else {
            handOrMicView.setVisibility(View.GONE);
        }
    }

    private void goToEvaluate(boolean withRetry) {
        // Opens the evaluation page at most once per fragment. dialogShowing is set only after
        // openWebPage returns.
        if (dialogShowing) {
            return;
        }

        if (!isCurrentActivityForeground()) {
            return;
        }

        try {
            // A logged-out user sends an empty token.
            String token = AccountSdk.getInstance().isLoggedIn() ? ConfigStrings.getInstance().getAccessToken() : "";
            // Example: groupId 123 with withRetry false gives
            // "...?locationId=123&locationType=2&token=<t>&scene=1&triggerType=2&platform=7&isShowClassInfo=false".
            String url = ConfigManager.getInstance().getString("school_evaluation_submit_url")
                    + "?locationId=" + groupId
                    + "&locationType=2"
                    + "&token=" + token
                    + "&scene=1&triggerType=" + (withRetry ? 1 : 2)
                    + "&platform=7&isShowClassInfo=" + false;

            // With redirect on, the whole URL built above is URL-encoded into the url parameter of
            // the redirect address.
            if (AppEnvironment.getInstance().isOauthRedirectEnabled()) {
                url = ConfigManager.getInstance().getString("ct_web_browser_url_v6")
                        + "redirect/oauth?url=" + URLEncoder.encode(url, "UTF-8");
            }

            AppResourceManager.getInstance().openWebPage(
                    getActivity(),
                    getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_room_class_evaluate_title),
                    url, false);

            dialogShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkEvaluationAndGo() {
        Logger3.d("GroupLiveFragment", "checkHasEvaluatedAndGoEvaluate .......");
        ProxyFactory.getInstance().getEvaluationProxy().checkEvaluated((int) groupId,
                AccountSdk.getInstance().getUserId(), new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean hasEvaluated) {
                // Goes to the evaluation page when not yet evaluated. A failed check, below, also
                // goes there.
                if (!hasEvaluated) {
                    GroupLiveFragment.this.goToEvaluate(false);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger3.d("GroupLiveFragment", String.format("result : %1$d; msg: %2$s", code, message));
                GroupLiveFragment.this.goToEvaluate(false);
            }
        });
    }

    // Each row of params is a key/value pair.
    private void trackEvent(String eventId, Object[][] params) {
        HashMap<String, Object> map;
        if (params != null) {
            map = new HashMap<>();
            // Every row needs at least two elements and a non-null key. A repeated key keeps the
            // last value. Null params send a null map.
            for (Object[] pair : params) {
                map.put(pair[0].toString(), pair[1]);
            }
        } else {
            map = null;
        }
        Analytics.onEvent(getAppContext(), eventId, map);
    }

    private void trackOrientation(String watch) {
        // grpid goes in as a Long and userid as a String.
        trackEvent(watch, new Object[][]{
                {"grpid", Long.valueOf(groupId)},
                {"grpname", groupName},
                {"userid", String.valueOf(AccountSdk.getInstance().getUserId())},
                {"programid", getCurrentContentId()}
        });
        Logger3.d("GroupLiveFragment", "orientation bi :" + watch);
    }

    private void openBox(long boxId) {
        BoxModule module = ServiceLocator2.getInstance().getService(BoxModule.class);
        // Does nothing if no BoxModule service is registered.
        if (module != null) {
            module.openBox(getActivity(), boxId, "box");
        }
    }

    private void sendCreatedMsgInvite() {
        Analytics.onEvent(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void trackEvaluationClick() {
        ActivityInfo classInfo = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        // teacherid is reported as 0 when no activity info is cached for this group.
        int teacherId = classInfo != null ? classInfo.getLecturer().getUserId() : 0;

        HashMap<String, Object> oriPara = new HashMap<>();
        oriPara.put("dev_type", "app");
        oriPara.put("groupid", groupId);
        oriPara.put("teacherid", teacherId);
        oriPara.put("userid", String.valueOf(AccountSdk.getInstance().getUserId()));

        Analytics.onEvent(getActivity(), "evaluation_click", oriPara);
    }

    private boolean isCurrentActivityForeground() {
        // Stays null when the activity is gone or finishing, and null is then passed to
        // isActivityForeground.
        String activityName = null;
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                activityName = getActivity().getClass().getName();
            }
        } catch (NullPointerException e) {
            Logger3.e("GroupLiveFragment", "checkCurrentActivityIsForeground getActivity() is null");
        }

        return ActivityLifecycleHelper.getInstance(getAppContext()).isForeground()
                && ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInForeground(activityName);
    }

    private boolean isProgramDetailForeground() {
        String activityRunning = getActivity() != null ? getActivity().getClass().getName() : null;
        // Also true while the program detail activity is in the foreground, even if this
        // fragment's activity is not.
        return ActivityLifecycleHelper.getInstance(getAppContext()).isForeground()
                && (ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInForeground(activityRunning)
                || ActivityLifecycleHelper.getInstance(getAppContext()).isActivityInForeground(
                        "com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity"));
    }

    @Override
    public void onModeChanged(int mode) {
        // The mode is stored in cachedMicCount, which onActiveCountChanged and enableWhiteboard
        // later pass to toPaintMode.
        this.cachedMicCount = mode;
        if (controlFragment != null) {
            controlFragment.setMode(mode);
        }

        // The touch tip shows once for mode 4, then its flag is cleared. enableWhiteboard sets it
        // again.
        if (mode == 4 && CallStateChecker.getInstance().shouldShowWbTouchTip()) {
            if ("land".equals(activityTitle)) {
                // 17 and 49 equal Gravity.CENTER and Gravity.TOP | Gravity.CENTER_HORIZONTAL.
                ToastUtils.makeText(getAppContext(), 17, 0, 0,
                        com.quavivik.ralnotor.live.R.string.live_wb_touch_text_tip,
                        com.quavivik.ralnotor.live.R.drawable.live_toast_background, 0).show();
            } else {
                // Half the bar height minus 18dp. Example: a 120px bar at density 2 gives 60 - 36
                // = 24px.
                int y = bottomBar.getHeight() / 2 - DensityUtils.dp2px(getAppContext(), 18.0F);
                ToastUtils.makeText(getAppContext(), 49, 0, y,
                        com.quavivik.ralnotor.live.R.string.live_wb_touch_text_tip,
                        com.quavivik.ralnotor.live.R.drawable.live_toast_background, 0).show();
            }
            CallStateChecker.getInstance().setShowWbTouchTip(false);
        }
        // Any mode other than 4 closes the text input panel.
        if (4 != mode) {
            hideInputPanel();
        }
        updateModeState(toPaintMode(mode), toPaintColorRes(activeCount));
        reportPaintTool(mode);
    }

    @Override
    public void onActiveCountChanged(int count) {
        // Redraws only on a real change, so repeated counts cost nothing.
        if (this.activeCount != count) {
            this.activeCount = count;
            updateModeState(toPaintMode(cachedMicCount), toPaintColorRes(this.activeCount));
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    @Override
    public void onPlayerClosed() {
        isAutoPlay = false;
        showPromptDialog(activityTitle);
    }

    @Override
    public void onRequestStop() {
        WareHandler ware = getActiveWare();
        if (ware != null) {
            ware.stop();
        }
        // Reported after stopping, whether or not an active ware existed.
        reportPaintTool(5);
    }

    @Override
    public boolean isActiveWareReady() {
        WareHandler ware = getActiveWare();
        return ware != null ? ware.isReady() : false;
    }

    @Override
    public void onInputShown() {
        // The watcher is attached only while the input is shown.
        drawTextEditView.addTextChangedListener(this.inputWatcher);
        showInputPanel();
    }

    @Override
    public void onInputHidden() {
        // The watcher is removed before the text is cleared, so setText("") does not reach it.
        drawTextEditView.removeTextChangedListener(this.inputWatcher);
        drawTextEditView.setText("");
        hideInputPanel();
    }

    @Override
    public void onInputCleared() {
        hideInputPanel();
        drawTextEditView.removeTextChangedListener(this.inputWatcher);
        drawTextEditView.setText("");
    }

    @Override
    public void onBoardToggled(boolean show) {
        // Ignored unless boardOpen. The orientation listener is disabled while the board is shown
        // and enabled when it hides.
        if (boardOpen) {
            enableOrientationListener(!show);
        }
    }

    @Override
    public void onTextSubmit(String text) {
        checkWhiteboardText(text);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onPreviewRestart() {
        livePreviewView.restart();
    }

    private void loadWbAuthorization(boolean query) {
        // Any previous authorization is reset first, even when no query follows.
        resetWbAuthorization();
        if (query) {
            ProxyFactory.getInstance().getWhiteboardProxy().queryAuthorizedInfo((int) groupId,
                    CallbackWrapperFactory.wrap(new ResultCallback<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo info) {
                    // The result arrives later. It is ignored once the activity is gone or
                    // finishing.
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        int userId = (int) AccountSdk.getInstance().getUserId();
                        int authorized = info.getAuthorized();
                        if (GroupLiveFragment.this.micListFragment != null) {
                            GroupLiveFragment.this.micListFragment.setAuthorizedUser(authorized);
                        }
                        // The whiteboard is enabled only for the authorized user, and only when
                        // logged in. A failed query leaves the reset state in place.
                        if (userId == authorized && AccountSdk.getInstance().isLoggedIn()) {
                            GroupLiveFragment.this.enableWhiteboard(true);
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String message) {}
            }));
        }
    }

    /**
     * Only the first child of bottomBar is checked, and only for a positive userId.
     */
    private void setWbFlagVisibility(int userId, int visibility) {
        if (bottomBar.getChildAt(0) != null) {
            View childAt = bottomBar.getChildAt(0);
            if (childAt instanceof VideoVoiceView) {
                VideoVoiceView view = (VideoVoiceView) childAt;
                int viewUserId = view.getUserId();
                if (userId > 0 && viewUserId == userId) {
                    view.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    private void onWbAuthorized(int userId, String userName) {
        updateMicListWbState(userId, true);
        setWbFlagVisibility(userId, View.VISIBLE);
        // Only the current, logged-in user enters whiteboard mode. Other users just get the mic
        // list state and flag updated.
        if (AccountSdk.getInstance().getUserId() == userId && AccountSdk.getInstance().isLoggedIn()) {
            if (!boardOpen) {
                setBoardVisible(false);
            }
            enableWhiteboard(false);
        }
    }

    private void onWbAuthorizationRevoked(int userId, int reason, String userName) {
        updateMicListWbState(userId, false);
        setWbFlagVisibility(userId, View.GONE);
        if (AccountSdk.getInstance().getUserId() == userId) {
            exitWbMode();
            resetWbAuthorization();
            // The toast is shown only for a positive reason, with userName placed in front of the
            // text.
            if (reason > 0) {
                String text = userName + getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_wb_end_text);
                ToastUtils.makeText(getAppContext(), text, 0).show();
            }
        }
    }

    private void updateMicListWbState(int userId, boolean authorized) {
        if (micListFragment != null) {
            micListFragment.setWbAuthorized(userId, authorized);
        }
    }

    private void enableWhiteboard(boolean fromQuery) {
        // Re-arms the one-time touch tip for the next switch to mode 4.
        CallStateChecker.getInstance().setShowWbTouchTip(true);
        if (controlFragment != null) {
            controlFragment.showWbTools();
        }
        // Null entries are skipped. fromQuery is true on the query path and false on a live
        // authorization event.
        for (WareHandler ware : getWareHandlers()) {
            if (ware != null) {
                ware.setWbAuthorized(fromQuery);
            }
        }
        updateModeState(toPaintMode(cachedMicCount), toPaintColorRes(activeCount));
        if (toolController != null) {
            toolController.setWbEnabled(true);
        }
    }
    private WXCustomStatusModel customStatusModel;
    private RelativeLayout rootLayout;
    private TextView tipsView;
    private String liveName;
    private ImageView backgroundImage;
    private ControlFragment platformControlFragment;
    private TextView nameText;
    boolean speakAllowed;
    private View anchorView = null;
    private final String tag;
    private boolean paused;
    private boolean wbEnabled;
    private boolean keyboardShown;
    private int toolIndex;
    private boolean fullscreen;
    private Callback<FlowInfo> flowCallback;

    /**
     * Returns the room UI to idle. It clears the drawing flag, resets the control panel, refreshes
     * then resets each whiteboard, zeroes the mic count and deactivates the media controller. The
     * null checks let it run before those parts exist.
     */
    private void resetState() {
        CallStateChecker.getInstance().setDrawing(false);
        if (destroyed()) {
            liveMessageHelper.dismiss();
        }
        if (platformControlFragment != null) {
            platformControlFragment.reset();
        }

        for (WhiteboardOperator ware : getWareList()) {
            if (ware != null) {
                ware.refresh();
                ware.reset();
            }
        }
        // The count is zeroed before updateMicCount, so the control panel shows 0 and not the last
        // known count.
        cachedMicCount = 0;
        // activeCount goes back to 2, not 0.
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
     * Applies the same mode and color to both the ppt and white-board operators, so switching
     * between them keeps the chosen tool. The color resource is resolved once before the loop.
     * Text size 24 and stroke width 1.6f are fixed here, not taken from the toolbar.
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
     * Text goes only to the operator on screen. When no whiteboard is visible, it is dropped.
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
     * Picks the operator being drawn on. ppt is picked only when a courseware is loaded and ppt is
     * the current type. The white board is picked when it is the current type. Returns null when
     * the content area is not in front, the type matches neither, or the fragment for it is not in
     * wareFragments.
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
     * Collects the ppt and white-board operators in that order. Either may be absent, so the list
     * holds zero to two entries. Callers still check each entry for null. A fragment stored under
     * these keys must implement WhiteboardOperator, or the cast fails.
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
     * Toolbar position to paint mode: 0 pen, 1 line, 2 rect, 3 oval, 4 text. Any other position
     * falls back to PEN.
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
     * Position 0..4 gives black, green, blue, red, yellow. Out-of-range positions fall back to
     * blue, the same as position 2.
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
     * Sends the "paint_tool" analytics event. Positions 0..5 map to tool names, one more than
     * toPaintMode handles. Unknown positions report "pencil".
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
        // The scene is "normal" only when activityTitle equals "portrait". A null or any other
        // title reports "fullscreen".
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
     * True only when content_main is the first child of bottomContainer and the white-board or ppt
     * content view is VISIBLE. Needs bottomContainer and wareFragments set up, and each stored
     * fragment to have a content view.
     */
    private boolean isWhiteboardVisible() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main && ((wareFragments.containsKey(WareFragment.Type.white_board.name()) && wareFragments.get(WareFragment.Type.white_board.name()).getContentView().getVisibility() == View.VISIBLE)
                || wareFragments.containsKey(WareFragment.Type.ppt.name()) && wareFragments.get(WareFragment.Type.ppt.name()).getContentView().getVisibility() == View.VISIBLE);
    }

    /**
     * Needs play state 2, content_main in front and a visible relay view. The early return keeps
     * the cast and get from running when no relay fragment is stored. The stored fragment must be
     * a RelayVideoFragment.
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
     * Both this and isMainContentAttached test only whether content_main sits at child index 0 of
     * bottomContainer.
     */
    private boolean isContentMainShown() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean isMainContentAttached() {
        return bottomContainer.getChildAt(0) != null && bottomContainer.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the chat input bar and its listeners, creates the ChatEventHelper over it, and
     * inserts the bar at index 0 of inputLayer. presenter2, category, groupId, liveMode,
     * active and groupReady are read as they stand at this call.
     */
    private void initSendMsgView() {
        sendMsgView = new SendMsgViewV2(getActivity(), true);
        sendMsgView.registerChatEmojiView(new EmoticonView(getActivity()));
        sendMsgView.registerChatPanelView(new ChatPanelView(getActivity()), true);
        sendMsgView.inject(presenter2);
        sendMsgView.setOnChatListener(new SendMsgViewV2.OnChatListener() {

            @Override
            public void sendMessage(RichText txt, int at) {
                // A muted user gets the panel and keyboard closed and a toast, and nothing is
                // sent. Input is cleared only when sendText reports success, so failed text stays
                // in the box.
                if (CallStateChecker.getInstance().isMuted(groupId)) {
                    if (sendMsgView != null) {
                        sendMsgView.hidePanelAndKeyboard();
                    }
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                } else if (chatFragment != null) {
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
                // Once the group is ready, speakAllowed decides, and a refused user who is logged
                // out is sent to login. Before the group is ready, only login is checked. Login is
                // started without waiting and false is returned, so this attempt never sends.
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
                // Voice messages are refused while the user is on mic or in video. Otherwise
                // phone-state and record-audio permissions are requested first.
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
                    // The picker takes the group id as an int, so the long is narrowed by the
                    // cast.
                    router.openAtPicker(getActivity(), (int) groupId, 10, GroupLiveFragment.this);
                }
            }

            @Override
            public boolean onAuthority() {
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
                // The click is tracked before handleCharge, so it is recorded even when
                // handleCharge returns early.
                SignCourseTracker.INSTANCE.onSignClick(getAppContext(), groupId, false);
                handleCharge();
                return null;
            }
        });

        // 关联 SendMsgView
        groupStateManager = new ChatEventHelper(sendMsgView, getActivity(), category, groupId, liveMode);
        roomEventHelper = groupStateManager;
        // Host, callbacks, flags and lecturer role are set before init and bindViews. The
        // presenter is set after them.
        groupStateManager.setHost(this);
        groupStateManager.setRoomEventListener(new GroupLiveFragment$14(this));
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

            @Override
            public void onUserRemoved(long userID) {
            }

            @Override
            public void onUserInvited(long userID) {
            }
        });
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
        // groupStateManager was just assigned, so these null checks always pass. expand depends
        // only on active, while refreshState always runs.
        if (groupStateManager != null && active) {
            groupStateManager.expand();
        }
        if (groupStateManager != null) {
            groupStateManager.refreshState();
        }
        inputLayer.addView(sendMsgView, 0);
    }

    /**
     * Shows the sign-course area and banner only when the activity check passes and the banner
     * JSON is non-empty. Every other case hides the area and sets the banner GONE. Does nothing
     * once the activity is finishing.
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
                    LiveBannerVO room = new Gson().fromJson(json, LiveBannerVO.class);
                    sendMsgView.updateSignCourseAreaView(true);
                    SignCourseTracker.INSTANCE.onBannerLoaded(getAppContext(), groupId, false);
                    bannerView.bind(room);
                    if (BannerTimer.INSTANCE.shouldShow()) {
                        bannerView.setVisible(View.VISIBLE);
                        SignCourseTracker.INSTANCE.onBannerShown(getAppContext(), groupId, false);
                    } else {
                        // INVISIBLE keeps the banner's space, unlike the GONE used when there is
                        // no banner.
                        bannerView.setVisibility(View.INVISIBLE);
                    }
                    // The show listener is set before the timer starts, so bannerShowCallback is
                    // in place for the timer's first show decision.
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
     * Needs network, a cached group and a navigator. If any is missing, it stops, with a toast
     * only for the network. Groups with isCharge() == 1 open the charge page. Others apply to
     * join, but a logged-out user only gets the login screen on this call.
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
            navi.openChargeGroup(getActivity(), groupId, null);
        }
        // 申请入群
        else {
            if (!AccountSdk.getInstance().isLoggedIn()) {
                AccountSdk.getInstance().login(getActivity(), false, null);
            } else {
                applyJoinGroup((int) groupId);
            }
        }
    }

    /**
     * Does nothing when the activity is gone or finishing. Any open dialog is dismissed first, so
     * shownDialog holds at most one.
     */
    void showConfirmDialog(final String title, final String errorMessage, final DialogCallback ok) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissDialog();
        shownDialog = CommonDialogFactory.showKnownDialog(getActivity(), title, errorMessage, getAppContext()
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every result goes to groupStateManager with no request-code filter. This needs
        // initSendMsgView to have run.
        groupStateManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the whiteboard text editor, hidden, at index 1 of inputLayer.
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
                // Each edit is filtered through WBGeometry.filterText. Send is enabled only when
                // the filtered text is non-empty, and that text is mirrored live onto the active
                // whiteboard.
                String effectedText = WBGeometry.filterText(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(effectedText));
                setWhiteboardText(effectedText);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key and the send button both go to checkWhiteboardText. Returning true
                // consumes Done, so the keyboard's default action does not run.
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
        drawTextEditView.setVisibility(View.GONE);
        // Index 1 needs at least one child already present, the send bar added by initSendMsgView.
        // Without it, addView throws IndexOutOfBoundsException.
        inputLayer.addView(drawTextEditView, 1);
    }
    private String groupStatus;

    //资源释放管理
    private ResourceReleaser compositeDisposable;
    private LiveToolPanelView liveToolPanelView;
    private TextView rewardCountText;

    /**
     * Empty text skips the sensitive-word check and only refreshes the active ware. Non-empty text
     * goes to the legality check, and the active ware is cleared only when the check passes.
     */
    private void checkWhiteboardText(String content) {
        if (TextUtils.isEmpty(content)) {
            refreshActiveWare();
        } else {
            long userId = AccountSdk.getInstance().getUserId();
            ProxyFactory.getInstance().getLegalityProxy().checkSensitiveWords((int) userId, content,
                    PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT, CallbackWrapperFactory.wrap(
                            new ResultCallback<Integer>() {

                                @Override
                                public void onSuccess(Integer integer) {
                                    Logger3.d("checkSensitiveWordsForWBText pass");
                                    // The result can come back after the screen is closing, so UI
                                    // work is skipped once the activity is gone or finishing.
                                    if (null != getActivity() && !getActivity().isFinishing()) {
                                        clearActiveWare();
                                    }
                                }

                                @Override
                                public void onFailure(Integer integer, String s) {
                                    Logger3.d("checkSensitiveWordsForWBText failure");
                                    if (null != getActivity() && !getActivity().isFinishing()) {
                                        // Codes -200, -10002 and 1 each map to their own toast.
                                        // Any other code is formatted into a generic message, so
                                        // the user still sees the numeric code.
                                        if (integer.intValue() == -200) {
                                            ToastUtils.makeText(getAppContext(), R.string.live_message_network_warning, Toast.LENGTH_SHORT).show();
                                        } else if (integer.intValue() == -10002) {
                                            ToastUtils.makeText(getAppContext(), R.string.errorCode_10002, Toast.LENGTH_SHORT).show();
                                        } else if (integer.intValue() == 1) {
                                            ToastUtils.makeText(getAppContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = getAppContext().getString(R.string.cc_core_unknown_scope, integer);
                                            ToastUtils.makeText(getAppContext(), errorString, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }));
        }
    }

    /**
     * Requires loadingView to be inflated already; the later security methods dereference both
     * views without null checks.
     */
    private void initSecurityViews() {
        securityView = (SecurityView) loadingView.findViewById(R.id.securityView);
        contentSecurityView = (ContentSecurityView) loadingView.findViewById(R.id.content_security_view);
        contentSecurityView.setTextSize(12f);
    }

    /**
     * A null value hides only the scrolling notice. The watermark and any FLAG_SECURE already set
     * are left as they were.
     */
    private void applyCopyrightProtection(CopyrightProtectionVo resultVO) {
        if (null != resultVO) {
            // Reset first so settings from an earlier notification do not carry over into the new
            // mark.
            securityView.reset();

            if (AccountSdk.getInstance().isLoggedIn()) {
                int type;
                SecurityView.MarkConfig config = new SecurityView.MarkConfig();

                if (resultVO.getCopyrightType() == 0) {
                    type = 1;
                    config.setFontSize(resultVO.getFontSize());
                    config.setAlpha(resultVO.getOpacityRate());
                    config.setFreqRate(resultVO.getFreqRate());
                    config.setSpeedRate(resultVO.getSpeedRate());
                } else if (resultVO.getCopyrightType() == 1) {
                    type = 2;
                    config.setFontSize(resultVO.getFontSize());
                    config.setAlpha(resultVO.getOpacityRate());
                } else {
                    type = 0;
                }

                securityView.setUp(type, config);
                securityView.setText(ConfigStrings.getInstance().getWatermarkText());
                securityView.showWaterMark();
                securityView.startRunMask();
            } else {
                securityView.hideWaterMark();
                securityView.stopRunMask();
            }

            // The notice appears only when it is switched on and a seller name exists, because the
            // name is formatted into the text.
            if (resultVO.isNoticeOpen() && !TextUtils.isEmpty(resultVO.getSellerName())) {
                String notice = getAppContext().getString(R.string.live_content_security, resultVO.getSellerName());

                contentSecurityView.setVisibility(View.VISIBLE);
                contentSecurityView.setText(notice);
                startNoticeScroll(resultVO.getNoticeInterval());
            } else {
                contentSecurityView.setText("");
                contentSecurityView.setVisibility(View.GONE);
            }

            // FLAG_SECURE is only ever added here; resetSecurityState is what clears it.
            if (!isActivityFinished() && resultVO.isScreenRecordDisabled()) {
                Logger3.d("GroupLiveFragment", "onCopyRightNtf --> setFlags -- FLAG_SECURE --> ");
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            contentSecurityView.setText("");
            contentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the notice after a 300 ms delay. A value of 0 scrolls without end. A positive value
     * runs one pass now and another when the timer fires; for example, 5 gives a pass at 0.3 s and
     * another about 5 s later. Negative values run nothing.
     */
    private void startNoticeScroll(final int seconds) {
        Disposable disposable = io.reactivex.Observable.just("")
                .delay(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (seconds == 0) {
                            //表示不间断
                            contentSecurityView.runInfinite();
                        } else if (seconds > 0) {
                            contentSecurityView.runOnce();
                            Disposable disposable = io.reactivex.Observable.timer(seconds, TimeUnit.SECONDS)
                                    .observeOn(RxSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            contentSecurityView.runOnce();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            stopNoticeScroll();
                                        }
                                    });

                            // Tracked so stopNoticeScroll can cancel a repeat pass that has not
                            // fired yet.
                            compositeDisposable.add(disposable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //防护信息失败，不能影响正常流程，忽略
                    }
                });

        // Created lazily here. The outer delayed start is registered too, so a stop inside the 300
        // ms window also cancels it.
        if (compositeDisposable == null) {
            compositeDisposable = new ResourceReleaser();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Does nothing before the views are bound. clear() cancels every subscription held by
     * compositeDisposable, not only the notice ones.
     */
    private void stopNoticeScroll() {
        if (null != contentSecurityView) {
            if (null != compositeDisposable) {
                compositeDisposable.clear();
            }
            if (contentSecurityView.isRunning()) {
                contentSecurityView.stopScroll();
            }
            contentSecurityView.setText("");
            contentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes applyCopyrightProtection: resets the watermark, stops the notice and lifts
     * FLAG_SECURE. It must run after initSecurityViews.
     */
    private void resetSecurityState() {
        securityView.reset();
        stopNoticeScroll();

        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void updateEvaluateVisibility() {
        // The evaluate entry is shown only in the RALNOTOR product and never for special groups.
        int flag = AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && !isSpecialGroup() ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(flag);
    }

    /**
     * Binds the live preview and the finish or statistics layer from loadingView, which must
     * already be inflated.
     */
    private void initLiveViews() {
        livePreviewView = (LivePreviewView) loadingView.findViewById(R.id.live_preview);
        livePreviewView.setActivity(getActivity());
        livePreviewView.setGroupInfo((int) groupId, getCurrentUserId());
        livePreviewView.setPreviewListener(previewListener);

        actionView = loadingView.findViewById(R.id.layer_mobile_live_finish);
        avatarView = (CircleImageViewV2) loadingView.findViewById(R.id.lectureAvatar);
        titleText = (TextView) loadingView.findViewById(R.id.lectureTextView);
        badgeText = (TextView) loadingView.findViewById(R.id.recordTipTextView);
        finishButton = loadingView.findViewById(R.id.mobile_live_finish_btn);
        backgroundView = loadingView.findViewById(R.id.live_base_statistics);
        hintText = (TextView) loadingView.findViewById(R.id.live_time_duration);
        countText = (TextView) loadingView.findViewById(R.id.live_people_count);

        rewardCountText = (TextView) loadingView.findViewById(R.id.reward_time_count);
        countTextView = (TextView) loadingView.findViewById(R.id.live_time_duration_left_tip);
        coverView = loadingView.findViewById(R.id.live_time_duration_left_layout);
        guideView = loadingView.findViewById(R.id.reward_statistics);
        restTextView = (TextView) loadingView.findViewById(R.id.reward_count);
        micListView = (RecyclerView) loadingView.findViewById(R.id.props_count_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        micListView.setLayoutManager(manager);
        onlineCountText = (TextView) loadingView.findViewById(R.id.settle_in_tip);
        statusText = (TextView) loadingView.findViewById(R.id.btn_settle_in);
        statusText.setOnClickListener(this);

        actionView.setVisibility(View.GONE);
        // Returning true consumes every touch, so taps on the finish layer never reach the views
        // beneath it.
        actionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        finishButton.setOnClickListener(this);

        // Reward-follow builds relabel the reward count heading.
        if (AppConfig3.INSTANCE.isRewardFollow()) {
            TextView rewardFollow = (TextView) loadingView.findViewById(R.id.reward_time_count_name);
            rewardFollow.setText(R.string.live_reward_follow_count);
        }
    }

    /**
     * Only flag 1 turns preview on; every other value turns it off. This is a no-op until
     * mediaController exists.
     */
    public void setPreviewMode(int flag) {
        if (mediaController != null) {
            boolean isPreview = 1 == flag;
            mediaController.setPreview(isPreview);
        }
    }

    /**
     * A missing group resets the member count to 0, but the last known name is kept. Likewise, an
     * empty name never overwrites a stored one.
     */
    public void updateGroupActiveInfo() {
        Logger3.d("GroupLiveFragment", "updateGroupActiveInfo");
        GroupVo group = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        if (group != null) {
            groupState = group.getMemberCount();
            if (!TextUtils.isEmpty(group.getGroupName())) {
                groupName = group.getGroupName();
            }
            if (mediaController != null) {
                int tipSwitch = group.getNotifyStatus();

                // Notify status -1 is what switches preview on; any other status turns it off.
                boolean isPreview = tipSwitch == -1;
                mediaController.setPreview(isPreview);
            }
        } else {
            groupState = 0;
        }
        // Reported even when the group lookup failed, using the cached name and a count of 0.
        LiveReporter reporter = (LiveReporter) ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (reporter != null) {
            reporter.reportGroupInfo(groupId, groupName, currentStatus, groupState);
        }
    }

    /**
     * In RALNOTOR, when the live cannot be shown, a back press may open the rating dialog instead of
     * leaving. Every other case goes through handleBackPress.
     */
    private void onManualBack() {
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && !canShowLive()) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            boolean isRateGroup = groupVo != null
                    && groupVo.getGroupType() != 4;
            String contentId = RatingStateManager.getInstance().getContentId();
            Logger3.d("EvaluateTAG", "manualBack-contentId = " + contentId);
            boolean shouldShow = true;
            // The default gap is 900000 ms, which is 15 minutes. The server value is in seconds,
            // so a pop-box time of 600 becomes 600000 ms.
            long interval = 900000L;
            ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
            if (activityInfo != null && activityInfo.getLiveInfo() != null) {
                if (activityInfo.getLiveInfo().getSettings() != null) {
                    interval = activityInfo.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
                }
            }
            // The content id is cached in RatingStateManager. When the cache is empty it is filled
            // from the current live activity, and it may still come back empty.
            if (TextUtils.isEmpty(contentId)) {
                contentId = getActiveContentId();
                RatingStateManager.getInstance().setContentId(contentId);
            }
            // Any failed condition leaves without a prompt. That includes a dialog already pending
            // and a prompt shown within the interval.
            if (!GroupCacheManager.INSTANCE.isLiveInfoAvailable(groupId)
                    || !isRateGroup
                    || TextUtils.isEmpty(contentId)
                    || RatingStateManager.getInstance().isPending()
                    || !EvaluateTracker.isTimeReached(interval)) {
                shouldShow = false;
            }
            if (!shouldShow) {
                resetLiveState();
                return;
            }
            // Marked pending before the dialog opens, so a second back press fails the isPending
            // check above.
            RatingStateManager.getInstance().setPending(true);
            GroupMemberService memberService =
                    (GroupMemberService) ServiceLocator2.getInstance()
                            .getService(GroupMemberService.class);
            if (memberService != null && GroupCacheManager.INSTANCE.isLiveInfoAvailable(groupId)) {
                showRatingDialog(contentId);
            } else {
                resetLiveState();
            }

        } else {
            handleBackPress();
        }
    }

    /**
     * Open dialogs are dismissed first. After that, the order sets precedence: a lecturer with an
     * open session must confirm stopping, then preview is exited, then record tips are hidden, and
     * only then does the screen exit.
     */
    private void handleBackPress() {
        dismissDialog();

        if (isSelfLecturer() && HJActionSessionStatus.SESSION_OPENED.equals(ActionSession.getInstance().getStatus())) {
            showStopLiveDialog();
        } else if (isPreviewReady()) {
            livePreviewView.exitPreview();
        } else if (actionView.getVisibility() == View.VISIBLE) {
            hideRecordTips();
        } else {
            exitLive();
        }
    }

    private void openGroupPanel() {
        GroupRouter router = (GroupRouter) ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(getActivity(), groupId);
        }
    }

    /**
     * Returns "" unless the cached activity is in state 1 and carries live info.
     */
    private String getCurrentContentId() {
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        String contentId = "";
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            contentId = activityInfo.getLiveInfo().getContentId();
        }

        Logger3.d("getCurrentContentId", "getCurrentContentId : " + contentId);
        Logger3.d("getCurrentContentId", "getCurrentContentId : " + contentId);

        return contentId;
    }

    /**
     * Same rule as getCurrentContentId: "" unless the activity is in state 1 and has live info.
     */
    private String getActiveContentId() {
        String contentId = "";
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            contentId = activityInfo.getLiveInfo().getContentId();
        }
        return contentId;
    }

    private void handleVrVideoOpen() {
        Logger3.d("GroupLiveFragment", "handleVrVideoOpen");
        enableOrientationListener(true);
    }

    /**
     * While the screen is active the orientation listener stays on even after VR video closes.
     */
    private void handleVrVideoClose() {
        if (!active) {
            enableOrientationListener(false);
        }
    }

    private void setMediaVolumeStream() {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Does nothing while inactive. Engine type 1 with the mic list hidden uses the media stream
     * for volume keys. Every other case takes voice-call audio focus and switches to communication
     * mode.
     */
    private void configureAudioMode() {
        if (active) {
            GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
            boolean containsVideo = false;
            if (groupVo != null && groupVo.getEngine_type() == 1) {
                if (micListFragment != null && !micListFragment.isShowing()) {
                    containsVideo = true;
                }
            }
            if (containsVideo) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            } else {
                AudioManager mode = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
                mode.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                mode.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
    }

    /**
     * The group id, content id and boardOpen are captured when this is called, so later changes
     * are not seen. The store runs on the IO scheduler and is tied to the activity through
     * AutoDisposeHelper.
     */
    private void syncBoardHistoryStatus() {
        final TGroupBoardHistoryStatusVo status = new TGroupBoardHistoryStatusVo();

        status.setGroupId("" + groupId);
        status.setHistoryVideoId(getActiveContentId());
        status.setBoardOpen(boardOpen);

        AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                CallStateChecker.getInstance().setBoardHistoryStatus(status);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        }), getActivity());
    }

    /**
     * Moves bottomContainer into bottomBar and does nothing if it is already there. A child view
     * with a parent cannot be added to another group, so it is detached first.
     */
    private void attachPreviewContainer() {
        ViewGroup oldParent = (ViewGroup) bottomContainer.getParent();

        if (oldParent == null) {
            bottomBar.removeAllViews();
            bottomBar.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (oldParent != bottomBar) {
            // Clearing the old parent also removes any sibling views it held.
            oldParent.removeAllViews();
            bottomBar.removeAllViews();
            bottomBar.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * On denial the prompt offers a way to the system settings. listener must be non-null, since
     * both outcomes call it.
     */
    private void requestPermission(final PermissionListener listener, String... permissions) {
        PermissionItem item = new PermissionItem(permissions);

        item.settingText(getAppContext().getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getAppContext().getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(getAppContext().getString(R.string.cc_core_permission_cancel));

        PermissionManager
                .with(getActivity())
                .request(item, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        listener.permissionGranted();
                    }

                    @Override
                    public void permissionDenied() {
                        listener.permissionDenied();
                    }
                });
    }

    private boolean flagE;

    private NotifyListener<GroupLiveInfoChangedVo> liveInfoChangedListener;
    private NotifyListener<TGroupStopLiveNotifyInfo> stopLiveListener;
    NotifyListener<TGroupInviteMicNotifyVo> inviteMicListener;
    NotifyListener<TGroupInviteVideoNotifyVo> inviteVideoListener;
    NotifyListener<LiveOperatorStateVo> operatorStateListener;
    private boolean hasStarted;

    /**
     * The confirmation is only offered while the preview is not playing. Otherwise this does
     * nothing.
     */
    private void showStopLiveDialog() {
        // 判断是否允许停止直播
        if (!livePreviewView.isPlaying()) {
            //停止直播
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            builder.setContext(getActivity()).setTitle(getAppContext().getString(R.string.live_mobile_live_stop_tip)).setItems(
                    getAppContext().getResources().getStringArray(R.array.live_moblie_live_stop_confirm)).setLineHeight(
                    5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int itemId) {
                    // Only item 0 stops the live. Any other item just closes the dialog.
                    if (itemId == 0) {
                        livePreviewView.stopLive();
                    }
                }
            });
            bottomDialog = builder.build();
            bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared on dismiss, so it only refers to a dialog that is
                    // currently showing.
                    bottomDialog = null;
                }
            });
            bottomDialog.show();
        }
    }

    /**
     * This wraps the record service callback in an observable. The call runs on the IO scheduler,
     * the result is delivered on the main thread, and the subscription is bound to the activity so
     * it is disposed with it.
     */
    private void loadRecordInfo() {
        AutoDisposeHelper.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<TGroupRecordInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TGroupRecordInfo> emitter) throws Exception {
                ProxyFactory.getInstance().getRecordService().getRecordInfo((int)groupId, new ResultCallback<TGroupRecordInfo>() {
                    @Override
                    public void onSuccess(TGroupRecordInfo result) {
                        handleRecordInfo(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        handleRecordError(code, message);
                    }

                    public void handleRecordInfo(TGroupRecordInfo info) {
                        // A result that arrives after disposal is dropped instead of being emitted
                        // into a disposed stream.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(info);
                            // Exactly one value is emitted, then the stream completes.
                            emitter.onComplete();
                        }
                    }

                    public void handleRecordError(Integer code, String message) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxException(code, message));
                        }
                    }
                });
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ValueConsumer<TGroupRecordInfo>() {
            @Override
            public void accept(TGroupRecordInfo result) throws Exception {
                saveRecordInfo(result);
            }

            public void saveRecordInfo(TGroupRecordInfo info) throws Exception {
                recordInfo = info;
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(Throwable result) throws Exception {
                handleRecordError(result);
            }

            public void handleRecordError(Throwable e) throws Exception {
                // On any failure the record info is cleared, so refreshLiveInfo falls back to an
                // empty record message.
                recordInfo = null;
            }
        }, new CompleteAction() {
            @Override
            public void run() throws Exception {
            }
        }), getActivity());
    }

    /**
     * Without a login this returns before any view is changed.
     */
    private void refreshLiveInfo() {
        if (!AccountSdk.getInstance().isLogin()) {
            return;
        }
        trackEndLiveTipBox(contentId, "display");
        boolean supportRecord = ProxyFactory.getInstance().getFeatureService().isSupportRecord((int)groupId);
        Logger3.d("GroupLiveFragment", "supportGroupRecord = "+supportRecord);
        // The message stays empty when recording is unsupported or no record info was loaded, so
        // the badge is cleared rather than keeping an old tip.
        String message = "";

        if (supportRecord && recordInfo != null) {
            long startTime = recordInfo.getUsableTime().getStartTime();
            long usedTime = recordInfo.getUsableTime().getUsedTime();
            long avaliableTime = recordInfo.getUsableTime().getAvaliableTime();
            Logger3.d("GroupLiveFragment", "getStartTime = "+recordInfo.getUsableTime().getStartTime());
            Logger3.d("GroupLiveFragment","getUsedTime = "+recordInfo.getUsableTime().getUsedTime());
            Logger3.d("GroupLiveFragment","getAvaliableTime = "+recordInfo.getUsableTime().getAvaliableTime());
            Logger3.d("GroupLiveFragment","getMinTime = "+recordInfo.getSetting().getMinTime());
            Logger3.d("GroupLiveFragment","getMaxTime = "+recordInfo.getSetting().getMaxTime());

            // Server time is in milliseconds and is divided down to seconds. Start time, minimum
            // time and available time are compared against it in the same unit.
            final long serverTime = AccountSession.getInstance().getServerTime() / 1000;
            // A zero start time is handled first, before any elapsed time is worked out, because
            // serverTime minus zero would be the whole clock value. The branch then only checks
            // whether the used time has reached the available time.
            if (recordInfo.getUsableTime().getStartTime() == 0) {
                if (usedTime >= avaliableTime) {
                    message = getAppContext().getString(R.string.live_mobile_live_record_time_more_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip3);
                } else {
                    message = getAppContext().getString(R.string.live_mobile_live_record_fail_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip2);
                }
            } else if ((serverTime - startTime) < recordInfo.getSetting().getMinTime()) {
                message = getAppContext().getString(R.string.live_mobile_live_record_time_less_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip2);
            } else if ((usedTime + (serverTime - startTime)) > avaliableTime) {
                message = getAppContext().getString(R.string.live_mobile_live_record_time_more_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip1);
            } else {
                message = getAppContext().getString(R.string.live_mobile_live_record_success_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip1);
            }
        }

        actionView.setVisibility(View.VISIBLE);
        badgeText.setText(message);
        titleText.setText(getAppContext().getString(R.string.live_mobile_live_lecture_tip, ConfigStrings.getInstance().getUserName()));

        ProxyFactory.getInstance()
                .getUserProxy()
                .getUserHeadInfo(AccountSdk.getInstance().getUserId(), true, new ResultCallback<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo result) {
                        handleUserHead(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {

                    }

                    public void handleUserHead(UserHeadInfoVo vo) {
                        // The callback can arrive after the activity is finishing or gone, so
                        // views are only touched while it is alive.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (vo != null) {
                                ImageLoadManager.getInstance().displayImage(vo.getAvatarUrl(), avatarView,
                                        ImageLoadManager.getInstance().getDisplayOptions());
                            }
                        }
                    }
                });

        // The record info is used for one refresh only. Clearing it means a later refresh without
        // a fresh load shows no record tip.
        recordInfo = null;

        // With permission code 8 and a content id, the statistics come through the reward request
        // instead. Otherwise they are shown right away from the stop-live extra info, with zeros
        // if that is null.
        if (GroupCacheManager.instance.hasPermission(groupId, 8) && !TextUtils.isEmpty(contentId)) {
            loadVideoReward(contentId);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            int liveTime = 0;
            int onlineCount = 0;
            int stickCount = 0;
            int allTime = 0;
            int leftTime = 0;
            if (stopLiveExtraInfo != null) {
                liveTime = stopLiveExtraInfo.getLiveTime();
                onlineCount = stopLiveExtraInfo.getLiveNum();
                stickCount = stopLiveExtraInfo.getLiveFlower();

                // The total is the monthly allowance plus the package total. showLiveStatistics
                // only shows the time tip when this is above zero.
                allTime = stopLiveExtraInfo.getLiveTimeMonthly() + stopLiveExtraInfo.getLiveTimePackageTotal();
                int leftPackageCount = stopLiveExtraInfo.getLiveTimePackageLeft();

                int monthlyUsed = stopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int monthlyTotal = stopLiveExtraInfo.getLiveTimeMonthly();

                // Left time is the package time left plus whatever monthly time is still unused.
                // With 36000 monthly, 10000 used and 7200 left in the package, the result is 7200
                // + 26000 = 33200. Once monthly use is over the monthly total, only the package
                // time counts. When use equals the total, the else branch adds zero.
                if (monthlyUsed > monthlyTotal) {
                    //月套餐用完了
                    leftTime = leftPackageCount;
                } else {
                    //月套餐没有用完
                    leftTime = leftPackageCount + (monthlyTotal - monthlyUsed);
                }
            }
            showLiveStatistics(liveTime, onlineCount, stickCount, allTime, leftTime);
        }

        // The online count and status views stay hidden until the seller check answers. The status
        // text's tag records whether the user is settled in: true when settled, false otherwise.
        if (GroupCacheManager.instance.hasPermission(groupId, 7)) {
            onlineCountText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            ProxyFactory.getInstance()
                    .getSellerService()
                    .query(getCurrentUserId(), CallbackWrapperFactory.wrap(new ResultCallback<IsSellerResVo>() {
                        @Override
                        public void onSuccess(IsSellerResVo result) {
                            handleSellerResult(result);
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.live_settle_in_now);
                                onlineCountText.setVisibility(View.VISIBLE);
                                statusText.setTag(false);
                                // The AppConfig3 override runs after the tag is set, so it
                                // replaces the text and hides the online count in both outcomes.
                                // The tag keeps its value.
                                if (AppConfig3.instance.isEnabled()) {
                                    onlineCountText.setVisibility(View.GONE);
                                    statusText.setText(R.string.live_see_live_detail_data_2);
                                }
                            }
                        }

                        public void handleSellerResult(IsSellerResVo vo) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (vo != null && vo.isSettledIn()) {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(R.string.live_see_live_detail_data);
                                    statusText.setTag(true);
                                } else {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(R.string.live_settle_in_now);
                                    onlineCountText.setVisibility(View.VISIBLE);
                                    statusText.setTag(false);
                                }
                                // The same override is applied here as on failure, so both
                                // outcomes end with the same layout when it is enabled.
                                if (AppConfig3.instance.isEnabled()) {
                                    onlineCountText.setVisibility(View.GONE);
                                    statusText.setText(R.string.live_see_live_detail_data_2);
                                }
                            }
                        }
                    }));
        } else {
            statusText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    private void openLiveStatistics() {
        if (!TextUtils.isEmpty(contentId)) {
            // The page URL is the configured web base plus the statistics path for this content
            // id. Nothing happens when the content id is empty.
            String url = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + String.format("m/statistics/live/%s", contentId);
            AppResourceManager.getInstance().openWebPage(getActivity(), "", url, false);
            hideRecordTips();
        }
    }

    private void openVerifyPage() {
        String url = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "m/biz/verify/";
        AppResourceManager.getInstance().openWebPage(getActivity(), "", url, false);
        hideRecordTips();
    }

    private void loadVideoReward(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        // When logged out, an empty account id is sent.
        String accountId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getAccountId() : "";

        ProxyFactory.getInstance().getRewardService().getVideoReward(accountId, contentId, CallbackWrapperFactory.wrap(new ResultCallback<VideoRewordInfoVo>() {
            @Override
            public void onSuccess(VideoRewordInfoVo result) {
                handleRewardInfo(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // On failure a null is passed, which hides the background and the gift guide.
                    showVideoReward(null);
                }
            }

            public void handleRewardInfo(VideoRewordInfoVo vo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showVideoReward(vo);
                }
            }
        }));
    }

    private void showVideoReward(VideoRewordInfoVo vo) {
        if (vo != null) {
            backgroundView.setVisibility(View.VISIBLE);

            int liveTime = 0;
            int onlineCount = 0;
            int stickCount = 0;
            int totalTime = 0;
            int leftTime = 0;

            if (stopLiveExtraInfo != null) {
                liveTime = stopLiveExtraInfo.getLiveTime();
                onlineCount = stopLiveExtraInfo.getLiveNum();
                stickCount = stopLiveExtraInfo.getLiveFlower();

                totalTime = stopLiveExtraInfo.getLiveTimeMonthly() + stopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = stopLiveExtraInfo.getLiveTimePackageLeft();

                int monthlyUsed = stopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int monthlyTotal = stopLiveExtraInfo.getLiveTimeMonthly();

                if (monthlyUsed > monthlyTotal) {
                    //月套餐用完了
                    leftTime = liveTimePackageLeft;
                } else {
                    //月套餐没有用完
                    leftTime = liveTimePackageLeft + (monthlyTotal - monthlyUsed);
                }
            }
            // Reward count from the server is added to the flower count before display.
            showLiveStatistics(liveTime, onlineCount, stickCount + vo.getRewardCnt(), totalTime, leftTime);

            // The flower entry is only built when flowers were received. It is added before the
            // server props, so it is listed first.
            boolean showFlower = stopLiveExtraInfo != null && stopLiveExtraInfo.getLiveFlower() > 0;
            boolean showProps = vo.getProps() != null && vo.getProps().size() > 0;

            if (showFlower || showProps) {
                guideView.setVisibility(View.VISIBLE);
                String moneyStr = getAppContext().getString(R.string.live_reward_money_count_format, CountFormatter.format(vo.getRevenue()));
                restTextView.setText(moneyStr);

                List<PropsStatisticsVo> volist = new ArrayList<>();
                if (showFlower) {
                    PropsStatisticsVo tempVo = new PropsStatisticsVo();
                    tempVo.setPropCnt(stopLiveExtraInfo.getLiveFlower());
                    tempVo.setPropLogo("drawable://" + R.drawable.live_flower_mini);
                    volist.add(tempVo);
                }

                if (showProps) {
                    volist.addAll(vo.getProps());
                }

                PropsAdapter modelAdapter = new PropsAdapter(getActivity(), volist);

                micListView.setAdapter(modelAdapter);

            } else {
                guideView.setVisibility(View.GONE);
            }
        } else {
            backgroundView.setVisibility(View.GONE);
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * All times here are in seconds. The remaining-time tip only appears when a total allowance
     * exists and at most 4 * 60 * 60 = 14400 seconds (four hours) are left.
     */
    private void showLiveStatistics(int liveTime, int onlineCount, int stickCount, int allTime, int leftTime) {
        hintText.setText(DurationFormatter.formatDuration(liveTime));
        countText.setText(o.CountFormatter.formatCount(getAppContext(), onlineCount));
        rewardCountText.setText(o.CountFormatter.formatCount(getAppContext(), stickCount));

        if (allTime > 0 && leftTime <= 4 * 60 * 60) {
            coverView.setVisibility(View.VISIBLE);
            // Seconds are cut down to whole minutes. For example, 9000 s becomes 150 minutes,
            // shown in hour-and-minute form as 2 and 30, while 7200 s becomes 120 minutes, shown
            // in hour form as 2.
            int tempAllTime = leftTime / 60;

            String leftTimeStr = null;
            if (tempAllTime % 60 != 0) {
                leftTimeStr = getAppContext().getString(R.string.live_finsh_minute_time, tempAllTime / 60, tempAllTime % 60);
            } else {
                leftTimeStr = getAppContext().getString(R.string.live_finsh_hour_time, tempAllTime / 60);
            }

            // The total is formatted the same way. For example, 36000 s is 600 minutes, which is
            // an exact 10 hours.
            int tempAllTime1 = allTime / 60;

            String totalTime = null;
            if (tempAllTime1 % 60 != 0) {
                totalTime = getAppContext().getString(R.string.live_finsh_minute_time, tempAllTime1 / 60, tempAllTime1 % 60);
            } else {
                totalTime = getAppContext().getString(R.string.live_finsh_hour_time, tempAllTime1 / 60);
            }

            String addTime = getAppContext().getString(R.string.live_finish_add_time_tip);

            String countTipStr = getAppContext().getString(R.string.live_finish_time_tip, totalTime, leftTimeStr) + addTime;
            // The add-time text is appended at the end and then located, so that only it becomes
            // the clickable span.
            int indexOfAddTime = countTipStr.indexOf(addTime);

            SpannableString spannableString = new SpannableString(countTipStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getActivity().getResources().getColor(R.color.cc_blue_app));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    String url = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "biz/product"
                            + "?functionId=30";
                    AppResourceManager.getInstance().openPage(getActivity(), "", url);
                    hideRecordTips();
                }
            }, indexOfAddTime, indexOfAddTime + addTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan only gets clicks when the text view uses a link movement method.
            countTextView.setMovementMethod(LinkMovementMethod.getInstance());
            countTextView.setText(spannableString);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * The record tip and the time tip are hidden once the user follows one of their links.
     */
    private void hideRecordTips() {
        actionView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * 显示直播控制按钮
     */
    private void showControlFragment(int type) {
        // This does nothing until the control fragment has created its view. The layout is updated
        // with the current requested orientation.
        if (controlFragment != null && controlFragment.getView() != null) {
            controlFragment.getView().setVisibility(View.VISIBLE);

            controlFragment.updateLayout(type, getRequestedOrientationSafe());
        }
    }
    private View errorView;
    private View pusherView;
    private View previewView;
    private int currentMicIndex;
    private SessionManager.MediaListener mediaListener;

    /**
     * Handles a tap on the user whose id is identity. Fast repeated taps are dropped. A config
     * flag selects the path: the new one may open a private chat, while the old one opens the mic
     * panel for the lecturer or a profile page for others.
     */
    private void handleUserClick(int identity, int category) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (AppConfig3.config.isFlagOn()) {
            // 新的权限逻辑
            int currentUserId = (int) AccountSdk.getInstance().getUserId();
            // Tapping yourself does nothing on this path.
            if (currentUserId == identity) {
                return;
            }
            int operatorRole = getUserIdentity();
            int targetRole = GroupMembership.membership.getRole(groupId, identity);
            // 私聊权限校验
            boolean canChat = GroupCacheManager.cache.hasFlag(groupId, 141)
                    && GroupCacheManager.cache.checkAction(groupId, operatorRole, targetRole, 141);
            if (canChat) {
                UserInfoVo user = ProxyFactory.getInstance().getUserService().getUserInfo(identity);
                boolean isLecturer = false;
                if (user != null) {
                    ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
                    if (activityInfo != null && activityInfo.getLecturer() != null
                            && activityInfo.getLecturer().getUserId() == user.getUserId()) {
                        isLecturer = true;
                    } else {
                        isLecturer = false;
                    }
                }
                // The activity's lecturer cannot be messaged privately, so a toast is shown
                // instead. Unlike isLecturerUser, this check does not require activity state 1. If
                // the user lookup returns null, isLecturer stays false and the chat opens.
                if (isLecturer) {
                    ToastUtils.showToast(
                            getActivity(),
                            R.string.live_invalid_to_chat
                    );
                    return;
                }
                GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
                // If no router is registered, the tap has no effect.
                if (router != null) {
                    router.openChat(getActivity(), identity, MessageVo.DOMAIN.User.getValue(),
                            MessageVo.CATEGORY.Chat.getValue());
                }
            }

        } else { // 老的权限逻辑
            // Only the active lecturer of a ready group reaches the mic panel. Without a mic list
            // fragment, the panel gets position 0 and false for hand-up and on-mic.
            if (isSelfLecturer() && groupReady) {
                boolean isHandUp = false;
                boolean isOnMic = false;
                int pos = 0;
                if (micListFragment != null) {
                    pos = micListFragment.getMicIndex(identity);
                    isHandUp = micListFragment.isHandUp(identity);
                    isOnMic = micListFragment.isOnMic(identity);
                }
                GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
                if (router != null) {
                    router.openMicPanel(getActivity(), groupId, identity, controlHelper.getRole(), pos, isHandUp, isOnMic);
                }
            } else if (GroupCacheManager.cache.hasState(groupId, 2) ||
                    GroupMembership.membership.isMember(groupId, identity)) {
                if (DeviceUtils.isNetworkAvailable(getAppContext())) {
                    UserInfoVo user = ProxyFactory.getInstance().getUserService().getUserInfo(identity);
                    if (user != null) {
                        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
                        boolean notLecturer = activityInfo == null
                                || activityInfo.getLecturer() == null
                                || activityInfo.getLecturer().getUserId() != user.getUserId();
                        UserProfileRouter router = ServiceLocator2.getInstance().getService(UserProfileRouter.class);
                        if (router != null) {
                            // The long group id is narrowed to int here, so a value above
                            // 2147483647 would not survive the cast. The last argument is true
                            // when there is no activity info or the user is not its lecturer.
                            router.openUserProfile(getActivity(), (int) user.getUserId(), (int) groupId, false, active ? 1 : 4, notLecturer);
                        }
                    }
                } else {
                    ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private boolean isSelfLecturer() {
        return isLecturerUser((int) AccountSdk.getInstance().getUserId());
    }

    /**
     * Returns true only when the fragment is active, the activity state is 1, the lecturer has a
     * positive id, and that id equals userId.
     */
    private boolean isLecturerUser(int userId) {
        if (!active) {
            return false;
        }
        Integer lecturerId = null;
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        if (lecturerId == null || lecturerId == 0) {
            return false;
        }
        return userId == lecturerId;
    }

    /**
     * Uses the same condition isLecturerUser applies before reading the lecturer id, but does not
     * check the active flag.
     */
    private boolean hasLecturerInfo() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        return activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0;
    }

    private boolean isActivityStarted() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        return activityInfo != null && activityInfo.getActivityState() == 1;
    }

    @Deprecated
    private Integer getLecturerId() {
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        Integer lecturerId = null;
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        return lecturerId;
    }

    private boolean isPreviewReady() {
        return livePreviewView.isPreviewing();
    }

    /**
     * 非 WiFi 网络时，弹窗提示用户
     */
    private void showNotWifiDialog(final DialogCallback callback) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The prompt appears only in restricted mode off WiFi; otherwise the callback's onPositive
        // runs at once. With no activity, or one that is finishing, the method returns before this
        // point and calls neither branch of the callback.
        boolean isNotWifi = CallStateChecker.getInstance().isRestrictedMode() && !DeviceUtils.isWifi(getAppContext());
        if (!isNotWifi) {
            callback.onPositive();
            return;
        }
        int lecturerId = 0;
        ActivityInfo activityInfo = GroupCacheManager.cache.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        String wifiMsg = getAppContext().getString(R.string.live_not_wifi_go_on_live);
        String cancelMsg;
        // The lecturer of a started activity gets the stop-live text and everyone else gets the
        // exit-live text. Without a started activity with a lecturer, lecturerId stays 0.
        if (lecturerId == getCurrentUserId()) {
            cancelMsg = getAppContext().getString(R.string.live_not_wifi_stop_live);
        } else {
            cancelMsg = getAppContext().getString(R.string.live_not_wifi_exit_live);
        }
        Logger3.e("DDTAG", "negativeText = " + cancelMsg);
        // loadingDialog is shared, so any dialog it still holds is dismissed before the field is
        // replaced by this prompt.
        dismissNotWifiDialog();
        loadingDialog = CommonDialogFactory.showDialog(getActivity(), getAppContext().getString(R.string.live_not_wifi_tip)
                , wifiMsg, cancelMsg,
                new DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Confirming turns restricted mode off, so later calls pass the check
                        // above and proceed without asking again.
                        CallStateChecker.getInstance().setRestrictedMode(false);
                        callback.onPositive();
                    }

                    @Override
                    public void onNegative() {
                        callback.onNegative();
                    }
                });
    }

    private void dismissNotWifiDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back is intercepted while previewing or while the current user is the active lecturer.
        return isPreviewReady() || isSelfLecturer();
    }

    @Override
    public boolean canSpeak() {
        int currentUserId = (int) AccountSdk.getInstance().getUserId();
        return hasSpeakPermission(currentUserId);
    }

//*****************************************************  {礼物打赏}

    /**
     * 开启打赏信息
     */
    final void requestRewardProps() {
        // The click is tracked before the network and in-flight checks, so it counts even when
        // nothing loads.
        trackRewardEntranceClick();
        Context context = getAppContext();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastMessage(context, context.getString(R.string.live_load_net_error));
            return;
        }
        // This flag guards the props request. A second tap while a load is running returns here
        // without another call. Each callback clears it only after checking that the activity is
        // still alive.
        if (isLandscape) {
            return;
        } else {
            isLandscape = true;
        }
        ProxyFactory.getInstance().getRewardService().loadProps(new ResultCallback() {
            @Override
            public void onSuccess(Object prop) {
                onPropsLoaded((List<PropsVo>) prop);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isLandscape = false;
                    showRewardDialog(null);
                    ToastUtils.showToastMessage(getAppContext(), getAppContext().getString(R.string.live_reward_get_list_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onPropsLoaded(List<PropsVo> props) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isLandscape = false;
                    // A null or empty list still opens the dialog, with null props, and also shows
                    // the failure toast.
                    if (props != null && props.size() > 0) {
                        showRewardDialog(props);
                    } else {
                        showRewardDialog(null);
                        ToastUtils.showToastMessage(getAppContext(),
                                getAppContext().getString(R.string.live_reward_get_list_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示礼物打赏Dialog
     *
     * @param props 打赏的商品
     */
    private void showRewardDialog(List<PropsVo> props) {
        // The input panel and keyboard are hidden before the dialog opens.
        sendMsgView.hidePanelAndKeyboard();
        // The dialog is built once and then reused. Later calls only replace the props and the
        // reward state, so the callback and both listeners attached at creation stay in place even
        // if those fields change afterwards.
        if (liveMediaController == null) {
            // The long group id is narrowed to int here as well.
            liveMediaController = new SessionManager(
                    getActivity(), props, isRewardEnabled(), (int) groupId);
            propsListDialog = sessionManager = liveMediaController;
            liveMediaController.setOnPropsClickListener(propsClickListener);
            liveMediaController.setCallback(liveCallback);
            liveMediaController.setMediaListener(mediaListener);
            liveMediaController.setOnDismissListener(dismissListener);
        } else {
            liveMediaController.setProps(props);
            liveMediaController.setRewardEnabled(isRewardEnabled());
        }
        // A dialog that is already open is dismissed before show is called again.
        if (liveMediaController.isShowing()) {
            liveMediaController.dismiss();
        }
        // The mic and hand-up panel is hidden while the reward dialog is shown.
        setMicAndHandUpVisible(false);
        liveMediaController.show();

    }

    /**
     * 关闭打赏Dialog
     */
    private void dismissRewardDialog() {
        if (liveMediaController != null) {
            liveMediaController.dismiss();
        }
    }

    /**
     * 打开打赏花费中转页
     *
     * @param props 打赏商品
     */
    private void openRewardPayPage(PropsVo props) {
        int propId = props.getPropsId();
        // The config base URL is followed by a relative path. For content id "abc" and prop 7, the
        // suffix is app/pay/?videoId=abc&propsId=7.
        String url = ConfigManager.getInstance().getString("ct_web_browser_url_v6")
                + String.format("app/pay/?videoId=%s&propsId=%d", getCurrentContentId(), Integer.valueOf(propId));

        FragmentActivity activity = getActivity();

        X5WebBrowserOptions.X5WebBrowserOptionsBuilder options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setActionBarOptions(WebBrowserOptionsProvider.getInstance().getActionBarOptions(getAppContext()))
                .setIsShareDefaultMenu(false)
                .setIsShowActionBar(false)
                .setIsShowLoadingProgressBar(false)
                .setAutoPlayMedia(true)
                .setIsTransparent(true)
                .setSupportLongPress(true)
                .setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER);
        BrowserCallback callback = new BrowserCallback();

        AppResourceManager.getInstance().openWebBrowser(activity, url, callback, options, null);
        // This expects showRewardDialog to have already created liveMediaController. The reward
        // dialog closes once the browser has been asked to open.
        liveMediaController.dismiss();
    }

    /**
     * 请求礼物支付订单
     *
     * @param number 购买数量
     * @param prop   所选商品
     */
    private void requestPayOrder(String number, String prop) {
        // The same precondition as openRewardPayPage applies: liveMediaController must already
        // exist. The arguments go to the service as prop, then number, which is the reverse of
        // this method's parameter order. If the activity is gone, both callbacks return and leave
        // the dialog as it is.
        ProxyFactory.getInstance().getRewardService().requestOrder(ConfigStrings.getInstance().getId(), prop, number, new ResultCallback() {
            @Override
            public void onSuccess(Object order) {
                onPayOrderReady((PayOrderParamVo) order);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtils.showToastMessage(getAppContext(), PayErrorHelper.getMessage(getAppContext(), code));
                liveMediaController.dismiss();
            }

            public void onPayOrderReady(PayOrderParamVo order) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                PayManager.get().pay(getActivity(), order);
                liveMediaController.dismiss();
            }

        });
    }

    /**
     * 当前打赏标识
     */
    private boolean isRewardEnabled() {
        // Rewards are enabled only when the requested orientation equals 1.
        int orientation = getRequestedOrientationSafe();
        return orientation == 1;
    }

    /**
     * 判断当前群是否是特殊群
     *
     * @return true（特殊群），false(普通群)
     */
    private boolean isSpecialGroup() {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(groupId);
        // A missing group counts as not special; only group type 4 is special.
        if (groupVo != null && groupVo.getGroupType() == 4) {
            return true;
        } else {
            return false;
        }
    }
//*****************************************************  {礼物打赏结束}

    /**
     * 退出直播间强制销毁
     */
    private void exitLiveRoom() {
        // finish runs even when no navigator is registered, and is skipped when the fragment is
        // detached.
        GroupExitNavigator navigator = ServiceLocator2.getInstance().getService(GroupExitNavigator.class);
        if (navigator != null) {
            navigator.openMainPage(getActivity(), -1, true);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

//*****************************************************  {直播打点}

    final void trackMobileBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.getInstance().getUserId());
        Analytics.track(getActivity(), "mobile_broadcast", params);
    }

    private void trackStartBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.getInstance().getUserId());
        // Integer division by 1000 drops the remainder, so 1234567 becomes 1234.
        params.put("time", AccountSession.getInstance().getServerTime() / 1000L);
        Analytics.track(getActivity(), "start_broadcast", params);
    }

    private void trackEndBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("time", AccountSession.getInstance().getServerTime() / 1000L);
        Analytics.track(getActivity(), "end_broadcast", params);
    }

//*****************************************************  { 打赏有关打点 }

    private void trackRewardEntranceClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("programid", getCurrentContentId());
        Analytics.track(getActivity(), "Reward_Entrance_Click", params);
    }

    private void trackRewardPropClick(int rewardId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("programid", getCurrentContentId());
        params.put("propsid", rewardId);
        Analytics.track(getActivity(), "Reward_Prop_Click", params);
    }

    private void trackEndLiveTipBox(String contentId, String clickType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("programid", contentId);
        params.put("action", clickType);
        Analytics.track(getActivity(), "Endlive_NewTipBox", params);
    }

//*****************************************************  {刷新打点 }

    private void trackLiveRefreshClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("source", "android");
        Analytics.track(getActivity(), "live_refresh_click", params);
    }

    private void trackLiveRefreshResult(boolean result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountSdk.getInstance().getUserId());
        params.put("source", "android");
        // The boolean is sent as 1 or 0.
        params.put("result", result ? 1 : 0);
        Analytics.track(getActivity(), "live_refresh_result", params);
    }

    /**
     * Widget events are delivered on the main thread because widget fragment and view calls
     * follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent ev) {
        Logger3.d("GroupLiveFragment", "onWidgetEvent");
        if (ev.getData() == null) {
            return;
        }

        // Code 1 opens a widget, 2 ends it, 3 passes broadcast data and 4 reports a user leaving.
        // Events with null data never reach here, and other codes are ignored.
        switch (ev.getCode()) {
            case 1:
                Logger3.d("GroupLiveFragment", "onWidgetEvent open");
                // Only OPEN_NOTIFY is reported as a notify; every other type is reported as a
                // request.
                String eventName = ev.getType() == WidgetEvent.TYPE.OPEN_NOTIFY ?
                        "check_widget_open_notify" : "check_widget_open_request";
                // When the data is not a WidgetFullObject, this placeholder key is still sent to
                // tracking, but the presenter is not called.
                String identity = "noneOpenWidgetKey";
                if (ev.getData() instanceof WidgetFullObject) {
                    WidgetFullObject object = (WidgetFullObject)ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.openWidget(object);
                    }
                    identity = object.getWidgetCommonInfo().getWidgetKey();
                    // The presenter is told about the open even when widgetFragment is null, and
                    // it then receives that null.
                    presenter.openWidget(identity, widgetFragment);
                }

                EventTracker2.getInstance().event(getAppContext(), eventName)
                        .put("widget_key", identity)
                        .send();
                break;
            case 2:
                Logger3.d("GroupLiveFragment", "onWidgetEvent end");
                String endEventName = ev.getType() == WidgetEvent.TYPE.CLOSE_CALLBACK ?
                        "check_widget_close_callback" : "check_widget_close_notify";
                String endWidgetKey = "noneEndWidgetKey";
                if (ev.getData() instanceof WidgetCommonInfo) {
                    WidgetCommonInfo common = (WidgetCommonInfo)ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.closeWidget(common);
                    }
                    endWidgetKey = common.getWidgetKey();
                    presenter.closeWidget(endWidgetKey);
                    if (mediaController != null) {
                        // The widget-opened flag is cleared here on close; the open path above
                        // does not set it.
                        mediaController.setWidgetOpened(false);
                    }
                }
                EventTracker2.getInstance().event(getAppContext(), endEventName)
                        .put("widget_key", endWidgetKey)
                        .send();

                break;
            case 3:
                Logger3.d("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (ev.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData broadcastData = (WidgetBroadcastData) ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.onBroadcastData(broadcastData);
                    }
                }
                break;
            case 4:
                Logger3.d("GroupLiveFragment", "onWidgetEvent user leave");
                if (ev.getData() instanceof WidgetUserLeaveVo) {
                    WidgetUserLeaveVo data = (WidgetUserLeaveVo) ev.getData();
                    if (widgetFragment != null) {
                        widgetFragment.onUserLeave(data);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void ensureLoggedIn() {
        // When logged out, only login is started and no rating dialog is shown in this call. A
        // later call after login takes the else branch.
        if (!AccountSdk.getInstance().isLoggedIn()) {
            AccountSdk.getInstance().login(getActivity(), false, null);
        } else {
            // A stored rating content id wins. Otherwise the active content id is fetched and
            // stored, even when it is empty. If both are empty, no dialog appears.
            String activityContentId = RatingStateManager.getInstance().getRatingContentId();
            if (TextUtils.isEmpty(activityContentId)) {
                activityContentId = getActiveContentId();
                RatingStateManager.getInstance().setRatingContentId(activityContentId);
            }

            if (!TextUtils.isEmpty(activityContentId)) {
                showRatingDialog(activityContentId);
            }
        }
    }

    @Override
    public boolean isInitPending() {
        return initPending;
    }

    private void initComponents() {
        presenter2 = new LivePresenter(getActivity());
        livePresenter = presenter2;
        contentManager = new NoticeHelper();
        contentViewManager = noticeHelper = contentManager;
        presenter2.attachView(this);
        contentManager.attachView(this);

        initViews();
        initSubjectState();
        applyActiveLayout();
        controlHelper = new EventHelper();
        eventHelper = contentEventHelper = controlHelper;
        controlHelper.attachView(this);
        // On the first call this presenter is still null during initViews, initSubjectState and
        // applyActiveLayout, so those steps must not rely on it.
        presenter = new ModelCallback();
        widgetEventHandler = modelCallback = presenter;
        presenter.attachView(this);

        refreshToolPanel();
        initSendMsgView();
        initDrawTextEdit();

        // 软键盘或面板弹起时隐藏连麦区域，收起时恢复
        inputLayer.removeOnLayoutChangeListener(layoutChangeListener);
        layoutChangeListener =
                new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v,
                                               int left,
                                               int top,
                                               int right,
                                               int bottom,
                                               int oldLeft,
                                               int oldTop,
                                               int oldRight,
                                               int oldBottom) {
                        // Only vertical moves are handled; a purely horizontal relayout leaves the
                        // container and the mic area alone.
                        if ((top != oldTop || bottom != oldBottom) && rootContainer != null) {
                            // This cast requires rootContainer to sit inside a RelativeLayout.
                            RelativeLayout.LayoutParams rootContainerParams = (RelativeLayout.LayoutParams) rootContainer
                                    .getLayoutParams();
                            // The root container's height changes by exactly as much as the
                            // panel's top edge moved. If top goes from 1200 to 600 as the keyboard
                            // opens, the height shrinks by 600. When top returns to 1200, the
                            // height grows by 600 again.
                            rootContainerParams.height = rootContainerParams.height + top - oldTop;

                            rootContainer.setLayoutParams(rootContainerParams);

                            // Moves smaller than 220dp do not toggle the mic area, so small
                            // re-measures are ignored. At 3x density the threshold is 660px.
                            int minKeyoardAndPanelHeight =
                                    DensityUtils.dpToPx(getAppContext(), 220.0F);

                            // In the special orientation status, the visibility and entranceHidden
                            // are left as they are, but the height adjustment above still applies.
                            boolean specialStatus = isSpecialStatus(getRequestedOrientationSafe());
                            if (!specialStatus) {
                                // Y grows downward, so a larger top means the keyboard or panel
                                // has closed. In that case the mic area is shown again.
                                if (top > oldTop) {
                                    if (top - oldTop >= minKeyoardAndPanelHeight) {
                                        bottomView.setVisibility(View.VISIBLE);
                                        entranceHidden = false;
                                        Log.d("CC_FIX", "mMicAndHandUpFragmentParentView VISIBLE");
                                    }
                                } else {
                                    if (oldTop - top >= minKeyoardAndPanelHeight) {
                                        bottomView.setVisibility(View.GONE);
                                        entranceHidden = true;
                                        Log.d("CC_FIX", "mMicAndHandUpFragmentParentView GONE");
                                    }
                                }
                                // This runs after any vertical move in normal status, even one
                                // below the threshold.
                                updateEntranceView();
                            }

                            Log.d("chatview", "onLayoutChange minKeyoardAndPanelHeight = "
                                    + minKeyoardAndPanelHeight);
                            Log.d("chatview",
                                    "onLayoutChange t: " + top + ", oldT = " + oldTop + ", Math.abs(t - oldT) =  "
                                            + (Math.abs(top - oldTop)));
                        }
                    }
                };
        inputLayer.addOnLayoutChangeListener(layoutChangeListener);

        // The group is told to refresh everything except group chat only after the live setup
        // above has run.
        initGroupLive();
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(groupId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        ProxyFactory.getInstance().getGroupProxy().notifyGroup(info);
        Logger3.d("CREATE_FLOW", "init-notifyCloseGroup mSubjectId:" + groupId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerRegistry.getInstance().register(eventLogger);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and reused when the view is recreated. The listener
        // registration and initComponents still run on every call.
        if (loadingView == null) {
            loadingView = inflater.inflate(com.quavivik.ralnotor.live.R.layout.live_activity_live, container, false);
        }

        AccountListenerHub.getInstance().addAccountListener(eventListener);
        AccountListenerHub.getInstance().addLogoutListener(liveStateController);
        AccountListenerHub.getInstance().addLogHelper(inviteListener);

        initComponents();

        loadDakaInfo();
        return loadingView;
    }

    /**
     * A null response or missing data pack clears dakaInfo. An error is only logged and keeps the
     * previous value.
     */
    private void loadDakaInfo() {
        AutoDisposeHelper.bind(
                RequestTransformer.applySchedulers(lifecycleHelper.queryDakaInfo(1, groupId))
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                DakaInfoVO dakaInfoVO = (DakaInfoVO) value;
                                if (dakaInfoVO != null && dakaInfoVO.getDataPack() != null) {
                                    dakaInfo = dakaInfoVO.getDataPack().getDakaInfo();
                                } else {
                                    dakaInfo = null;
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                Throwable throwable = (Throwable) value;
                                Logger3.e("GroupLiveFragment", throwable.getMessage());
                            }
                        })
                , getActivity());
    }

    /**
     * Dialogs and the sale view are reset on every reload, even when the group id is unchanged.
     */
    public void reloadFromBundle(Bundle param) {
        dismissDialogFragment();
        resetLiveSaleView();
        dismissLoadingDialog();

        // A missing extra yields -1, which means no switch. A new group id is notified for refresh
        // before switchGroup runs.
        long groupId = param.getLong("extra_subject_id", -1L);
        if (this.groupId != groupId && groupId != -1L) {
            Logger3.d("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + this.groupId + "; groupId: " + groupId);
            GroupNotifyInfo info = new GroupNotifyInfo();
            info.setGroupId(groupId);
            info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            ProxyFactory.getInstance().getGroupProxy().notifyGroup(info);
            switchGroup(groupId);
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public void setMediaController(RoomInfoHolder mediaController) {
        this.mediaController = mediaController;
    }

    @Override
    public void onMicStateChanged(MicStateVo micUserVo) {
        int userId = (int) AccountSdk.getInstance().getUserId();
        int appUserId = micUserVo.getUserId();
        boolean open = micUserVo.isOpen();

        // Only the current user's own mic change drives the interaction state. Ids of zero or
        // below are ignored here and by the list update.
        if (appUserId == userId && appUserId > 0) {
            if (open) {
                if (controlFragment != null) controlFragment.onInteractStart();

                if (mediaController != null) mediaController.setInteracting(true);

                // Opening the mic deactivates the page unless the board is open. Closing it shows
                // the end tip instead.
                if (!boardOpen) {
                    setPageActive(false);
                }
            } else {
                if (controlFragment != null) controlFragment.onInteractEnd();

                if (mediaController != null) mediaController.setInteracting(false);
                ToastUtils.show(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_interact_ppt_end_tip));
            }
        }

        // 更新连麦消息
        if (micListFragment != null && appUserId > 0) {
            micListFragment.updateMicState(appUserId, open);
        }
    }

    @Override
    public void onUserLeft(LeaveUserVo user) {
        if (user == null)
            return;

        int userId = (int) AccountSdk.getInstance().getUserId();

        int appUserId = user.getUserId();

        // When the current user leaves, interaction is marked as ended, the same as on the
        // mic-close path.
        if (appUserId == userId && appUserId > 0) {
            if (controlFragment != null) controlFragment.onInteractEnd();
            if (mediaController != null) mediaController.setInteracting(false);
        }

        // 更新连麦消息
        if (micListFragment != null && appUserId > 0) {
            // Only positive user ids are removed from the mic list.
            micListFragment.removeUser(appUserId);
        }
    }

    private void addStudyRecord() {
        if (getActivity() == null) {
            return;
        }

        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        // A record is built only for activity state 1 with a non-empty content id.
        if (activityInfo == null
                || activityInfo.getActivityState() != 1
                || activityInfo.getLiveInfo() == null
                || TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            return;
        }

        StudyRecordVo studyRecord = new StudyRecordVo();
        try {
            String contentId = activityInfo.getLiveInfo().getContentId();
            // A non-numeric content id such as "abc" ends the method here, and nothing is uploaded
            // or saved.
            Long longContentId = Long.parseLong(contentId);
            studyRecord.setContentId(longContentId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        studyRecord.setContentName(activityInfo.getLiveInfo().getName());
        studyRecord.setContentType(1);
        studyRecord.setContentStatus(0);
        studyRecord.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());
        // groupId is narrowed to int, so a value above Integer.MAX_VALUE wraps. For example,
        // 2147483648 becomes -2147483648.
        studyRecord.setGroupId((int) groupId);
        String currentTimeStr = DateUtils.formatTime(AccountSession.getInstance().getServerTime());
        studyRecord.setCreatedTime(currentTimeStr);

        List<StudyRecordSimpleVo> studyRecordList = new ArrayList<StudyRecordSimpleVo>();
        studyRecordList.add(UserNameFormatter.toSimpleRecord(studyRecord));

        // Logged-in users get a tracking event and an upload with their user token. Otherwise the
        // record goes to saveStudyRecord instead.
        if (AccountSdk.getInstance().isLoggedIn()) {
            EventTracker2.getInstance().event(getActivity(), "Program_Progress")
                    .put("userid", AccountSdk.getInstance().getUserId())
                    .put("menuid", String.valueOf(studyRecord.getContentId()))
                    .put("status", "live")
                    .put("CurrentTime", "0")
                    .put("length", "0")
                    .put("RecordTime", studyRecord.getCreatedTime())
                    .send();

            String serviceUserId = "";
            if (AccountSdk.getInstance().isLoggedIn()) {
                serviceUserId = ConfigStrings.getInstance().getUserToken();
            }

            ProxyFactory.getInstance().getStudyRecordProxy().uploadStudyRecords(serviceUserId, studyRecordList, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The study report service and the record-added notifier hear about the record
                    // only after a successful upload. A failure is only logged, and the record is
                    // not passed to saveStudyRecord.
                    StudyReportService reportCellService = ServiceLocator2.getInstance().getService(StudyReportService.class);
                    if (reportCellService != null) {
                        Logger3.i("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                        reportCellService.notifyAddStudyRecordFinished();
                    }

                    ProxyFactory.getInstance().getStudyRecordNotifier().notifyStudyRecordAdded(studyRecord);
                }

                @Override
                public void onFailure(Integer errCode, String msg) {
                    Logger3.i("GroupLiveFragment", "postStudyRecordList fail.............");
                }
            });
        }else {
            ProxyFactory.getInstance().getStudyRecordProxy().saveStudyRecord(studyRecord);
        }
    }

    @Override
    public void onMessageReceived(MessageVo messageVO) {
        // Messages that arrive after the activity has finished are dropped.
        if (isActivityFinished()) return;

        String displayContent = messageVO.getContent();

        // 若该条消息为富文本，则替换content为解析后的文本
        RichText richText = RichTextParser.parse(messageVO);
        // Parsed rich text replaces the raw content only for content type 12. Other types show the
        // raw content even when the parser returns something.
        if (messageVO.getContentType() == 12 && richText != null) {
            displayContent = richText.getDisplayContent();
            if (richText.isAtAll()) {
                 // The @all notice goes on its own line above the message text.
                 displayContent = getString(com.quavivik.ralnotor.live.R.string.live_at_all) + "\n" + displayContent;
            }
        }

        SpannableStringBuilder ssb = SpannableHelper.build(getActivity(), displayContent);
        sendMsgView.append(ssb);
    }

    private void checkWeChatBind(final ResultCallback<Boolean> callback) {
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (weChatBindService != null) {
            // The callback receives isBindCancelled, not isBind.
            weChatBindService.querySubscribeStatus(
                    getActivity(),
                    new Function2<Boolean, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isBind, Boolean isBindCancelled) {
                            if (callback != null) {
                                callback.onSuccess(isBindCancelled);
                            }
                            return null;
                        }
                    },
                    new Function0<Unit>() {
                        // This handler reports false only when the user is not logged in, and it
                        // does nothing once the activity has finished.
                        @Override
                        public Unit invoke() {
                            if (isActivityFinished()) return null;

                            if (!AccountSdk.getInstance().isLoggedIn() && callback != null) {
                                callback.onSuccess(false);
                            }
                            return null;
                        }
                    }
            );
        } else {
            // Without a bind service, the check reports true.
            callback.onSuccess(true);
        }
    }

    private void bindWeChatAccount(final ResultCallback<Boolean> callback) {
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (weChatBindService != null) {
            // The callback receives isBind, and a missing service reports true.
            weChatBindService.bind(
                    getActivity(),
                    new Function2<Boolean, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isBind, Boolean isBindCancelled) {
                            if (callback != null) {
                                callback.onSuccess(isBind);
                            }
                            return null;
                        }
                    },
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (isActivityFinished()) return null;

                            if (!AccountSdk.getInstance().isLoggedIn() && callback != null) {
                                callback.onSuccess(false);
                            }
                            return null;
                        }
                    }
            );
        } else {
            callback.onSuccess(true);
        }
    }
    private String extraText;
    private boolean isExpanded;
    private View activityView;
    private View currentView = null;
    private boolean needResumeMedia;
    private boolean isVideoShown;
    private boolean videoVisible;
    private int switchUserId;
    boolean stateFlag;
    private boolean isSystemGroup;
    private boolean isTipShown;
    private Function1<Boolean, Object> resultListener;
    private SessionManager.Listener sessionListener;

    /**
     * 打卡提示弹框
     */
    private void showDakaDialog() {
        // The daka dialog is skipped entirely when the activity is unavailable or
        // AppConfig3.instance reports disabled.
        if (!isActivityUnavailable() && !AppConfig3.instance.isDisabled()) {
            dismissDialog();
            RecordHelper.Builder builder = new RecordHelper.Builder();
            builder.setOnConfirmListener(new RecordHelper.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    WeChatShareService service = ServiceLocator2.getInstance().getService(WeChatShareService.class);
                    if (service != null) {
                        // With no WeChatShareService registered, confirming only dismisses the
                        // dialog.
                        service.openMiniProgram(GroupLiveFragment.this.getHostContext(),
                                GroupLiveFragment.this.dakaInfo.getAccountId(),
                                GroupLiveFragment.this.dakaInfo.getPagePath());
                    }
                }
            });
            SpannableString tipsText = new SpannableString(getHostContext()
                    .getString(com.quavivik.ralnotor.live.R.string.live_chat_daka_tips));
            // The span covers fixed character offsets 3 to 11, so the localized tips string must
            // be at least 11 characters or setSpan throws. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            tipsText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(com.quavivik.ralnotor.live.R.color.live_program_selector_bg)), 3, 11, 33);
            SpannableString completeText = new SpannableString(getHostContext()
                    .getString(com.quavivik.ralnotor.live.R.string.live_chat_live_study_complete));
            // StyleSpan(1) is Typeface.BOLD. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE and spans the
            // whole subtitle.
            completeText.setSpan(new StyleSpan(1), 0, completeText.length(), 17);
            tipDialog = builder.setHeaderImage(com.quavivik.ralnotor.live.R.drawable.live_daka_tip_img)
                    .setTitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_daka))
                    .setBackgroundColor(com.quavivik.ralnotor.live.R.color.cc_uikit_white).setSubtitle(completeText)
                    .setMessage(tipsText).build(getActivity());
            tipDialog.show();
            // A null daka id is reported as 0.
            trackOpenDaka(dakaInfo.getDakaId() != null ? dakaInfo.getDakaId().intValue() : 0);
            // The evaluate source is reset and then marked "live" only after the dialog is shown.
            EvaluateTracker.reset();
            EvaluateTracker.track("live");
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
                // A logged-in user goes straight to binding. After a fresh login the subscription
                // is checked first, and binding runs only when the user is not yet subscribed.
                if (AccountSdk.getInstance().isLoggedIn()) {
                    GroupLiveFragment.this.bindWeChat();
                } else {
                    AccountSdk.getInstance().login(GroupLiveFragment.this.getActivity(), false,
                            new LoginCallbackHolder.Callback() {
                        @Override
                        public void onLoginSuccess() {
                            GroupLiveFragment.this.checkWeChatBind(new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleResult((Boolean) result);
                                }

                                public void handleResult(Boolean subscribed) {
                                    if (!subscribed) {
                                        GroupLiveFragment.this.bindWeChat();
                                    }
                                }

                                // A failed subscription check is ignored, so nothing is bound and
                                // no message appears.
                                @Override
                                public void onFailure(Integer code, String message) {}
                            });
                        }

                        @Override
                        public void onLoginCanceled(LoginCallbackHolder.Controller controller) {
                            // Cancelling login only closes the login UI. The reminder dialog is
                            // already dismissed.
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
        // Offsets 2 to 8 must fit the localized string or setSpan throws. -16777216 is 0xFF000000,
        // opaque black, and the same range is also made bold.
        tipsText.setSpan(new ForegroundColorSpan(-16777216), 2, 8, 33);
        tipsText.setSpan(new StyleSpan(1), 2, 8, 17);
        SpannableString completeText = new SpannableString(getHostContext()
                .getString(com.quavivik.ralnotor.live.R.string.live_chat_live_study_complete));
        completeText.setSpan(new StyleSpan(1), 0, completeText.length(), 17);
        tipDialog = builder.setTitle(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_not_open_right_now))
                .setIcon(com.quavivik.ralnotor.live.R.drawable.live_study_tips_img)
                .setButtonText(getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_chat_open_alarm))
                .setTextColor(com.quavivik.ralnotor.live.R.color.cc_uikit_white).setSubtitle(completeText)
                .setMessage(tipsText).create(getActivity());
        tipDialog.show();
        // This counts the reminder being shown, not the user confirming it.
        trackWeChatExist();
    }

    /**
     * 订阅服务号消息，订阅成功后弹出领取提示
     */
    private void subscribeWeChatAccount() {
        WeChatShareService service = ServiceLocator2.getInstance().getService(WeChatShareService.class);
        if (service != null) {
            service.setSubscribeCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean subscribed) {
                    // Only a successful subscription opens the receive dialog. A false result does
                    // nothing.
                    if (subscribed) {
                        GroupLiveFragment.this.showWeChatReceiveDialog();
                    }
                }
            });
            // The group id is passed as text along with the configured template id and scene.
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
        // The "programid" field carries the group id.
        trackWeChatClick(String.valueOf(groupId));
    }

    private void openMiniProgram(String accountId, String pagePath) {
        ServiceLocator2.getInstance().getService(WeChatShareService.class).openMiniProgram(getActivity(), accountId, pagePath);
    }

    /**
     * 按微信绑定配置选择服务号或小程序
     */
    private void bindWeChat() {
        WeChatBindService bindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        if (bindService != null) {
            bindService.queryBindConfig(getActivity(), WXBindConfigModel.SCENE_LIVE_FINISH, new Function1() {
                @Override
                public Object invoke(Object result) {
                    return handleConfig((WXBindConfigModel) result);
                }

                public Unit handleConfig(WXBindConfigModel model) {
                    // A missing config shows the config error toast and stops. The return value is
                    // ignored by the caller.
                    if (model == null) {
                        ToastUtils.show(GroupLiveFragment.this.getHostContext(),
                                com.quavivik.ralnotor.live.R.string.cc_uikit_app_wechat_config_error_text);
                        return null;
                    }
                    // Any subscribe type other than mini program, including unknown ones, falls
                    // back to subscribing to the service account.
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

                public Unit handleError() {
                    ToastUtils.show(GroupLiveFragment.this.getHostContext(),
                            com.quavivik.ralnotor.live.R.string.cc_uikit_app_wechat_config_error_text);
                    return null;
                }
            });
        }
    }

    private void trackGroupChatShow(boolean sold) {
        // Tracking codes are 1 for yes and 2 for no, not 0 and 1. For example, a live, unsold room
        // sends islive=1 and issold=2.
        EventTracker2.getInstance().event(getHostContext(), "groupchat_show")
                .put("islive", Integer.valueOf(hasLecturerInfo() ? 1 : 2))
                .put("issold", Integer.valueOf(!sold ? 2 : 1)).put("groupid", Long.valueOf(groupId)).commit();
    }

    private void trackGroupChatClick() {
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
        EventTracker2.getInstance().event(getHostContext(), "live_wechat_click").put("programid", programId).commit();
    }

    private void trackWeChatReceive() {
        EventTracker2.getInstance().event(getHostContext(), "live_wechat_receive").commit();
    }

    private void trackNoticePopup(long groupId, long noticeId, int type) {
        EventTracker2.getInstance().event(getContext(), "notice_popup").put("groupid", Long.valueOf(groupId))
                .put("type", Integer.valueOf(type)).put("noticeid", Long.valueOf(noticeId))
                .put("source", "android").commit();
    }

    private int getScreenOrientation() {
        if (isActivityUnavailable()) {
            // With no usable activity this reports 1, which is SCREEN_ORIENTATION_PORTRAIT, so
            // callers treat the screen as portrait.
            return 1;
        }
        return getActivity().getRequestedOrientation();
    }

    public void handleIntent(Intent intent) {
        // needSwitchActive is re-read from every intent and defaults to false. A subject id of 0,
        // or one equal to the current group, does not re-parse the arguments.
        if (intent != null && intent.getExtras() != null) {
            long subjectId = intent.getExtras().getLong("extra_subject_id");
            needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
            if (subjectId != groupId && subjectId != 0L) {
                parseArguments(intent.getExtras());
                hideRestPage();
            }
            // This can run after re-parsing, so it switches the group that was just loaded.
            if (needSwitchActive) {
                switchActive(true);
                hideRestPage();
            }
        }
    }

    private void resumeMedia() {
        // Pending recovery takes precedence over a plain media restart. The recovery flag is
        // cleared first so the request runs once.
        GroupEnterState.instance.setInBackground(false);
        if (GroupEnterState.instance.needsRecovery()) {
            Logger3.d("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            GroupEnterState.instance.setNeedsRecovery(false);
            requestSwitchActive(groupId, false, false);
        } else if (needResumeMedia) {
            startMedia();
        }
    }

    private int getTopOffset() {
        // The default is 40dp. In portrait with video shown, the offset becomes video height +
        // 60dp when expanded, otherwise video height − 40dp. For example, at density 3 with a
        // 600px video, expanded gives 600 + 180 = 780px and collapsed gives 600 − 120 = 480px.
        int height = DensityUtils.dp2px(getActivity(), 40.0F);
        if (!isLandscape(getActivity().getRequestedOrientation()) && isVideoShown) {
            Rect rect = livePresenter.getVideoRect(getActivity().getRequestedOrientation());
            if (isExpanded) {
                height = rect.height() + DensityUtils.dp2px(getActivity(), 60.0F);
            } else if (isVideoShown) {
                height = rect.height() - DensityUtils.dp2px(getActivity(), 40.0F);
            }
        }
        return height;
    }

    private String getStopLiveTip(TGroupRemindStopLiveVo vo) {
        // Without restrict info the default tip is used instead of the formatted restrict time.
        return vo != null && vo.getRestrictInfo() != null
                ? getHostContext().getResources()
                .getString(com.quavivik.ralnotor.live.R.string.live_limit_stop_live_format_tip,
                vo.getRestrictInfo().formatRestrictTime(vo.getRestrictInfo().getRestrictFrom()))
                : getHostContext().getResources().getString(com.quavivik.ralnotor.live.R.string.live_limit_stop_live_default_tip);
    }

    @Override
    public void onReload() {
        EventHelper helper = eventHelper;
        if (helper != null) {
            // reload takes an int, so groupId is narrowed here. Auto-rotate is re-enabled whether
            // or not a helper exists.
            helper.reload((int) groupId);
        }
        setAutoRotate(true);
    }

    /**
     * 用户全屏是否受限
     */
    private boolean ship(int userId) {
        // The order matters. The current speaker is never restricted, and a user in the mic or
        // hand-up list always is, even with room permission. Otherwise room permission lifts the
        // restriction, and only then does the voice setting decide.
        if (userId == CallStateChecker.getInstance().getSpeakerId(groupId)) {
            return false;
        }
        MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
        if (listFragment != null && listFragment.containsUser(userId)) {
            return true;
        }
        if (hasRoomPermission()) {
            return false;
        }
        return !isVoiceAllowed();
    }

    private boolean isVoiceAllowed() {
        ActivityInfo info = GroupCacheManager.instance.getActivityInfo(Long.valueOf(groupId));
        // A missing ActivityInfo counts as voice not allowed.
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
        WareFragment.Type type = this.wareType;
        boolean isMediaCourseOnTop;
        if (type != null) {
            // A desktop or file ware counts as media course on top. Only when no ware type is
            // known does the room state decide.
            if (type != WareFragment.Type.desktop && this.wareType != WareFragment.Type.file) {
                isMediaCourseOnTop = false;
            } else {
                isMediaCourseOnTop = true;
            }
        } else {
            isMediaCourseOnTop = noticeHelper.getRoomState().isMediaCourse();
        }
        Logger3.e("MultiVideo", "isMediaCourseOnTop= " + isMediaCourseOnTop);

        TGroupVideoVisibleVo mTGroupVideoVisibleVo = new TGroupVideoVisibleVo();
        mTGroupVideoVisibleVo.setSwitchUsrId(switchUserId);
        mTGroupVideoVisibleVo.setVideoVisible(videoVisible);
        mTGroupVideoVisibleVo.setMediaCourseOnTop(isMediaCourseOnTop);
        ProxyFactory.getInstance().getLiveProxy().notifyVideoVisible(mTGroupVideoVisibleVo);
        // A hidden video removes the container from layout (GONE), not just from view.
        videoContainer.setVisibility(videoVisible ? View.VISIBLE : View.GONE);

        List<ContentItem> mLists = noticeHelper.getContentItems();
        for (int i = 0; i < mLists.size(); i++) {
            ContentItem mContentItem = mLists.get(i);
            if (mContentItem != null) {
                ContentInfo mInfo = mContentItem.getContentInfo();
                if (mInfo != null) {
                    View mView = getContentView(mInfo);
                    if (mView != null) {
                        // While video is visible, only the view belonging to switchUserId stays
                        // draggable. Every other content view is locked.
                        if (!videoVisible) {
                            DragView.setLocked((ViewGroup) mView, true);
                            continue;
                        }
                        boolean isSwitchUser = mInfo.userID == switchUserId;
                        DragView.setLocked((ViewGroup) mView, !isSwitchUser);
                    }
                }
            }
        }
    }

    private boolean isValidMicState(int status) {
        // Only mic states 0 to 4 are accepted. For example, -1 and 5 return false.
        return status == 2
                || status == 1
                || status == 4
                || status == 3
                || status == 0;
    }

    /**
     * Required by the listener interface. Video invitations are not handled in this method.
     */
    @Override
    public void onInviteVideo(TGroupInviteVideoVo result) {}

    /**
     * Required by the listener interface. The rotating flag is ignored here.
     */
    @Override
    public void onFlagChanged(boolean rotating) {}

    /**
     * 横屏或反向横屏
     */
    public boolean isLandscape(int orientation) {
        // Only the fixed landscape values count: 0 is SCREEN_ORIENTATION_LANDSCAPE and 8 is
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE. Sensor and user landscape requests return false.
        return orientation == 8 || orientation == 0;
    }

    // The room's own steps its parts call by these names.

    private void applyLiveStatus(int status, boolean reset) {
        liveStatus = status;
        if (reset) {
            updateUIByActivateStatus(false);
        }
    }

    private void checkRatingOpened(ResultCallback callback) {
        String languageCode = AccountSdk.getInstance().isLoggedIn() ? ConfigStrings.getInstance().getLanguageCode() : "";
        ProxyFactory.getInstance().getRatingProxy().checkRating(languageCode, false, getActiveContentId(), callback);
    }

    /** A rating due (state 2) waits for the room to start. */
    private boolean checkRatingState(int state) {
        return state == 2;
    }

    private boolean destroyed() {
        return liveMessageHelper != null && liveMessageHelper.isShowing();
    }

    /** A relayed audio has no picture: the room plays it as a call. */
    private void enterRelayAudioMode() {
        configureAudioMode();
    }

    private void exitRelayAudioMode() {
        setMediaVolumeStream();
    }

    /** The user may no longer write on the whiteboard. */
    private void exitWbMode() {
        if (drawTextEditView != null) {
            drawTextEditView.hideKeyboard();
            drawTextEditView.setVisibility(View.GONE);
        }
        if (controlFragment != null) {
            controlFragment.resetControls();
        }
    }

    private Context getAttachedContext() {
        return getAppContext();
    }

    Context getHostContext() {
        return getAppContext();
    }

    private Context requireHostContext() {
        return requireContext();
    }

    private int getCurrentUserId() {
        return getLoginUserId();
    }

    private int getOrientation() {
        return getRequestedOrientationSafe();
    }

    private int getRequestedOrientationSafe() {
        return getActivity() == null ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : getActivity().getRequestedOrientation();
    }

    private boolean isLandscapeOrientation(int orientation) {
        return orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private boolean isSpecialStatus(int orientation) {
        return isLandscapeOrientation(orientation);
    }

    /** Landscape is taken only on a tablet or in full screen. */
    private boolean isOrientationAllowed(int orientation) {
        return isLandscapeOrientation(orientation);
    }

    private List<WareHandler> getWareHandlers() {
        return new ArrayList<WareHandler>(getWareList());
    }

    private boolean hasAnswerSheet() {
        return toolPanelView != null && toolPanelView.hasAnswerSheet();
    }

    /** The lecturer and the users on the mic speak. */
    private boolean hasSpeakPermission(int userId) {
        return isLecturerUser(userId) || micListFragment != null && micListFragment.isOnMic(userId);
    }

    private void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    private void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showRelayVideo() {
        WareFragment relay = wareFragments.get(WareFragment.Type.relay_video.name());
        if (relay != null && relay.getContentView() != null) {
            relay.getContentView().setVisibility(View.VISIBLE);
        }
    }

    private void hideRelayVideo() {
        WareFragment relay = wareFragments.get(WareFragment.Type.relay_video.name());
        if (relay != null && relay.getContentView() != null) {
            relay.getContentView().setVisibility(View.GONE);
        }
    }

    private boolean isActivityUnavailable() {
        return getActivity() == null || isActivityFinished();
    }

    private boolean isChatLimited() {
        return !isSpeakAllowed();
    }

    private boolean isSpeakAllowed() {
        return speakAllowed && !CallStateChecker.getInstance().isMuted(groupId);
    }

    private void updateSpeakPermission(boolean allowed) {
        if (sendMsgView != null) {
            sendMsgView.setIsAllowChat(allowed);
        }
        if (chatFragment != null) {
            chatFragment.setSilenced(!allowed);
        }
    }

    private boolean isFullScreenLive() {
        return isFullScreen;
    }

    private boolean isHandOrMicEnabled() {
        return active && !isSelfLecturer();
    }

    private boolean isInputPanelHidden() {
        return !keyboardShowing && !panelShowing;
    }

    private boolean isLecturer() {
        return isSelfLecturer();
    }

    /** The user's own live from the phone plays. */
    private boolean isRecordPlaying() {
        return livePreviewView != null && livePreviewView.isPlaying();
    }

    /** The user gives the group's live now. */
    private boolean isSelfLiving() {
        return isSelfLecturer() && isGroupLiving();
    }

    private boolean isGroupLiving() {
        ActivityInfo info = GroupCacheManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        return info != null && info.getActivityState() == 1;
    }

    /** The live's content id ("" before the live names one). */
    private String getLiveId() {
        return contentId == null ? "" : contentId;
    }

    private boolean isVideoLocked() {
        return isLocked;
    }

    /** Sets the group's media up (the user agreed to mobile data, or is on Wi-Fi). */
    private void loadLive(long groupId, boolean allowMobile, boolean fromMic) {
        CallStateChecker.getInstance().setRestrictedMode(!allowMobile);
        GroupEnterState.INSTANCE.prepareMedia(getAppContext(), groupId, 0L, 0);
    }

    private void logGroupChatClick() {
        EventTracker2.getInstance().event(getAppContext(), "live_group_chat_click").put("groupid", groupId).send();
    }

    private void logNoticePopup(long groupId, long noticeId, int noticeType) {
        EventTracker2.getInstance().event(getAppContext(), "live_notice_popup").put("groupid", groupId)
                .put("noticeid", noticeId).put("noticetype", noticeType).send();
    }

    private void logShowEvent(boolean sale) {
        EventTracker2.getInstance().event(getAppContext(), sale ? "live_sale_show" : "live_entrance_show")
                .put("groupid", groupId).send();
    }

    private void onFullscreenEntered() {
        hideInputPanels();
    }

    /** The group's live went on air: the room shows it. */
    private void onGroupStartLive() {
        refreshLiveTopic();
        onActiveStateChanged(1);
    }

    /** The room left the screen: the media knows it runs in the background. */
    private void onLiveStop() {
        GroupEnterState.INSTANCE.setInBackground(true);
    }

    /** The live's state changed (1 on air): the bar, the lookup and the room follow. */
    public void onLiveStateChanged(int state) {
        boolean start = state == 1;
        groupLiving = start;
        GroupLiveLookup groupLiveLookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (groupLiveLookup instanceof GroupLiveLookupImpl) {
            ((GroupLiveLookupImpl) groupLiveLookup).onLiveStateChanged(groupId, start);
        }
        refreshLiveTopic();
    }

    private void onMicUserJoined(int userId, TGroupMicAndHandUpItemVo item) {
        onWbAuthorized(userId, null);
    }

    private void onMicUserLeft(int userId, int operatorId, TGroupMicAndHandUpItemVo item) {
        onWbAuthorizationRevoked(userId, operatorId, null);
    }

    private void parseArguments(Bundle args) {
        long id = args.getLong("extra_subject_id");
        if (id != 0 && id != groupId) {
            switchGroup(id);
        }
    }

    private void refreshControls() {
        if (controlFragment != null) {
            controlFragment.refresh();
        }
    }

    private void refreshLayers(boolean relayout) {
        changeCourseContent(isLandscape(getOrientation()), relayout && !videoListShown);
    }

    private void refreshLiveState() {
        updateGroupActiveInfo();
        refreshLiveTopic();
    }

    private void refreshActivityInfo() {
        refreshLiveState();
        updatePausedView();
    }

    private void registerLiveObservers() {
        registerObservers();
    }

    private void unregisterLiveObservers() {
        unregisterObservers();
    }

    private void reportOrientation(String orientation) {
        trackOrientation(orientation);
    }

    private void resetActivateState() {
        if (micAndHandUpFragment != null) {
            micAndHandUpFragment.reset();
        }
        setInputLocked(true);
    }

    private void resetLiveViewsForGroup() {
        clearLiveViews();
    }

    private void resetWbAuthorization() {
        if (micListFragment != null) {
            micListFragment.setAuthorizedUser(0);
        }
        for (WareHandler ware : getWareHandlers()) {
            ware.setWbAuthorized(false);
        }
    }

    /** Back in front: media that broke while away joins again. */
    private void resumeMediaIfNeeded() {
        GroupEnterState.INSTANCE.setInBackground(false);
        if (GroupEnterState.INSTANCE.needsRecovery()) {
            GroupEnterState.INSTANCE.setNeedsRecovery(false);
            GroupEnterState.INSTANCE.reload(getAppContext(), groupId);
        }
    }

    private void setBoardVisible(boolean visible) {
        WareFragment board = wareFragments.get(WareFragment.Type.white_board.name());
        if (board != null && board.getContentView() != null) {
            board.getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A locked input takes no text. */
    private void setInputLocked(boolean locked) {
        if (sendMsgView != null) {
            sendMsgView.setIsAllowChat(!locked && isSpeakAllowed());
        }
    }

    private void setMicAndHandUpVisible(boolean visible) {
        if (bottomView != null) {
            bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setVideoListVisible(boolean visible) {
        videoListShown = visible;
        View list = loadingView == null ? null : loadingView.findViewById(R.id.sub_video_list_container);
        if (list != null) {
            list.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private int selectedPropsId;

    /** Without a headset the mic needs the live's permissions, then a headset is advised. */
    private void requestLivePermissions() {
        requestLivePermissions(new PermissionListener() {
            @Override
            public void permissionGranted() {
                showHeadsetConfirmDialog();
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    private boolean isFullScreenOrientation(int orientation) {
        return isLandscapeOrientation(orientation);
    }

    /** The content areas follow the screen's full-screen state. */
    private void setFullscreenState(boolean fullScreen) {
        isFullScreen = fullScreen;
        updateWareFragments(fullScreen);
    }

    private void setSelectedPropsId(int propsId) {
        selectedPropsId = propsId;
    }

    private UserScoreVo getScoreInfo() {
        return userScore;
    }

    /** The prop can't be given from the score: it is bought. */
    private void showRechargeDialog(UserScoreVo score, String propsId) {
        requestPayOrder("1", propsId);
    }

    private void sendProps(PropsVo props) {
        requestPayOrder("1", String.valueOf(props.getPropsId()));
    }

    private boolean shouldShowBottomView() {
        return active && !isSelfLecturer() && !entranceHidden;
    }

    private boolean canShowInput() {
        return active;
    }

    private void showApplyRefused() {
        ToastUtils.makeText(getAppContext(), getAppContext().getString(R.string.live_apply_join_group_fail),
                Toast.LENGTH_SHORT).show();
    }

    /** The lecturer's controls (1 on air). */
    private void showLecturerPanel(int state) {
        showControlFragment(state);
    }

    private void showLiveDuration(int seconds) {
        if (controlFragment != null) {
            controlFragment.setStatusText(DurationFormatter.formatDuration(seconds));
        }
    }

    /** Puts a minimised timer back in its place for the current orientation. */
    private void showRectTimer() {
        if (toolPanelView != null) {
            toolPanelView.onOrientationChanged(getRequestedOrientationSafe());
        }
    }

    /** The lecturer goes on air from the phone. */
    private void startLive() {
        if (GroupEnterState.INSTANCE.prepare(getAppContext(), groupId, 0L, 0)) {
            GroupEnterState.INSTANCE.start(groupId);
        }
    }

    private void switchToActiveRoom(boolean autoStart) {
        requestSwitchActive(groupId, false, autoStart);
    }

    /** 1 the course in front, 2 the videos. */
    private void switchViewMode(int mode) {
        videoLayoutMode = mode;
        changeCourseContent(isLandscape(getOrientation()), mode == 1);
    }

    private void updateBanner() {
        refreshSignCourseBanner();
    }

    private void updateMediaLayout() {
        changeCourseContent(isLandscape(getOrientation()), !videoListShown);
    }

    private void updateModeState(WBPaintMode mode, int colorRes) {
        applyPaintStyle(mode, colorRes);
    }
}
