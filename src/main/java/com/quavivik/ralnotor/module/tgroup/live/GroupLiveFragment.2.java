/*
 * Holds the state and the listener objects of a group live-room fragment, which react to
 * connection, login and kickoff events and to server notifications about the group's live session,
 * rest breaks, top tools, video queue, silent users, whiteboard authorization, invites and content
 * protection. Most notification handlers first drop payloads for another group by comparing
 * against `groupId`, and many return early once the hosting activity is finishing. Handlers then
 * either update shared flags such as `onStage`, `invited`, `isLiveJoined` and `currentWareType`,
 * or forward to child fragments and helpers (`micAndHandUpListFragment`, `videoListFragment`,
 * `contentManager`, `roomEventHelper`). Some handlers hop to the main thread through
 * `MainThreadDispatcher` before touching views. Preview, banner, props and click listeners tie the
 * UI widgets back to the fragment's own methods.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupLiveBannerView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.ralnotor.widget.TimeCountDownView;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import o.AccountListener;
import o.AccountSdk;
import o.ApiFactory;
import o.ApiHeaderProvider;
import o.BannerHelper;
import o.BridgeHelper;
import o.CallStateChecker;
import o.Callback;
import o.CallbackWrapperFactory;
import o.ChatEventHelper;
import o.ChatListener;
import o.ClickUtils;
import o.ConfigManager;
import o.CoursewareListener;
import o.DeviceUtils;
import o.EventHelper;
import o.EventLogger;
import o.FlowManager;
import o.GiftListener;
import o.GroupCacheManager;
import o.GroupEnterState;
import o.InviteListener;
import o.LifecycleHelper;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveObserver;
import o.LiveStateListener;
import o.LogHelper;
import o.LogUtils;
import o.LogoutListener;
import o.MainThreadDispatcher;
import o.MediaStopCallback;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.NoticeApi;
import o.NoticeHelper;
import o.PayPermissionChecker;
import o.ProxyFactory;
import o.RecordHelper;
import o.ResourceReleaser;
import o.ResultCallback;
import o.RoomEventHelper;
import o.RoomInfoHolder;
import o.RoomObserver;
import o.ScoreListener;
import o.SessionManager;
import o.ToastUtils;
import o.ToolListener;
import o.UserEventListener;
import o.WareListener;
import o.WbAuthorizeConverter;
import o.WidgetListener;
import o.dvt;

/**
 * The fragment implements many listener interfaces so it can register itself with the presenter,
 * helpers and child fragments. The field listeners below mostly check the group and activity
 * state, then delegate to the fragment's own methods such as `switchLive`, `setPageActive`,
 * `resetLiveState` and `hideRestPage`.
 */
public class GroupLiveFragment extends AbstractFragment implements
		LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener, MicListener, UserEventListener,
		Observer, RoomObserver, View.OnClickListener, LiveStateListener, LiveActionListener, ChatEventHelper.Listener,
		CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener,
		MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener,
		CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {
	/**
	 * Read when the connection breaks, to decide whether media must be paused, and when the
	 * preview is shown, to decide whether sharing stays visible.
	 */
	private boolean isLiveJoined;
	private TGroupStopLiveExtraInfo stopLiveExtraInfo;
	private VoiceDialog secondaryVoiceDialog;
	private LinearLayout voiceDialogContainer;
	private ModelCallback modelCallback;
	private SessionManager propsListDialog;
	private View topBar;
	private ContentSecurityView contentSecurityView;
	private VideoListFragment videoListFragment;
	RoomInfoHolder roomInfoHolder;
	private DrawTextEditView drawTextEditView;
	private boolean fullScreen;
	private SecurityView securityView;
	private View contentView;
	private MicAndHandUpListFragment micAndHandUpListFragment;
	private TimeCountDownView timeCountDownView;
	/**
	 * Holds the last count pushed by `micCountSource`; a zero is stored but never forwarded to the
	 * list fragment.
	 */
	private int viewerCount;
	private View restView;
	private ControlFragment controlFragment;
	ChatFragment chatFragment;
	private TextView titleTextView;
	private AnswerFragment answerFragment;
	private View previewCover;
	/**
	 * Set by `topToolObserver` from the tool id; its ordinal picks the matching
	 * `ContentInfo.Type`.
	 */
	private WareFragment.Type currentWareType;
	private LiveSaleView liveSaleView;
	private View operatorOfflineView;
	private GroupLiveBannerView bannerView;
	/**
	 * Passed to the flower send animator as the number of flowers when the flower prop is clicked.
	 */
	private int flowerCount;
	private LinearLayout videoPreviewContainer;
	private EventHelper eventHelper;
	/**
	 * Notifications carry their own group id, and handlers compare it with this value, so events
	 * for other groups are ignored.
	 */
	long groupId;
	private VoiceDialog voiceDialog;
	private TextView tipTextView;
	private View headerView;
	/**
	 * Receives the content type chosen from the top tool and the video queue updates.
	 */
	private NoticeHelper contentManager;
	private RoomEventHelper roomEventHelper;
	private SendMsgViewV2 sendMsgView;
	private View emptyView;
	private LivePresenter livePresenter;
	private RecordHelper remindStopDialog;
	private ImageView previewImageView;
	private GroupAnnouncementDialog announcementDialog;
	private View floatingView = null;

	private final String TAG = "GroupLiveFragment";

	/**
	 * Set to true by the mic and video invite observers, and only while the user is not on stage.
	 */
	private boolean invited = false;

	private boolean firstLoad = true;

	private boolean entered = false;

	private boolean mediaReady = false;

	private boolean landscape = false;

	private Map<String, WareFragment> wareFragments = new HashMap<>();

	private String orientation = "portrait";

	private int currentTab = 0;

	private int videoLayoutMode = 2;

	private boolean pageActive = false;

	/**
	 * Gates the invite observers and `dismissListener`: invites mark the page active only off
	 * stage, and a dismissed dialog reactivates the stage only on stage.
	 */
	private boolean onStage = false;

	private boolean restShowing = false;

	private ResourceReleaser resourceReleaser = new ResourceReleaser();

	/**
	 * Set to true by `flowInfoObserver` whenever a flow-close notification arrives, whatever group
	 * it names.
	 */
	private boolean groupFlowCreated = false;

	private boolean topicLoaded = false;

	/**
	 * Built during construction from a configured base URL and shared headers, so the
	 * configuration must be loaded before the fragment is instantiated.
	 */
	private NoticeApi noticeApi = ApiFactory
			.create(NoticeApi.class, ConfigManager.getInstance().getString("ct_web_url_v6"), ApiHeaderProvider.getInstance().getHeaders());

	private LifecycleHelper lifecycleHelper = ApiFactory.createService(LifecycleHelper.class);

	private boolean orientationLocked = false;

	private boolean previewing = false;

	private int lastOrientation = -1;

	private boolean liveStarted = false;

	/**
	 * The no-argument `Handler` constructor binds to the Looper of the constructing thread. The
	 * fragment therefore has to be created on a thread that has a Looper, normally the main
	 * thread.
	 */
	private Handler handler = new Handler();

	private boolean micRequested = false;

	private boolean videoRequested = false;

	private boolean firstResume = true;

	private int retryCount = 0;
	UserScoreVo userScore = null;

	/**
	 * Registered at the lowest priority, so other account listeners with higher priority are
	 * notified before this one.
	 */
	private AccountListener accountListener = new AccountListener(ListenerPriority.LOWEST) {
		@Override
		public void onLoginSuccess() {
			LogUtils.e(TAG, "登录成功状态 hideLoadingDialog");
			// Closes the loading dialog that `onConnecting` may have opened.
			hideLoadingDialog();
		}

		@Override
		public void onConnecting() {
			LogUtils.e(TAG, "connectIng -> 连接中 ....");
			// The loading dialog appears only when a network is available; with no network,
			// reconnect attempts show nothing.
			if (DeviceUtils.isNetworkAvailable(getAppContext())) {
				showLoadingDialog();
			}
			// Destroys the media flow only if `FlowManager` currently holds this group's flow,
			// leaving another group's flow untouched.
			if (FlowManager.INSTANCE.isCurrentGroup(groupId)) {
				FlowManager.INSTANCE.destroyFlow();
			}
		}

		@Override
		public void onConnectBroken() {
			LogUtils.e(TAG, "connectBroken -> 断开连接 ....");
			// Media pause flags matter only after joining the live session. Video is left running
			// when the preview is ready, so the preview keeps its picture.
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
			// `getActivity()` is only used while the activity is alive; once the connection drops,
			// the screen is allowed to turn off again.
			if (!isActivityFinished()) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			hideRestPage();
		}
	};
	/**
	 * Reacts only to the login event, switching the fragment over to the newly signed-in user.
	 */
	private LogoutListener loginListener = new LogoutListener(ListenerPriority.LOW) {
		@Override
		public void onLogin() {
			LogUtils.w("CCModuleBridge", "onAccountChanged: onLogin.");
			switchUser();
		}
	};
	/**
	 * On kickoff, a user who is living stops publishing first. If publishing was active,
	 * `resetLiveState` waits for the stop callback; otherwise stop is called without a callback
	 * and the reset runs at once. Users who are not living are reset directly.
	 */
	private LogHelper kickoffListener = new LogHelper(ListenerPriority.LOWEST) {
		@Override
		public void onKickoff() {
			if (isSelfLiving()) {
				LogUtils.d("KickoffObservable mute video and audio");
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

	/**
	 * Ignores null payloads, changes for other groups and changes that arrive after the activity
	 * is finishing, then hands the rest to `onLiveInfoChanged`.
	 */
	private Callback<GroupLiveInfoChangedVo> groupLiveInfoObserver = CallbackWrapperFactory.wrap(new Callback<GroupLiveInfoChangedVo>() {
		@Override
		public void onCallback(GroupLiveInfoChangedVo vo) {
			if (vo != null && vo.getGroupId() == groupId) {
				if (isActivityFinished()) {
					return;
				}
				onLiveInfoChanged(vo);
			}
		}
	});
	boolean liveInfoLoaded = false;

	/**
	 * Does nothing unless `voiceDialog` is set, and it clears that field itself, so a second run
	 * is a no-op. It empties the voice dialog container and resets the send view.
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

	private boolean keyboardShowing = false;

	private boolean panelShowing = false;

	private BridgeHelper bridgeHelper = null;

	private boolean groupLiving = false;

	/**
	 * The state value is not inspected; any change refreshes the activity info unless the activity
	 * is finishing.
	 */
	private Callback<Integer> activityStateCallback = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleActivityState((Integer) o1);
		}

		public void handleActivityState(Integer state) {
			if (isActivityFinished()) {
				return;
			}
			refreshActivityInfo();
		}
	};

	/**
	 * Logs the group id, or 0 for a null payload, and marks the group flow as created without
	 * checking which group it was.
	 */
	private Callback<FlowInfo> flowInfoObserver = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleFlowClosed((FlowInfo) o1);
		}

		public void handleFlowClosed(FlowInfo info) {
			LogUtils.d("CREATE_FLOW", "closeFlowNotify groupId:" + (info != null ? info.getGroupId() : 0L));
			groupFlowCreated = true;
		}
	};

	/**
	 * Handles a stop-live notice for this group. The payload is dereferenced directly, so it must
	 * be non-null.
	 */
	private Callback<TGroupStopLiveNotifyInfo> stopLiveObserver = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleStopLive((TGroupStopLiveNotifyInfo) o1);
		}

		public void handleStopLive(TGroupStopLiveNotifyInfo info) {
			if (info.getGroupId() == groupId) {
				LogUtils.d(TAG, "GroupStopLiveNotify");
				// A toast appears only when this user was living and someone else stopped the live
				// session. The text depends on whether the stop was caused by used-up time.
				if (isSelfLiving() && info.getOperatorId() != getCurrentUserId()) {
					if (info.isUseUpTimeStop()) {
						ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop_useuptime),
								Toast.LENGTH_SHORT).show();
					} else {
						ToastUtils.makeText(getAppContext(), getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop), Toast.LENGTH_SHORT).show();
					}
				}

				// The extra stop info is stored before `switchLive` runs, so it is available while
				// the live state switches off with the manager flag of the current user.
				stopLiveExtraInfo = info.getTGroupStopLiveExtraInfo();
				boolean isManager = GroupCacheManager.INSTANCE.isManager(Long.valueOf(groupId));
				switchLive(false, true, isManager);
			}

		}
	});

	/**
	 * The payload is a group id. For this group, an open discuss page gets the countdown view
	 * animated; otherwise the fragment starts the live session through `onGroupStartLive`.
	 */
	private Callback<Long> durationSource = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleDurationChanged((Long) o1);
		}

		public void handleDurationChanged(Long l) {
			if (l.longValue() == groupId) {
				if (isDiscussPageShowing()) {
					timeCountDownView.setVisibility(View.VISIBLE);
					timeCountDownView.startAnim();
				} else {
					onGroupStartLive();
				}
			}
		}
	};

	/**
	 * Dispatches on notify type: Close leaves the live room, Finish closes the activity, and
	 * OpenTypeChanged re-checks whether the current user may stay.
	 */
	private Callback<GroupNotifyInfo> groupNotifyCallback = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleGroupNotify((GroupNotifyInfo) o1);
		}

		public void handleGroupNotify(GroupNotifyInfo info) {
			if (isActivityFinished()) {
				return;
			}

			if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
				exitLiveRoom();
			} else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
				getActivity().finish();
			} else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
				// If the group is not available from the group proxy, the open-type change is
				// ignored.
				GroupVo vo = ProxyFactory.getInstance().getGroupProxy().getGroup(info.getGroupId());
				if (vo == null) {
					return;
				}
				GroupSelfInfo groupInfo = GroupCacheManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
				// Without cached self info there is no user, so the identity check below cannot
				// close the activity.
				UserInfo user = groupInfo != null ? groupInfo.getUser() : null;

				// Identities 5 and 6 may not stay once the group's open type becomes 1
				if (vo.getOpenType() == 1 && user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
					getActivity().finish();
				}

			}
		}
	});
	/**
	 * Applies only when `FlowManager` holds this group's flow. The media state is reset to 0
	 * before the flow is destroyed.
	 */
	private Callback<GroupNotifyInfo> groupNoticeSource = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleStopActivity((GroupNotifyInfo) o1);
		}

		public void handleStopActivity(GroupNotifyInfo info) {
			if (FlowManager.INSTANCE.getGroupId() == groupId) {
				LogUtils.d("CREATE_FLOW", "groupStopActivityNotify destroy flow");
				GroupEnterState.INSTANCE.setMediaState(0);
				FlowManager.INSTANCE.destroyFlow();
			}
		}
	});
	/**
	 * The payload is the viewer count. It is stored unconditionally, but pushed to the list
	 * fragment only when it is positive and the fragment exists.
	 */
	private Callback<Integer> micCountSource = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleViewerCount((Integer) o1);
		}

		public void handleViewerCount(Integer count) {
			LogUtils.d(TAG, "GroupLiveViewerCountChangeNotify onSuccess result= " + count);

			viewerCount = count;
			if (micAndHandUpListFragment != null && viewerCount > 0) {
				micAndHandUpListFragment.setViewerCount(viewerCount);
			}
		}
	};

	/**
	 * Handles two reminder styles. The announcement type adds a `GroupAnnouncementDialog` unless
	 * one is already showing. The dialog type shows a reminder dialog unless either the
	 * announcement or a previous reminder is showing, so reminders never stack.
	 */
	private Callback<TGroupRemindStopLiveVo> remindStopLiveObserver = CallbackWrapperFactory.wrap(new Callback<TGroupRemindStopLiveVo>() {
		@Override
		public void onCallback(@Nullable TGroupRemindStopLiveVo vo) {
			if (isActivityFinished()) {
				return;
			}
			if (vo != null) {
				if (vo.getType() == TGroupRemindStopLiveVo.Companion.getAnnouncementType()) {
					if (announcementDialog != null && announcementDialog.getDialog() != null && announcementDialog.getDialog().isShowing()) {
						return;
					}
					announcementDialog = new GroupAnnouncementDialog();
					announcementDialog.setAnnouncement(getStopLiveTip(vo));
					announcementDialog.setOffsetY(getTopOffset());
					// `commitAllowingStateLoss` lets the dialog be added even after the activity
					// has saved its state, where a plain commit would throw.
					getActivity().getSupportFragmentManager().beginTransaction()
							.add(announcementDialog, "GroupAnnouncementDialog").commitAllowingStateLoss();
				} else if (vo.getType() == TGroupRemindStopLiveVo.Companion.getDialogType()) {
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

	/**
	 * Remind type 1 formats the remaining stop time into the tip. Type 2 formats the countdown
	 * stop time. Any other type is only logged.
	 */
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
				if (vo.getRemindType() == 1) {
					ToastUtils.showText(getAppContext(),
							getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_remain_live_time_tip,
									Integer.valueOf(vo.getRemindStopTime())));
				} else if (vo.getRemindType() == 2) {
					ToastUtils.showText(getAppContext(),
							getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_countdown_live_time_tip,
									Integer.valueOf(vo.getCountDownStopTime())));
				} else {
					LogUtils.e(TAG, "groupRemainTimeVoNotifyCallBack[type is invalid...]");
				}
			}
		}
	});

	/**
	 * A null payload is logged and dropped; otherwise the whiteboard prompt is shown for the
	 * invite type.
	 */
	private Callback<TGroupAcceptInviteNotifyVo> acceptInviteObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleAcceptInvite((TGroupAcceptInviteNotifyVo) o1);
		}

		public void handleAcceptInvite(@Nullable TGroupAcceptInviteNotifyVo vo) {
			if (vo == null) {
				LogUtils.e(TAG, "acceptInviteNotify[result is null...]");
				return;
			}
			showWbPrompt(vo.getType());
		}
	};


	private Callback<Long> activeSubjectCallback = new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleActiveSubject((Long) o1);
		}

		// The finishing check runs before posting, and the group id is compared inside the posted
		// block on the main thread, where `refreshLiveTopic` runs.
		public void handleActiveSubject(final Long id) {
			LogUtils.d(TAG, "TGroupActiveInfoNotify");
			if (isActivityFinished()) {
				return;
			}
			MainThreadDispatcher.INSTANCE.post(new Function0<dvt>() {
				@Override
				public dvt invoke() {
					if (id.longValue() == groupId) {
						refreshLiveTopic();
					}
					return null;
				}
			});
		}
	};

	/**
	 * Notify type 1 shows the rest page for the given duration, type 2 hides it, and type 3 hides
	 * it and tells non-living users it was force-stopped. Other types are only logged.
	 */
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
				if (info.getNotifyType() == 1) {
					LogUtils.i(TAG, "rest start: duration(" + info.getRestDuration() + ")");
					showRestPage(info.getRestDuration());
				} else if (info.getNotifyType() == 2) {
					LogUtils.i(TAG, "rest stop...");
					hideRestPage();
				} else if (info.getNotifyType() == 3) {
					LogUtils.i(TAG, "rest force stop...");
					hideRestPage();
					if (!isSelfLiving()) {
						ToastUtils.showTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.live_rest_force_stop);
					}
				} else {
					LogUtils.i(TAG, "rest type: " + info.getNotifyType() + " is undefine...");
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
				LogUtils.i("GroupLiveFragmentContentPresenter_ahui4367", vo.getGroupId() + "---------" + vo.getTopToolId());
				// Maps tool id to ware type: 2 is white_board, 3 is desktop, 4 is file, 5 is
				// relay_video, and any other id, such as 1 or 0, falls back to ppt. For example,
				// id 4 makes `currentWareType` file and sends the `ContentInfo.Type` with the same
				// ordinal.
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

	/**
	 * Skips null payloads, a finishing activity, a missing content manager or a null user list
	 * before passing the switch id and users on.
	 */
	private Callback<TGroupVideoQueueNtfVo> videoQueueCallback = new Callback<TGroupVideoQueueNtfVo>() {
		@Override
		public void onCallback(@Nullable TGroupVideoQueueNtfVo vo) {
			if (vo == null || isActivityFinished()) {
				return;
			}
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

		// Needs a non-null user list and this group's id. The same silent users then go to both
		// the mic/hand-up list and the video list, whichever of them exist.
		public void handleSilentList(@Nullable TGroupSilentListNtfVo vo) {
			if (vo != null && vo.getUserIds() != null) {
				if (isActivityFinished()) {
					return;
				}
				if (vo.getGroupId() != groupId) {
					return;
				}
				LogUtils.d(TAG, "silentListNtfVoNotifyCallBack1 -> ");
				if (micAndHandUpListFragment != null) {
					micAndHandUpListFragment.setSilentUsers(vo.getUserIds());
				}
				if (videoListFragment != null) {
					videoListFragment.updateSilentUsers(vo.getUserIds());
				}
			}
		}
	};

	/**
	 * Whiteboard authorization is converted and treated as a mic user joining, keyed by the
	 * notified user id.
	 */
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

	/**
	 * The same notification type, handled here only while logged in, is treated as a mic user
	 * leaving, and it also passes the operator id.
	 */
	private Callback<TGroupWBAuthorizeNotify> wbAuthorizeListener = CallbackWrapperFactory.wrap(new Callback() {
		@Override
		public void onCallback(Object o1) {
			handleWbAuthorizeListener((TGroupWBAuthorizeNotify) o1);
		}

		public void handleWbAuthorizeListener(TGroupWBAuthorizeNotify notify) {
			if (!AccountSdk.getInstance().isLogin()) {
				return;
			}
			if (notify != null) {
				onMicUserLeft(notify.getUserID(), notify.getOperatorId(), WbAuthorizeConverter.convert(notify));
			}
		}
	});

	/**
	 * Any mic invite marks the page active while off stage; unlike the video invite, the payload
	 * is not checked against the current user.
	 */
	Callback<TGroupInviteMicNotifyVo> inviteMicObserver = new Callback<TGroupInviteMicNotifyVo>() {
		@Override
		public void onCallback(TGroupInviteMicNotifyVo vo) {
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
			// Only acts when the affected user's uid equals the logged-in user's id.
			if (vo.getAffectedUser().getUid() == AccountSdk.getInstance().getUserId()) {
				if (!onStage) {
					invited = true;
					setPageActive(true);
				}
			}
		}
	};

	/**
	 * Shows the operator-offline overlay while the operator is offline and hides it when the
	 * operator is online.
	 */
	Callback<LiveOperatorStateVo> operatorStateObserver = new Callback<LiveOperatorStateVo>() {
		@Override
		public void onCallback(LiveOperatorStateVo vo) {
			operatorOfflineView.setVisibility(vo.isOnline() ? View.GONE : View.VISIBLE);
		}
	};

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
				LogUtils.d(TAG, "onCopyRightNtf --> data is null");
			}
		}
	};

	/**
	 * The Boolean value is ignored; any notification schedules `resumeMediaIfNeeded` on the main
	 * thread.
	 */
	private Callback<Boolean> boolObserver = new Callback() {
		@Override
		public void onCallback(@Nullable Object o1) {
			handleBoolean((Boolean) o1);
		}

		public void handleBoolean(@Nullable Boolean b) {
			MainThreadDispatcher.INSTANCE.post(new Function0<dvt>() {
				@Override
				public dvt invoke() {
					resumeMediaIfNeeded();
					return null;
				}
			});
		}
	};
	private boolean dialogShowing = false;
	/**
	 * Ignores null views and rapid repeated clicks. Only `MicVoiceProgressView` clicks are
	 * handled, by opening the user action for the media user that the view shows.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			if (ClickUtils.isFastClick()) {
				return;
			}
			LogUtils.d(TAG, "personalHeadClick");
			if (v instanceof MicVoiceProgressView) {
				MicVoiceProgressView personalHeadImageView = (MicVoiceProgressView) v;
				handleUserClick(personalHeadImageView.getMediaUser(), 2);
			}
		}
	};

	/**
	 * Shows or hides the banner from the flag, and records a banner impression for this group only
	 * when it becomes visible. It returns null to satisfy `Function1`.
	 */
	private Function1<Boolean, Object> bannerShowCallback = new Function1() {
		@Override
		public Object invoke(Object o1) {
			return handleBannerShow((Boolean) o1);
		}

		public Object handleBannerShow(Boolean b) {
			bannerView.setVisible(b.booleanValue() ? View.VISIBLE : View.GONE);
			if (b) {
				BannerHelper.INSTANCE.onBannerShown(getAppContext(), groupId, false);
			}
			return null;
		}
	};

	private LivePreviewView.Listener previewListener = new LivePreviewView.Listener() {
		@Override
		public VideoView createVideoView(TGroupMediaUserVo vo, Context context) {
			// Video views are created and released through `eventHelper`, keyed by the media
			// user's type, so creation and removal must use the same type and uid.
			return eventHelper.createVideoView(vo.getType(), vo, context);
		}

		@Override
		public void onVideoRemoved(TGroupMediaUserVo vo) {
			eventHelper.releaseVideoView(vo.getType(), vo.getUid());
			// Only the first child is released, since `onVideoAttached` keeps at most one view in
			// the container.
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
			// Replaces whatever was attached; -1 for both sizes is `MATCH_PARENT`, so the video
			// fills the container.
			videoPreviewContainer.addView(videoVoiceView, new ViewGroup.LayoutParams(-1, -1));
		}

		// Entering preview hides chat input, shows control tab 0 and puts the room helper in
		// preview mode. Share stays visible only if joined, switching is hidden, and the menu
		// stays only for the living user; `refresh` applies these flags together.
		@Override
		public void onPreviewShown() {
			if (chatFragment != null) {
				chatFragment.setInputVisible(false);
			}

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

		// Leaving preview restores share, switch and menu, hides the preview image and makes the
		// page active. A preview reset follows the same path.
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
			onPreviewHidden();
		}

		@Override
		public void onVolumeChanged(int volume) {
		}
	};

	private boolean bannerShown = false;

	/**
	 * When a dialog closes during a live session while the user is on stage, the stage is made
	 * active again.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (isGroupLiving() && onStage) {
				setStageActive(true);
			}
		}
	};

	/**
	 * Forwards to the fragment's own `onLiveStateChanged`, so this separate object can be
	 * registered where the fragment itself is not.
	 */
	private LiveCallback liveCallback = new LiveCallback() {
		@Override
		public void onLiveStateChanged(int state) {
			GroupLiveFragment.this.onLiveStateChanged(state);
		}
	};

	private SessionManager.OnPropsClickListener propsClickListener = new SessionManager.OnPropsClickListener() {
		@Override
		public void onFlowerClicked(FlowerView2 view) {
			// The flower animation runs only for an enabled view with an animator. It then resets
			// the selected props id to 0.
			if (view != null && view.getSendAnimator() != null && view.isEnabled()) {
				view.getSendAnimator().setCount(flowerCount);
				view.getSendAnimator().start();
				setSelectedPropsId(0);
			}
			LogUtils.d("PropsListDialog", "onFlowerClicked");
		}

		// A logged-out user is sent to login and the click stops there. A living user is warned
		// about gifting to themselves, but the flow continues. Fast repeat clicks stop here, and a
		// null prop only reaches the log.
		@Override
		public void onPropsClicked(int position, final PropsVo props) {
			if (!AccountSdk.getInstance().isLogin()) {
				AccountSdk.getInstance().login(getActivity(), false, null);
				return;
			}
			if (isSelfLiving()) {
				ToastUtils.showText(getAppContext(),
						getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_gift_to_myself_tip));
			}
			if (ClickUtils.isFastClick()) {
				LogUtils.d(TAG, "interrupt repeated clicks when paying ");
				return;
			}
			if (props != null) {
				setSelectedPropsId(props.getPropsId());
				// Props are sent only with a live id and a living group; otherwise a not-live tip
				// is shown. The pay permission check then decides between sending, which closes
				// the props dialog, and offering a recharge for this prop.
				if (!TextUtils.isEmpty(getLiveId()) && isGroupLiving()) {
					PayPermissionChecker.getInstance().check(getActivity(), "1003", new ResultCallback() {
						@Override
						public void onSuccess(Object o1) {
							handlePermission((Boolean) o1);
						}

						public void handlePermission(Boolean granted) {
							// The permission result can arrive after the activity is finishing, in
							// which case it is dropped.
							if (isActivityFinished()) {
								return;
							}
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
			LogUtils.d("PropsListDialog",
					"position:" + position + "; name :" + (props != null ? props.getName() : "null"));
		}
	};

	private EventLogger eventLogger = new EventLogger() {
		@Override
		public boolean isCameraBlocked() {
			// Reports the camera as blocked, with a toast, when another call state occupies the
			// camera.
			if (CallStateChecker.getInstance().isCameraOccupied()) {
				ToastUtils.showTextRes(getAppContext(), com.quavivik.ralnotor.live.R.string.cc_core_camera_commandeered);
				return true;
			}
			return false;
		}
	};

	/**
	 * Android re-creates fragments through this public no-argument constructor, so it must stay
	 * and take no parameters.
	 */
	public GroupLiveFragment() {
		// All state is set up by the field initializers above
	}

}
