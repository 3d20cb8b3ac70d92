package com.quavivik.ralnotor.group.ui.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupDiscussInfo;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.api.promote.model.PromoteContentType;
import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputData;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputServerExtendData;
import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.ProgramReverseNtfVo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesHorizontalDelegate;
import com.quavivik.ralnotor.group.ui.content.message.GroupContentMessageShowVo;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLiveStatus;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;
import com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentActionBarView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentBottomView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentHeaderView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentLinearLayoutManager;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentMessageNotifyView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupFileGuideView;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.TimeCountDownView;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.expandablerecyclerview.ViewProvider;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;
import com.quavivik.social.sdk.SocialSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o.AppConfig;
import shared.ConfigManager;
import o.RichTextOutputHolder;
import o.DensityUtils;
import o.StatusBarUtils;
import shared.CollectionUtils;
import o.ContentUtils;
import o.PageStack;
import o.RxSchedulers;
import o.ResourceReleaser;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import o.ExpandableContentAdapter;
import o.ExpandableGroupBean;
import o.ContentActionListener;
import o.ContentMoreListener;
import o.ContentGroupClickListener;
import o.ContentChildListener;
import o.ShareUrlProvider;
import o.ContentPageListener;
import o.ProgramListGroupBean;
import o.ContentExpandListener;
import o.EmptyBean;
import o.LoadErrorBean;
import o.LoadingBean;
import o.GroupInfoBean;
import o.SeriesStatusBean;
import o.SpacerBean;
import o.ProgramItemBean;
import o.RecommendBean;
import o.ErrorStatusBean;
import o.SingleSeriesBean;
import o.GroupOpenHelper;
import o.LiveStatusModel;
import o.RecommendPageResult;
import o.PageResult;
import o.DistributionDialog;
import o.PromoteHintStore;
import o.ApiFactory;
import o.ApiHeaderProvider;
import o.RequestTransformer;
import o.ErrorCallback;
import o.ScreenUtils;
import o.OpenGroupResult;
import o.GroupEnterState;
import o.GroupCacheManager;
import o.AccountHelper;
import o.CallbackWrapperFactory;
import o.ObserverRegistry;
import o.EventTracker2;
import o.ConfigStrings;
import o.RecordHelper;
import o.AccountSdk;
import o.MainThreadScheduler;
import o.DateUtils;
import o.LoginCallbackHolder;
import o.GroupMessageSender;
import o.CommonDialogFactory;
import o.DialogCallback;
import o.AlertDialogBuilder;
import o.AccountListenerHub;
import o.LogoutListener;
import o.BoardChangeInfo;
import o.DeviceUtils;
import util.ClickUtils;
import o.ActivityLifecycleHelper;
import o.LiveDataObserver;
import o.BoardChangeEvent;
import o.GroupLiveLookup;
import o.JsonParser;
import o.CenterDialogBuilder;
import o.Logger3;
import o.WeChatBindService;
import o.ToastUtils;
import o.GroupEventObservable;
import o.GroupStatusObservable;
import o.GroupUnreadObservable;
import o.LiveEvent2;
import o.CallStateChecker;
import o.ProgramNotifyObservable;
import o.MessageSyncHelper;
import o.UserKickObservable;
import o.ChatPermissionHelper;
import o.ProxyFactory;
import o.GroupDismissObservable;
import o.GroupPowerObservable;
import o.NoticeObservable;
import o.NoticeApi;
import o.PromoteApi;
import o.MainThreadDispatcher;
import o.GroupCacheClearer;
import o.ServiceLocator2;
import android.arch.lifecycle.ViewModelProviders;
import o.BooleanCallback;
import o.ContentRefreshEvent;
import o.AutoDisposeHelper;
import o.GroupPostNavigator;
import o.GroupOpenNavigator;
import o.LiveRoomLauncher;
import o.GroupRouter;
import o.GroupExitNavigator;
import o.WeChatShareService;
import o.GroupOpenTypeCodes;
import o.AppConfig3;
import o.RichTextRequestCodes;
import o.ShareConstants;
import o.ResultCallback;
import o.Callback;
import o.IoScheduler;

/**
 * 群组内容页视图
 */
public class GroupContentFragment extends AbstractFragment implements
        ExpandableContentAdapter.ItemListener,
        BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<ExpandableGroupBean, GroupProgramListItemVo>,
        ShareUrlProvider,
        // 顶部头布局点击事件
        GroupContentHeaderView.ActionListener,
        // 倒计时
        TimeCountDownView.TimeCountDownListener,
        // 按钮
        View.OnClickListener,
        // ActionBar
        GroupContentActionBarView.ActionListener,
        // 群组详情数据变更
        Observer,
        GroupOpenHelper.Listener,
        // 消息提醒
        GroupContentMessageNotifyView.NotifyListener,
        ContentGroupClickListener,
        ContentExpandListener,
        // 群组操作的底部按钮点击
        GroupContentBottomView.BottomClickListener,
        ContentChildListener,
        GroupContentItemSeriesHorizontalDelegate.SeriesListener,
        ContentActionListener,
        ContentMoreListener,
        // 加载更多
        OnLoadMoreListener,
        ContentPageListener {

    /**
     * Tag for this fragment's debug log lines; some methods log under other tags such as
     * "GROUP_NOTICE".
     */
    private static final String TAG = "GroupContentFragment";

    /**
     * Argument key for the group id; onCreate falls back to 0 when it is absent.
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Argument key for the flag that keeps the page from jumping into a running live room or group
     * chat on its own.
     */
    private static final String EXTRA_GROUP_CONTENT_FORBID_AUTO_JOIN_LIVE = "group_content_forbid_auto_join_live";

    /**
     * 加载的条目
     */
    private List<ExpandableGroupBean> items = new ArrayList<>();

    /**
     * 切换课程后，跳转到的位置
     */
    private static final int SCROLL_TARGET_POSITION = 12;

    /**
     * 群组内容页面的控件
     */
    private GroupContentHeaderView headerView;

    /**
     * 内容列表
     */
    private LoadMoreRecyclerView recyclerView;

    /**
     * 底部操作按钮
     */
    private GroupContentBottomView bottomView;

    /**
     * Overlay that explains the mode switch; shown only through updateHeaderVisibility and hidden
     * for good once tapped.
     */
    private RelativeLayout changeModeGuideLayout;

    private Dialog errorDialog;

    private Dialog noticeDialog;

    /**
     * 内容适配器
     */
    private ExpandableContentAdapter contentAdapter;

    private GroupContentActionBarView actionBarView;

    private GroupContentMessageNotifyView messageNotifyView;

    private GroupFileGuideView fileGuideView;

    /**
     * Number of header rows the adapter puts in front of items. An adapter position is the list
     * index plus this count, so with the one header added in initRecyclerView, items index 4 is
     * adapter position 5.
     */
    private int headerCount;

    /**
     * 子列表页加载更多的页码
     */
    private int nextOffset;

    /**
     * 群组ID
     */
    private long groupId;

    /**
     * Holds the open-group subscription; cleared in onDestroy.
     */
    private ResourceReleaser disposables = new ResourceReleaser();

    // 直播倒计时的UI
    private RelativeLayout timeDownLayout;
    private TimeCountDownView countDownView;

    /**
     * Stays null until a live start or stop arrives while this page is not the top activity. Its
     * changed flag makes onResume reload the course list.
     */
    private LiveStatusModel liveStatusModel;

    private Dialog addTopDialog;

    /**
     * When true, onGroupInfoLoaded and checkLiveAndOpen never leave the content page on their own.
     */
    private boolean forbidAutoJoinLive;
    /**
     * Set when entry to the live room has been scheduled. While set, checkLiveAndOpen skips the
     * course list, and onResume loads it on return.
     */
    private boolean livePending;
    /**
     * Set when the countdown finished behind the permission activity; the LiveEvent2 type 23 event
     * then runs the deferred refresh.
     */
    private boolean pendingLiveRefresh;

    /**
     * Only member identities get the action bar that reacts to list scrolling; set in
     * refreshBottomView.
     */
    private boolean scrollActionBarEnabled;

    /**
     * Makes initLayoutOnce run once per opened group; switchGroup sets it again.
     */
    private boolean firstLayoutPending = true;
    // 打开群状态检查
    private boolean groupOpenReady = false;
    private boolean myInfoReady = false;
    private boolean activityInfoReady = false;

    /**
     * -1 means no identity recorded yet for this group, so the first status change after open or
     * switch does not reload the list.
     */
    private int lastUserIdentity = -1;

    private GroupContentViewModel viewModel;

    private NoticeApi noticeApi =
            ApiFactory.createWithBaseUrl(NoticeApi.class, ConfigManager.getInstance().getString("ct_web_url_v6"),
                    ApiHeaderProvider.getInstance().getHeaders());

    private PromoteApi promoteApi = ApiFactory.create(PromoteApi.class);

    /**
     * Notice data that arrived while the distribution dialog was showing; it is shown when that
     * dialog is dismissed.
     */
    private NoticeExtendData pendingNoticeData;
    /**
     * Promote data that arrived while the notice dialog was showing; it is shown when the notice
     * dialog is dismissed.
     */
    private PromoteInfoVo pendingPromoteInfo;
    private Dialog sharedDialog;
    private View contentLayout;
    private Dialog distributionDialog;
    /**
     * The nextType 2 open result has arrived; paired with pendingActivityReady in
     * finishIfBothReady.
     */
    private boolean joinPending = false;
    /**
     * The nextType 5 open result has arrived; paired with joinPending in finishIfBothReady.
     */
    private boolean pendingActivityReady = false;
    private GroupOpenHelper groupPresenter;

    /**
     * Both values go into the arguments bundle, so they are read again in onCreate if the fragment
     * is recreated.
     */
    public static GroupContentFragment newInstance(long groupId, boolean forbidAutoJoinLive) {

        GroupContentFragment fragment = new GroupContentFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        args.putBoolean(EXTRA_GROUP_CONTENT_FORBID_AUTO_JOIN_LIVE, forbidAutoJoinLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments groupId stays 0 and forbidAutoJoinLive stays false.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getLong(EXTRA_GROUP_ID, 0L);
            // 禁止自动进入直播
            forbidAutoJoinLive = arguments.getBoolean(EXTRA_GROUP_CONTENT_FORBID_AUTO_JOIN_LIVE, false);
        }
        // The presenter and every notifier callback are registered here, before any view exists.
        // The matching unregister happens in onDestroy or in switchGroup.
        groupPresenter = new GroupOpenHelper(getActivity(), groupId);
        groupPresenter.setListener(this);

        registerObservers();

        // Kept true until onDestroy clears it.
        CallStateChecker.getInstance().setContentPageShowing(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_group_fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        initData();
    }

    private void bindViews(View view) {
        contentLayout = view.findViewById(R.id.cc_group_content_layout);
        // actionBar
        actionBarView = (GroupContentActionBarView) view.findViewById(R.id.cc_group_content_actionbar_view);
        // All child views get the group id now, and switchGroup must update each of them again
        // when the group changes.
        actionBarView.setGroupId(groupId);
        actionBarView.setBarBackgroundColor(getResources().getColor(R.color.white));
        actionBarView.setActionListener(this);
        // Starts with a white bar, so the status bar text is dark until a cover color arrives
        // through onCoverColorChanged.
        applyBarColor(getResources().getColor(R.color.white));

        // 底部
        bottomView = (GroupContentBottomView) view.findViewById(R.id.cc_group_content_bottom_view);
        bottomView.setGroupId(groupId);
        bottomView.setGroupBottomClickListener(this);

        // 初始状态为不可见
        bottomView.setVisibility(View.GONE);

        // 倒计时
        timeDownLayout = (RelativeLayout) view.findViewById(R.id.cc_group_content_time_down_layout);
        countDownView = (TimeCountDownView) view.findViewById(R.id.cc_group_content_time_down_view);
        countDownView.setTimeCountDownListener(this);
        timeDownLayout.setOnClickListener(this);

        // 消息提示
        messageNotifyView = (GroupContentMessageNotifyView) view
                .findViewById(R.id.cc_group_content_message_layout);
        messageNotifyView.setGroupContentMessageNotifyListener(this);

        changeModeGuideLayout = (RelativeLayout) view.findViewById(R.id.cc_group_content_change_mode_guide_layout);
        changeModeGuideLayout.setOnClickListener(this);

        // 群文件
        fileGuideView =
                (GroupFileGuideView) view.findViewById(R.id.cc_group_content_group_file_guide_view);
        fileGuideView.setGroupId(groupId);

        // 内容列表
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        recyclerView =
                (LoadMoreRecyclerView) view.findViewById(R.id.cc_group_content_recycler_view);

        recyclerView.setRecyclerViewOverScrollMode(View.OVER_SCROLL_NEVER);
        // 创建layoutManager
        LinearLayoutManager layoutManager = new GroupContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        contentAdapter = new ExpandableContentAdapter(getActivity(), items);
        contentAdapter.setGroupId(groupId);

        headerView = new GroupContentHeaderView(getActivity());
        headerView.setGroupId(groupId);
        headerView.setActionListener(this);
        headerView.setRecCoverColorListener(this);

        contentAdapter.setSeriesListener(this);

        // The single header row holds headerView. headerCount is raised to match right after, and
        // every position calculation in this class adds it.
        contentAdapter.setHeaderViewProvider(new ViewProvider() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new DefaultEmptyViewHolder(headerView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder headerViewHolder) {
            }
        }, true);
        // Must stay equal to the number of header providers, or every notifyItem call that adds
        // headerCount hits the wrong row.
        headerCount++;
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Resets the action bar's reference offset whenever scrolling stops, so the next
                // drag is measured from the resting position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    actionBarView.setScrollBaselineToCurrentYPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll deltas reach the action bar only for member identities.
                if (scrollActionBarEnabled) {
                    actionBarView.onScroll(dy);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(this);

        // 设置监听器
        contentAdapter.setListener(this);
        contentAdapter.setContentPageListener(this);
        contentAdapter.setItemListener(this);
        contentAdapter.setGroupClickListener(this);
        contentAdapter.setExpandListener(this);
        contentAdapter.setChildListener(this);
        contentAdapter.setContentActionListener(this);
        contentAdapter.setMoreListener(this);
    }

    private void initData() {
        // 获取ViewModel
        viewModel = ViewModelProviders.of(this).get(GroupContentViewModel.class);
        viewModel.resetViewMode();

        headerView.initView();
        refreshHeader();
        // 显示加载状态
        showLoadingState();

        // If the content page is not supported, the user is sent to group chat and the activity
        // finishes. The observers below are still attached for the short rest of the fragment's
        // life.
        if (ContentUtils.supportsContentPage(getAppContext())) {
            openGroup();
        } else {
            enterGroupChat(groupId);
            finishAndNotify();
        }

        // 开始监听相关数据的状态回调
        observeBoard();

        observeLoadCourse();

        observeList();

        // 用户的DOT
        observeUserDot();

        observeSelection();

        observeSeries();

        // Header数据状态
        observeHeaderState();

        observeStatusChanges();

        // 群组模式切换
        observeMode();

        // The prompt to turn on chat alerts is offered only in this product type.
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR) {
            checkOpenRight();
        }
    }

    /**
     * Drops every pending live, notice and promote state and returns the views to loading. The
     * caller decides whether auto-join stays forbidden. Used by switchGroup and on logout, before
     * the group is opened again.
     */
    private void resetGroupState(boolean forbidAutoJoinLive) {
        liveStatusModel = null;
        this.forbidAutoJoinLive = forbidAutoJoinLive;
        livePending = false;
        pendingLiveRefresh = false;
        pendingPromoteInfo = null;
        pendingNoticeData = null;

        joinPending = false;
        pendingActivityReady = false;

        // The view model is reset before the views so that observers firing during the reset do
        // not repaint old data.
        viewModel.reset();
        resetViews();
        refreshHeader();
        showLoadingState();
        resetOpenFlags();
        bottomView.setVisibility(View.GONE);
        bottomView.reset();
    }

    public void switchGroup(long newGroupId, boolean forbidAutoJoinLive) {
        // Marking read, leaving the cached group and unregistering must all happen while groupId
        // still holds the old id. The register calls use that id as a key.
        markConversationRead();
        GroupCacheManager.INSTANCE.leaveGroup(groupId, null);
        resetGroupState(forbidAutoJoinLive);
        dismissNoticeDialog();
        dismissDistributionDialog();
        unregisterObservers();

        // From here on every call targets the new group. The argument is also stored in
        // this.forbidAutoJoinLive, same as resetGroupState did just above.
        groupId = newGroupId;
        firstLayoutPending = true;
        this.forbidAutoJoinLive = forbidAutoJoinLive;
        // Stops the first identity report for the new group from being read as a change and
        // reloading the list.
        lastUserIdentity = -1;

        actionBarView.setGroupId(groupId);
        bottomView.setGroupId(groupId);
        headerView.setGroupId(groupId);
        contentAdapter.setGroupId(groupId);
        groupPresenter.updateGroupId(groupId);

        registerObservers();
        openGroup();
    }

    /**
     * Acts only when the page becomes inactive. If the group is live (activity state 1) with live
     * info, group chat is opened.
     */
    public void setPageActive(boolean isActive) {
        if (isActive) {
            return;
        }
        // 直播中，进入群聊
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getActivityState() == 1
                && activityInfo.getLiveInfo() != null) {
            enterGroupChat(groupId);
        }
    }

    /**
     * 进入群聊
     */
    private void enterGroupChat(long groupId) {
        GroupRouter groupRouter = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (groupRouter != null) {
            groupRouter.openChat(getActivity(), groupId, MessageVo.DOMAIN.Group.getValue(), MessageVo.CATEGORY.GroupChat.getValue());
        }
    }

    /**
     * 打开群
     */
    private void openGroup() {
        // 检查是否在另外一个页面观看了直播
        GroupLiveLookup iLive = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (iLive != null && iLive.isWatching(groupId) && iLive.getWatchingGroupId() != groupId) {
            GroupEnterState.INSTANCE.setEnterState(0);
            iLive.stopWatching();
        }

        // The open runs on the IO scheduler and results arrive on the main thread. The stream may
        // emit several results, one per nextType. Errors are only logged, so the loading row stays
        // on screen.
        disposables.add(GroupCacheManager.INSTANCE
                .openGroup(groupId).subscribeOn(IoScheduler.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<OpenGroupResult>() {
                    @Override
                    public void accept(OpenGroupResult result) throws Exception {
                        Logger3.d(TAG,
                                "receiveOpenGroup --> nextType :: " + (result == null ? -1 : result.toString()));
                        handleOpenGroupResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger3.d(TAG,
                                "openGroup --> GROUP_OPEN_FAILED --> throwable :: "
                                        + throwable.getMessage());
                    }
                }));
    }

    private void handleOpenGroupResult(OpenGroupResult result) {

        // A result can come back after the activity started finishing; it is dropped then.
        if (isActivityFinished()) {
            return;
        }
        // Error codes 0 and 32822 both take the success path. In it, nextType 7 loads everything
        // at once, the log marking it as already open. Types 2, 3 and 4 each set one readiness
        // flag and go through handleJoinGroup. Type 5 pairs with type 2 to refresh the host
        // activity. Any other nextType in this branch is ignored.
        if (result != null && (result.getErrorCode() == 0 || result.getErrorCode() == 32822)) {
            // A result for the previous group can still arrive after switchGroup changed groupId;
            // it must not drive the new group's page.
            if (groupId != result.getGroupId()) {
                return;
            }
            if (result.getNextType() == 7) {
                onGroupInfoLoaded(groupId);
                loadNoticeOnce();
                loadPromoteInfo();
                Logger3.d("GROUP_NOTICE", "GroupContentFragment-GROUP_OPEN_ALREADY");
            } else if (result.getNextType() == 2) {
                // handleJoinGroup runs before joinPending is set. finishIfBothReady refreshes only
                // once type 5 has also arrived, in either order.
                groupOpenReady = true;
                handleJoinGroup(groupId);
                joinPending = true;
                finishIfBothReady();
            } else if (result.getNextType() == 3) {
                myInfoReady = true;
                handleJoinGroup(groupId);
                loadNoticeOnce();
                loadPromoteInfo();
                // Type 3 carries the user's self info, which may open a running discussion.
                handleMyselfInfo(result.getSelfInfo());
                Logger3.d("GROUP_NOTICE", "GroupContentFragment-GROUP_OPEN_ON_MYSELF_INFO");
            } else if (result.getNextType() == 4) {
                activityInfoReady = true;
                handleJoinGroup(groupId);
                Logger3.d("GROUP_NOTICE", "GroupContentFragment-GROUP_OPEN_ON_ACTIVITY_SIMPLE_INFO");
            } else if (result.getNextType() == 5) {
                pendingActivityReady = true;
                finishIfBothReady();
            }
            return;
        }
        // Type 8 shows the connection toast and then still falls through to the error handling
        // below.
        if (result != null && result.getNextType() == 8) {
            ToastUtils.show(getAppContext(), getString(R.string.logic_tcp_broken));
        }
        // Only type 1 carries an open error code to route. Every other failure, including a null
        // result, shows the single load-error row.
        if (result != null && result.getNextType() == 1) {
            handleOpenError(result.getErrorCode(), result.getOpenInfo());
        } else {
            showLoadError();
        }
    }

    /**
     * Does nothing while the group is live (activity state 1) or a discussion page is already on
     * top. An active discussion is opened directly. Discussion info that is present but inactive
     * also ends here without logging.
     */
    private void handleMyselfInfo(GroupSelfInfo groupSelfInfo) {
        Group group = GroupCacheManager.INSTANCE.getGroup(groupId);
        short activityState = group != null ? group.activityState() : 0;
        // 如果直播中，不作处理
        if (activityState == 1) {
            Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "直播中");
            return;
        }

        // 如果正在讨论组页面，不作处理
        if (isDiscussPageShowing()) {
            Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "已经在讨论组中");
            return;
        }

        // 如果存在进行中的讨论组,自动跳转
        if (groupSelfInfo != null && groupSelfInfo.getDiscussInfo() != null) {
            GroupDiscussInfo discussInfo = groupSelfInfo.getDiscussInfo();
            if (discussInfo.getIsActive()) {
                GroupRouter groupRouter = ServiceLocator2.getInstance().getService(GroupRouter.class);
                if (groupRouter != null) {
                    groupRouter.openDiscuss((getContext()), discussInfo.getOpenDiscuss(), groupId, "");
                }
            }
            return;
        }
        Logger3.d("GROUP_OPEN_ON_MYSELF_INFO", "DiscussInfo为空");
    }

    /**
     * 检测讨论组页面是否正在显示
     */
    private boolean isDiscussPageShowing() {
        return ActivityLifecycleHelper.peek().isActivityInForeground("com.quavivik.ralnotor.module.discuss.ui.DiscussActivity")
                || ActivityLifecycleHelper.peek().isActivityInForeground("com.quavivik.ralnotor.module.discuss.ui.DiscussListActivity");
    }

    /**
     * Needs both the type 2 and type 5 open results, in any order. The flags are cleared even when
     * the activity is finishing, so a later pair triggers again. The cast expects the host
     * activity to be GroupContentActivity.
     */
    private void finishIfBothReady() {
        if (joinPending && pendingActivityReady) {
            if (!isActivityFinished()) {
                ((GroupContentActivity) getActivity()).refresh();
            }
            joinPending = false;
            pendingActivityReady = false;
        }
    }

    /**
     * The result is bound to the activity's lifecycle. Promote info is used only when the server
     * grants promote power. Errors only print a stack trace.
     */
    private void loadPromoteInfo() {
        AutoDisposeHelper.bind(promoteApi.getPromoteInfo(PromoteContentType.GROUP.getValue(), groupId)
                .compose(MainThreadScheduler.<BaseResponseSingleData<PromoteInfoVo>>create()).subscribe(new Consumer<BaseResponseSingleData<PromoteInfoVo>>() {
                    @Override
                    public void accept(BaseResponseSingleData<PromoteInfoVo> data) throws Exception {
                        if (data.getData() != null && data.getData().hasPromotePower()) {
                            actionBarView.setPromoteShareInfo(data.getData());
                            showPromote(data.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                }), getActivity());
    }

    /**
     * Requests the latest notice only for groups of modality 1 and only for member identities.
     * isNew is 1 when forceCheck is set, or when the helper reports a new group; for example a
     * group event forces 1. Errors are ignored.
     */
    private void loadLatestNotice(boolean forceCheck) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getLocalGroup(groupId);

        if (groupVo != null && groupVo.getModality() == 1
                && isMemberIdentity(getUserIdentity())) {
            // The group id is narrowed to int for this helper, so only its low 32 bits are
            // checked.
            int isNew = (forceCheck || ChatPermissionHelper.getInstance().isNewGroup((int) groupId)) ? 1 : 0;
            HashMap<String, Object> map = new HashMap<>();
            map.put("groupId", groupId);
            map.put("isNew", isNew);
            AutoDisposeHelper
                    .bind(RequestTransformer.transform(noticeApi.getLatestNotice((map)))
                            .subscribe(new Consumer<NoticeVO>() {
                                @Override
                                public void accept(NoticeVO s) throws Exception {
                                    dispatchNotice(s);
                                }
                            }, new ErrorCallback() {
                                @Override
                                public void onError(int code, String message) {
                                    // ignore errors
                                }
                            }), getActivity());
        }
    }

    private void loadNoticeOnce() {
        loadLatestNotice(false);
    }

    /**
     * Extend type 0 shows a popup, 1 inserts a chat message, and any other value is ignored.
     */
    private void dispatchNotice(NoticeVO vo) {
        if (vo.getNoticeTypeExtend() == 0) {
            // 弹窗
            showNoticePopup(vo);
        } else if (vo.getNoticeTypeExtend() == 1) {
            insertNoticeMessage(vo);
        }
    }

    /**
     * Builds a local group chat message that @-mentions the current user with the notice title and
     * text. It is stored as if already sent, so it shows up in the conversation without a network
     * send.
     */
    private void insertNoticeMessage(NoticeVO vo) {
        UserInfoVo userInfo = new UserInfoVo();
        userInfo.setAvatar(vo.getCreateUserAvatar());
        // The (int) cast keeps only the low 32 bits of the creator id; the message's from id keeps
        // the full long.
        userInfo.setUserId((int) vo.getCreateUserId());

        RichText richText = new RichText();
        richText.setAtAll(false);
        richText.setAtMe(true);
        AtElement atElement = new AtElement();
        atElement.setUserId(AccountSdk.getInstance().getUserId());
        atElement.setUserName(ConfigStrings.getInstance().getUserName());
        atElement.setNickName(ConfigStrings.getInstance().getNickName());
        richText.addElement(atElement);

        TextElement textElement = new TextElement();
        textElement.setContent(getResources().getString(R.string.cc_group_notice_msg, vo.getNoticeTitle(),
                vo.getTextContent()));
        richText.addElement(textElement);

        MessageVo message = new MessageVo();
        message.setNoticeId((int) vo.getNoticeId());
        message.setCategory(MessageVo.CATEGORY.GroupChat);
        message.setContent(JsonParser.toJson(richText, BaseElement.class, TextElement.class,
                AtElement.class));
        message.setContentBy(1);
        message.setContentObject(richText);
        // IM_TYPE_NOTICE
        message.setContentType(12);
        message.setFromDomain(MessageVo.DOMAIN.User);
        message.setFromId(vo.getCreateUserId());
        message.setFromObject(userInfo);
        message.setSubjectDomain(MessageVo.DOMAIN.Group);
        message.setSubjectId(vo.getGroupId());
        message.setToDomain(MessageVo.DOMAIN.Group);
        message.setToId(vo.getGroupId());
        message.setSendStatus(MessageVo.SENDSTATUS.Succ);
        message.setProperty(MessageVo.PROPERTY.Notice);
        message.setCreateTime(DateUtils.now());
        // Reuses the last known server message id for the group instead of a new one.
        message.setServerMsgId(ProxyFactory.getInstance()
                .messageProxy().getLastServerMsgId(message.getCategory().getValue(), message.getSubjectDomain().getValue(),
                        message.getSubjectId()));
        message.setSubSn(Integer.MAX_VALUE);
        List<MessageVo> messageVoList = new ArrayList<>();
        messageVoList.add(message);

        // 插入一条消息数据
        MessageSyncHelper.getInstance().updateSyncState(message.getCategory().getValue(),
                message.getSubjectDomain().getValue(), message.getSubjectId(),
                message.getServerMsgId(), 1);
        List<MessageVo> insertedMessages = ProxyFactory.getInstance()
                .messageProxy().insertMessages(messageVoList);

        // Listeners are told only when the insert returned a non-null first message; an empty or
        // null result leaves the conversation list untouched.
        if (insertedMessages != null && insertedMessages.size() > 0 && insertedMessages.get(0) != null) {
            MessageVo newMsg = insertedMessages.get(0);
            // 刷新会话列表
            ProxyFactory.getInstance().messageNotifier().notifyMessagesInserted(newMsg.getCategory().getValue(),
                    newMsg.getSubjectDomain().getValue(), newMsg.getSubjectId(), insertedMessages);
            ProxyFactory.getInstance().messageNotifier().notifyConversationUpdated(newMsg.getCategory().getValue(),
                    newMsg.getSubjectDomain().getValue(), newMsg.getSubjectId(), insertedMessages);
        }
    }

    /**
     * Skipped when the notice has neither title nor content. Any earlier notice dialog is
     * dismissed first, so at most one is open.
     */
    private void showNoticePopup(NoticeVO vo) {
        if (isActivityFinished()) {
            return;
        }
        if (vo == null) {
            return;
        }
        if (TextUtils.isEmpty(vo.getNoticeTitle()) && TextUtils.isEmpty(vo.getNoticeContent())) {
            return;
        }
        if (this.noticeDialog != null) {
            if (this.noticeDialog.isShowing()) {
                this.noticeDialog.dismiss();
            }
            this.noticeDialog = null;
        }
        NoticeExtendData extendData = new NoticeExtendData();
        extendData.setCreateUserAvatar(vo.getCreateUserAvatar());
        extendData.setCreatedTime(vo.getCreateTime());
        extendData.setUpdatedTime(vo.getUpdatedTime());
        extendData.setCreateUserId(vo.getCreateUserId());
        extendData.setCreateUserName(vo.getCreateUserName());
        extendData.setGroupId(vo.getGroupId());
        extendData.setNoticeId(vo.getNoticeId());
        extendData.setNoticeType(vo.getNoticeType());
        extendData.setNoticeContent(vo.getNoticeContent());
        extendData.setNoticeTitle(vo.getNoticeTitle());
        extendData.setOpenRedirectCard(vo.getOpenRedirectCard() == 1);
        extendData.setOpenRedirectUrl(vo.getOpenRedirectUrl() == 1);
        String redirectBtnText = vo.getRedirectBtnText();
        // Null redirect text and URL become "", so the receiving dialog never sees null for them.
        extendData.setRedirectBtnTex(redirectBtnText == null ? "" : redirectBtnText);
        String redirectUrl = vo.getRedirectUrl();
        extendData.setRedirectUrl(redirectUrl == null ? "" : redirectUrl);
        // Notice and distribution dialogs never stack. Whichever comes second is parked in a
        // pending field and shown from the first one's dismiss listener.
        if (!isDistributionDialogShowing()) {
            showNoticeDialog(extendData);
        } else {
            pendingNoticeData = extendData;
        }
    }

    /**
     * Nothing happens without a GroupPostNavigator, and a parked notice is then lost. The dismiss
     * listener shows a parked promote poster once and clears it.
     */
    private void showNoticeDialog(NoticeExtendData data) {
        GroupPostNavigator groupPostNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
        if (groupPostNavigator != null) {
            noticeDialog = groupPostNavigator.createNoticeDialog(getActivity(), data);
            noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pendingPromoteInfo != null) {
                        showPromoteDialog(pendingPromoteInfo.getPromotePosterUrl(),
                                pendingPromoteInfo.getDistributionType());
                        pendingPromoteInfo = null;
                    }
                }
            });
            trackNoticePopup(groupId, data.getNoticeId(), data.getNoticeType());
        }
    }

    private void dismissNoticeDialog() {
        if (this.noticeDialog != null) {
            this.noticeDialog.dismiss();
            this.noticeDialog = null;
        }
    }

    private boolean isNoticeDialogShowing() {
        if (noticeDialog != null) {
            return noticeDialog.isShowing();
        }
        return false;
    }


    /**
     * Runs for nextType 2, 3 and 4. Group info is loaded only by whichever of them arrives last,
     * and then all three flags are cleared so the next open sequence starts from zero.
     */
    private void handleJoinGroup(long groupId) {
        if (isPendingReady()) {
            onGroupInfoLoaded(groupId);
            resetOpenFlags();
        }
    }

    /**
     * When logged in, the live room launcher is prepared before any live room can be entered
     * below.
     */
    private void onGroupInfoLoaded(long groupId) {
        if (AccountSdk.getInstance().isLoggedIn()) {
            LiveRoomLauncher.launch(getAppContext());
        }

        GroupInfo groupInfo = GroupCacheManager.INSTANCE.getGroupInfo(groupId);
        // 群组类型判断
        if (forbidAutoJoinLive || groupInfo == null
                ||
                // 活动类型群
                (groupInfo.getType() != 4
                        // 边播边学群
                        && groupInfo.getModality() != 2)) {
            // 重置ActionBar的状态
            resetActionBar();
            // 开始刷新bottom
            refreshBottomView();
            // checkLiveAndOpen may schedule live room entry. openGroupActivityIfNeeded may then
            // still send a non-member to the detail page and finish.
            checkLiveAndOpen();
            openGroupActivityIfNeeded();
        } else {
            enterGroupChat(this.groupId);
            getActivity().finish();
        }

        if (AccountSdk.getInstance().isLoggedIn()) {
            refreshAccountInfo();
        }
    }

    /**
     * A non-member whose group activity state is 0 is sent to the group detail page, and this page
     * finishes. Members and other states stay here.
     */
    private void openGroupActivityIfNeeded() {
        if (!isMemberIdentity(getUserIdentity())) {
            ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
            if (activityInfo != null && activityInfo.getActivityState() == 0) {
                // 直播未开始，跳转群详情页面
                GroupOpenNavigator groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
                if (groupOpenNavigator != null) {
                    groupOpenNavigator.openGroupInfo(getActivity(), groupId, false,
                            consumeExtraMap());
                }
                if (!isActivityFinished()) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * All three open results (types 2, 3 and 4) have arrived.
     */
    private boolean isPendingReady() {
        return groupOpenReady && myInfoReady && activityInfoReady;
    }

    private void resetOpenFlags() {
        groupOpenReady = false;
        myInfoReady = false;
        activityInfoReady = false;
    }

    /**
     * Captured in onResume before super.onResume, so it holds the page path current when this page
     * resumed.
     */
    private String lastSavePath = "";

    private void saveLastPath() {
        if (TextUtils.isEmpty(lastSavePath)) {
            Logger3.d("savePath", "mLastPath 为空");
        } else {
            Logger3.d("savePath", lastSavePath);
        }
        recordPagePath(lastSavePath);
    }

    /**
     * Routes an open error by code. 32813 goes to the pay page for a charged group with open type
     * 1, otherwise to the detail page. 11 and 18 go to the detail page, and all three then finish.
     * 3 and 32913 show a confirm dialog, and the page finishes on confirm. 1 opens group chat and
     * finishes. 2 wipes the group's local conversation, messages and cache, then shows a dialog.
     * -200 finishes silently; any other code shows a toast with the code and finishes.
     */
    private void handleOpenError(int errorCode, GroupOpenInfo info) {
        if (isActivityFinished()) {
            return;
        }
        GroupOpenNavigator groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (errorCode == 32813) {
            GroupVo vo = ProxyFactory.getInstance().getGroupProxy().getLocalGroup(groupId);
            if (vo != null && vo.getOpenType() == 1 && vo.isCharge() == 1) {
                if (groupOpenNavigator != null) {
                    String reason = "";
                    if (info != null && info.getReason() != null) {
                        reason = info.getReason();
                    }
                    groupOpenNavigator.openChargeGroup(getActivity(), groupId, reason);
                }
            } else {
                // The path is saved before leaving for the detail page, but not before the pay
                // page.
                saveLastPath();
                if (groupOpenNavigator != null) {
                    groupOpenNavigator
                            .openGroupInfo(getActivity(), groupId, false, consumeExtraMap());
                }
            }

            finishAndNotify();
        } else if (errorCode == 11) {
            saveLastPath();

            if (groupOpenNavigator != null) {
                groupOpenNavigator
                        .openGroupInfo(getActivity(), groupId, false, consumeExtraMap());
            }
            finishAndNotify();
        } else if (errorCode == 18) {
            saveLastPath();
            if (groupOpenNavigator != null) {
                groupOpenNavigator.openGroupInfo(getActivity(), groupId, false, consumeExtraMap());
            }
            finishAndNotify();
        } else if (errorCode == 3) {
            showErrorDialog(
                    getString(R.string.logic_group_open_no_power));
        } else if (errorCode == 32913) {
            showErrorDialog(
                    getString(R.string.logic_group_open_school_not_matched));
        } else if (errorCode == 1) {
            enterGroupChat(groupId);
            finishAndNotify();
        } else if (errorCode == 2) {
            // 群不存在，删除本地会话和消息
            ProxyFactory.getInstance().conversationProxy().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(),
                    groupId);

            ProxyFactory.getInstance().messageProxy().deleteMessages(MessageVo.CATEGORY.GroupChat.getValue(),
                    groupId, MessageVo.DOMAIN.Group.getValue());

            GroupCacheClearer.getInstance().clearGroup(groupId);
            ProxyFactory.getInstance().getGroupListProxy()
                    .removeGroup(groupId);
            showErrorDialog(getString(R.string.logic_group_open_group_not_exist));
        } else {
            if (errorCode != -200) {
                String errorMsg = getString(R.string.logic_group_open_fail, errorCode);
                ToastUtils.makeText(getAppContext(), errorMsg, Toast.LENGTH_LONG).show();
            }
            finishAndNotify();
        }
    }

    /**
     * The page finishes only on confirm; cancel leaves it open behind the dismissed dialog.
     */
    private void showErrorDialog(String message) {
        if (isActivityFinished()) {
            return;
        }
        dismissErrorDialog();
        errorDialog = CommonDialogFactory.showDialog(getActivity(), message,
                getAppContext().getString(R.string.common_known),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        dismissErrorDialog();
                        finishAndNotify();
                    }

                    @Override
                    public void onCancel() {
                        // no work
                    }
                });
    }

    /**
     * Finishes first, then tells group list observers to refresh.
     */
    private void finishAndNotify() {
        getActivity().finish();
        // 通知群组列表刷新
        ProxyFactory.getInstance()
                .messageNotifier().groupListObservable().notifyObservers();
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * The extra map is handed out once. It is cleared on read, so a second navigation in the same
     * session gets null.
     */
    private Map<String, String> consumeExtraMap() {
        Map<String, String> extraMap = CallStateChecker.getInstance().getExtraMap();
        if (extraMap != null) {
            CallStateChecker.getInstance().setExtraMap(null);
        }
        return extraMap;
    }

    /**
     * Replaces all rows with one error row and clears the header data.
     */
    private void showLoadError() {
        headerView.setLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
        headerView.setupGroupContentData(null);

        items.clear();
        LoadErrorBean errorBean = new LoadErrorBean();
        errorBean.setGroupId(groupId);
        items.add(errorBean);

        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 重置ActionBar所包含的控件状态
     */
    private void resetActionBar() {
        actionBarView.reset();
    }

    private void reloadContent() {
        viewModel.loadCourseBoard(groupId);
    }

    /**
     * 刷新BottomView
     */
    private void refreshBottomView() {
        // 检测当前的用户权限
        int identity = getUserIdentity();
        lastUserIdentity = identity;

        groupPresenter.setIdentity(identity);

        // 更新Bar
        actionBarView.setIdentity(identity);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.setIdentity(identity);

        // ActionBar
        scrollActionBarEnabled = isMemberIdentity(identity);
        // A non-member loses the scroll-linked bar, and any partial scroll offset is reset.
        if (!scrollActionBarEnabled) {
            actionBarView.resetScroll();
        }
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the group is live (activity state 1) with live info and auto-join is allowed, the
     * header shows the live item and the live room opens after 200 ms. livePending then holds back
     * the course list until onResume. Without a GroupRouter, livePending stays false and the list
     * loads at once.
     */
    private void checkLiveAndOpen() {
        ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
        if (!forbidAutoJoinLive && activityInfo != null &&
                activityInfo.getActivityState() == 1) {
            if (activityInfo.getLiveInfo() != null) {
                // 显示活动头部状态
                showLiveHeader(activityInfo.getLiveInfo());
                // 进入直播间
                final GroupRouter groupRouter = ServiceLocator2.getInstance().getService(GroupRouter.class);
                if (groupRouter != null) {
                    livePending = true;
                    // The handler is created on the calling thread, the main thread here. The
                    // entry is skipped if the activity finished during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActivityFinished()) {
                                groupRouter.openLiveRoom(getActivity(), groupId);
                            }
                        }
                    }, 200);
                }
            }
        }
        if (!livePending) {
            // 加载正常的目录
            loadCourseList();
        }
    }

    /**
     * Reuses the header's current board data so its other fields survive, and sets the live item
     * as the recommended video with live status 10. A content id that is not a number is logged
     * and stored as -1.
     */
    private void showLiveHeader(ActivityInfoLiveInfo liveInfo) {
        String liveId = liveInfo.getContentId();
        long liveIdLong = -1;
        try {
            liveIdLong = Long.parseLong(liveId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupContentBoardVo groupContentBoardVo = headerView.getBoardData();
        if (groupContentBoardVo == null) {
            groupContentBoardVo = new GroupContentBoardVo();
        }

        GroupContentBoardVo.RecommendItem recommendItem = new GroupContentBoardVo.RecommendItem();
        recommendItem.setContentId(liveIdLong);
        recommendItem.setContentName(liveInfo.getName());
        recommendItem.setCoverUrl(liveInfo.getImageUrl());
        recommendItem.setLiveStatus(10);
        groupContentBoardVo.setRecommendVideo(recommendItem);

        headerView.setLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS);
        headerView.setupGroupContentData(groupContentBoardVo);
    }

    private void loadCourseList() {
        viewModel.loadCourseBoard(groupId);
    }

    /**
     * 显示加载中的状态
     */
    private void showLoadingState() {
        // Paging restarts at offset 0 and load-more is switched off, so a scroll left over from
        // the previous group cannot request its next page.
        nextOffset = 0;
        items.clear();
        items.add(new LoadingBean());

        // Expand state is cleared together with the rows; otherwise expansion flags would carry
        // over to the new list.
        contentAdapter.resetExpandState();
        contentAdapter.notifyDataSetChanged();
        contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setHasMore(false);
        recyclerView.setLoading(false);
    }

    private void refreshHeader() {
        headerView.showLoading();
    }

    private void resetViews() {
        actionBarView.resetScroll();
        actionBarView.clearState();
        bottomView.resetState();

        scrollActionBarEnabled = false;

        int color = getResources().getColor(R.color.white);
        applyBarColor(color);
        actionBarView.setBarBackgroundColor(color);
    }

    /**
     * Runs on the first board data after each open or switch: it shows the group file guide and
     * checks the group state.
     */
    private void initLayoutOnce() {
        if (firstLayoutPending) {
            fileGuideView.show();
            groupPresenter.checkGroupState();
            firstLayoutPending = false;
        }
    }

    private void observeHeaderState() {
        viewModel.getHeaderVisibleData().observe(this, new LiveDataObserver<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showHeaderVisible) {
                if (headerView == null) {
                    return;
                }
                // A null value hides the header.
                if (showHeaderVisible != null) {
                    headerView.setHeaderVisible(showHeaderVisible);
                } else {
                    headerView.setHeaderVisible(false);
                }
            }
        });
    }

    /**
     * Series page results. A null or empty page marks the series empty, resets the offset to 0 and
     * switches off load-more. A full page replaces all rows and ends with a status row: loading
     * when more pages remain, no-more otherwise.
     */
    private void observeSeries() {
        viewModel.getSeriesContentLiveData().observe(this, new LiveDataObserver<PageResult>() {
            @Override
            public void onChanged(@Nullable PageResult result) {
                if (result == null || CollectionUtils.isEmpty(result.getItems())) {
                    // 查找到之前的状态信息
                    SeriesStatusBean seriesStatusBean;
                    // Reuses the trailing status row when it is the last item, so its other state
                    // is kept.
                    if (!CollectionUtils.isEmpty(items)) {
                        ExpandableGroupBean groupBean = items.get(items.size() - 1);
                        if (groupBean instanceof SeriesStatusBean) {
                            seriesStatusBean = (SeriesStatusBean) groupBean;
                        } else {
                            seriesStatusBean = new SeriesStatusBean();
                        }
                    } else {
                        seriesStatusBean = new SeriesStatusBean();
                    }
                    seriesStatusBean.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY);
                    items.add(seriesStatusBean);
                    nextOffset = 0;
                    contentAdapter.notifyDataSetChanged();
                    recyclerView.setHasMore(false);
                    return;
                }
                nextOffset = result.getNextOffset();
                recyclerView.setHasMore(result.hasMore());

                items.clear();
                contentAdapter.notifyDataSetChanged();
                items.addAll(result.getItems());

                SeriesStatusBean statusBean = new SeriesStatusBean();
                statusBean
                        .setStatus(result.hasMore() ?
                                GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING :
                                GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE);
                items.add(statusBean);

                // Program list groups start expanded; this must run before the final notify so the
                // adapter lays them out expanded.
                for (ExpandableGroupBean itemBean : items) {
                    if (itemBean instanceof ProgramListGroupBean) {
                        contentAdapter.expandGroup(itemBean);
                    }
                }
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Load-more results. This reads the last row, so items must not be empty when a result
     * arrives. The trailing status row is replaced by the new rows plus a fresh status row marked
     * as coming from load-more.
     */
    private void observeList() {
        viewModel.getMoreContentLiveData().observe(this, new LiveDataObserver<PageResult>() {
            @Override
            public void onChanged(@Nullable PageResult result) {
                if (result == null || CollectionUtils.isEmpty(result.getItems())) {
                    recyclerView.setHasMore(false);
                    ExpandableGroupBean groupBean = items.get(items.size() - 1);
                    SeriesStatusBean statusBean;
                    if (groupBean instanceof SeriesStatusBean) {
                        statusBean = (SeriesStatusBean) groupBean;
                        statusBean.setLoadMore(true);
                        statusBean.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE);
                        contentAdapter.notifyItemChanged(contentAdapter.getItemCount(), false);
                    } else {
                        statusBean = new SeriesStatusBean();
                        statusBean.setLoadMore(true);
                        statusBean.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE);
                        items.add(statusBean);
                        contentAdapter.notifyItemInserted(contentAdapter.getItemCount());
                    }
                    return;
                }
                // Offset and hasMore come from the server page and drive the next onLoadMore call.
                nextOffset = result.getNextOffset();
                recyclerView.setHasMore(result.hasMore());
                recyclerView.setLoading(false);

                ExpandableGroupBean groupBean = items.get(items.size() - 1);
                if (groupBean instanceof SeriesStatusBean) {
                    items.remove(groupBean);
                }

                items.addAll(result.getItems());

                SeriesStatusBean statusBean = new SeriesStatusBean();
                statusBean.setLoadMore(true);
                statusBean
                        .setStatus(result.hasMore() ? GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING
                                : GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE);
                items.add(statusBean);
                contentAdapter.notifyItemRangeInserted(contentAdapter.getItemCount() + 1,
                        result.getItems().size() + 1);
            }
        });

        // Any load-more status ends paging: hasMore goes false and the trailing status row shows
        // the mapped status. If the last row is not a status row, a new one is appended.
        viewModel.getMoreLoadStatusLiveData().observe(this, new LiveDataObserver<GroupContentLoadStatus>() {
            @Override
            public void onChanged(GroupContentLoadStatus status) {
                recyclerView.setHasMore(false);
                ExpandableGroupBean groupBean = items.get(items.size() - 1);
                SeriesStatusBean statusBean;
                if (groupBean instanceof SeriesStatusBean) {
                    statusBean = (SeriesStatusBean) groupBean;
                    statusBean.setStatus(mapLoadStatus(status));
                    contentAdapter.notifyItemChanged(contentAdapter.getItemCount() - 1, false);
                } else {
                    statusBean = new SeriesStatusBean();
                    statusBean.setStatus(mapLoadStatus(status));
                    items.add(statusBean);
                    contentAdapter.notifyItemInserted(contentAdapter.getItemCount());
                }
            }
        });
    }

    /**
     * Loading, empty and error each replace all rows with one placeholder. Success leaves the rows
     * for getCourseData to fill.
     */
    private void observeLoadCourse() {
        viewModel.getLoadStatusLiveData().observe(this, new LiveDataObserver<GroupContentLoadStatus>() {
            @Override
            public void onChanged(GroupContentLoadStatus loadStatus) {
                Logger3.d(TAG, "responseLoadCourseEvent --> LoadCourseStatus :: " + loadStatus);
                if (loadStatus == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_LOADING) {
                    items.clear();
                    items.add(new LoadingBean());
                } else if (loadStatus == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_EMPTY) {
                    items.clear();
                    EmptyBean emptyBean = new EmptyBean();
                    emptyBean.setContentType(headerView.getContentType());
                    emptyBean.setGroupId(groupId);
                    items.add(emptyBean);
                } else if (loadStatus == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR) {
                    items.clear();
                    LoadErrorBean errorBean = new LoadErrorBean();
                    errorBean.setGroupId(groupId);
                    items.add(errorBean);
                } else if (loadStatus == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS) {
                    // nothing
                }
                contentAdapter.notifyDataSetChanged();
                // After every status, a non-member page finishes. With no cached self info
                // getUserIdentity returns 255, which is not a member identity, so the page closes.
                if (!isMemberIdentity(getUserIdentity())) {
                    if (!isActivityFinished()) {
                        getActivity().finish();
                    }
                }
            }
        });

        viewModel.getCourseTypeLiveData().observe(this, new LiveDataObserver<GroupContentViewModel.GroupContentCourseType>() {
            @Override
            public void onChanged(@Nullable GroupContentViewModel.GroupContentCourseType groupContentCourseType) {
                // White for every course type except the program type.
                int bgColor = getResources().getColor(R.color.white);
                if (groupContentCourseType == GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME) {
                    // 节目
                    bgColor = getResources().getColor(R.color.cc_group_content_program_bg_color);
                }
                contentLayout.setBackgroundColor(bgColor);
            }
        });

        viewModel.getContentLiveData().observe(this, new LiveDataObserver<PageResult>() {
            @Override
            public void onChanged(@Nullable PageResult result) {
                // 更新目录的内容
                Logger3.d(TAG, "responseLoadCourseEvent --> LoadCourseEvent --> ");

                // Rows are cleared before the empty check. An empty or null result leaves a single
                // EmptyBean with no status row, and paging state is left as it was.
                items.clear();
                updateHeaderVisibility(result);

                if (result == null || CollectionUtils.isEmpty(result.getItems())) {
                    items.add(new EmptyBean());
                    contentAdapter.notifyDataSetChanged();
                    return;
                }

                nextOffset = result.getNextOffset();
                recyclerView.setHasMore(result.hasMore());

                items.addAll(result.getItems());

                SeriesStatusBean statusBean = new SeriesStatusBean();
                statusBean
                        .setStatus(result.hasMore() ? GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING
                                : GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE);
                items.add(statusBean);

                for (ExpandableGroupBean itemBean : items) {
                    if (itemBean instanceof ProgramListGroupBean) {
                        contentAdapter.expandGroup(itemBean);
                    }
                }
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The course switch is shown only when the first row is a RecommendBean with more than one
     * program, or a SingleSeriesBean followed by at least one more row. A RecommendBean with 2
     * programs shows it; with 1 it stays hidden.
     */
    private void updateHeaderVisibility(PageResult result) {
        if (result == null || CollectionUtils.isEmpty(result.getItems())) {
            headerView.setSwitchVisibility(View.GONE);
            changeModeGuideLayout.setVisibility(View.GONE);
            return;
        }
        // The cast expects the page items to be ExpandableGroupBean rows.
        ExpandableGroupBean expandableGroupBean = (ExpandableGroupBean) result.getItems().get(0);
        int headerVisibility = View.GONE;
        if (expandableGroupBean instanceof RecommendBean) {
            List<GroupProgramItemVo> recommendItems = ((RecommendBean) expandableGroupBean).getPrograms();
            if (recommendItems != null && recommendItems.size() > 1) {
                headerVisibility = View.VISIBLE;
            }
        } else if (expandableGroupBean instanceof SingleSeriesBean) {
            if (result.getItems().size() > 1) {
                headerVisibility = View.VISIBLE;
            }
        }
        headerView.setSwitchVisibility(headerVisibility);

        // The guide overlay also needs the stored flag and the config switch, besides a visible
        // switch.
        if (PromoteHintStore.isModeGuideNeeded(getContext()) && headerVisibility == View.VISIBLE
                && AppConfig3.INSTANCE.isModeGuideEnabled()) {
            changeModeGuideLayout.setVisibility(View.VISIBLE);
        } else {
            changeModeGuideLayout.setVisibility(View.GONE);
        }
    }

    private void observeUserDot() {
        viewModel.getDotStatusLiveData().observe(this, new LiveDataObserver<GroupUserDotStatus>() {
            @Override
            public void onChanged(@Nullable GroupUserDotStatus dotStatus) {
                bottomView.setDotStatus(dotStatus);
            }
        });
    }

    private void observeSelection() {
        viewModel.getDownloadRefreshLiveData().observe(this, new LiveDataObserver<Set<Long>>() {
            @Override
            public void onChanged(@Nullable Set<Long> selectedIds) {
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    private void observeBoard() {
        viewModel.getBoardLiveData().observe(this, new LiveDataObserver<GroupContentBoardVo>() {
            @Override
            public void onChanged(@Nullable GroupContentBoardVo data) {
                headerView.setLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS);
                headerView.setupGroupContentData(data);

                initLayoutOnce();
                scheduleScrollCheck();
            }
        });
    }

    /**
     * After 100 ms the list has laid out. If it cannot scroll either way, no scroll event will
     * ever reset the action bar, so it is reset here.
     */
    private void scheduleScrollCheck() {
        MainThreadDispatcher.INSTANCE.postDelayed(100L, new Function0<Unit>() {

            @Override
            public Unit invoke() {
                if (!recyclerView.getRecyclerView().canScrollVertically(1) &&
                        !recyclerView.getRecyclerView().canScrollVertically(-1)) {
                    actionBarView.resetScroll();
                }
                return null;
            }
        });
    }

    /**
     * Recommend results. First every SpacerBean and SeriesStatusBean is removed, each reported at
     * its adapter position (index plus headerCount). start ends at the position of the last
     * removed row, and the new rows are reported as inserted from there.
     */
    private void observeStatusChanges() {
        viewModel.getProgrammeListLiveData().observe(this, new LiveDataObserver<RecommendPageResult>() {

            @Override
            public void onChanged(@Nullable RecommendPageResult recommendResult) {
                int start = 0;
                if (!CollectionUtils.isEmpty(items)) {
                    // Iterates over a copy, because rows are removed from items inside the loop.
                    List<ExpandableGroupBean> removeItems = new ArrayList<>(items);
                    for (ExpandableGroupBean bean : removeItems) {
                        if (bean instanceof SpacerBean) {
                            start = items.indexOf(bean) + headerCount;
                            items.remove(bean);
                            contentAdapter.notifyItemRemoved(start);
                            contentAdapter.notifyItemChanged(start);

                        } else if (bean instanceof SeriesStatusBean) {
                            start = items.indexOf(bean) + headerCount;
                            items.remove(bean);
                            contentAdapter.notifyItemRemoved(start);
                            contentAdapter.notifyItemChanged(start);
                        }
                    }
                }
                // A null, failed or empty result still adds three rows: a collapsed GroupInfoBean
                // with zero counts, an ErrorStatusBean and a status row.
                if (recommendResult == null || recommendResult.isFailed() || CollectionUtils.isEmpty(recommendResult.getItems())) {

                    GroupInfoBean groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setGroupId(groupId);
                    groupInfoBean.setShowHeader(true);
                    groupInfoBean.setExpanded(false);
                    groupInfoBean.setItemCount(0);
                    groupInfoBean.setTotal(0);
                    items.add(groupInfoBean);

                    ErrorStatusBean errorStatusBean = new ErrorStatusBean();
                    // The series id stays 0 when there is no result at all.
                    long seriesId = 0;
                    if (recommendResult != null) {
                        seriesId = recommendResult.getSeriesId();
                    }
                    errorStatusBean.setSeriesId(seriesId);
                    GroupContentSeriesStatus seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR;
                    // Error status for a failed or null result; a result that succeeded but was
                    // empty shows the empty status instead.
                    if (recommendResult != null && !recommendResult.isFailed()) {
                        seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY;
                    }
                    errorStatusBean.setStatus(seriesStatus);
                    items.add(errorStatusBean);

                    SeriesStatusBean statusBean = new SeriesStatusBean();
                    statusBean
                            .setStatus(mapLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS));
                    items.add(statusBean);
                    // Three rows were just added: group info, error status and series status.
                    int notifyCount = 3;
                    contentAdapter.notifyItemRangeInserted(start, notifyCount);
                    contentAdapter.notifyItemRangeChanged(start, notifyCount);
                    return;
                }
                GroupInfoBean groupInfoBean = new GroupInfoBean();
                groupInfoBean.setGroupId(groupId);
                groupInfoBean.setShowHeader(true);
                groupInfoBean.setExpanded(false);
                groupInfoBean.setSeriesId(recommendResult.getSeriesId());
                groupInfoBean.setItemCount(recommendResult.getTotal());
                // itemCount comes from this page's total, while total is the view model's overall
                // recommend total.
                groupInfoBean.setTotal(viewModel.getRecommendTotal());
                items.add(groupInfoBean);
                items.addAll(recommendResult.getItems());
                // newDataCount is the recommended items plus the GroupInfoBean. totalCount then
                // adds the status row, so 4 items give 5 and then 6 inserted rows.
                int newDataCount = recommendResult.getItems().size() + 1;
                SeriesStatusBean statusBean = new SeriesStatusBean();
                statusBean
                        .setStatus(mapLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS));
                items.add(statusBean);

                int totalCount = newDataCount + 1;
                // 展开
                for (ExpandableGroupBean itemBean : items) {
                    if (itemBean instanceof ProgramListGroupBean) {
                        contentAdapter.expandGroup(itemBean);
                    }
                }
                contentAdapter.notifyItemRangeInserted(start, totalCount);
                contentAdapter.notifyItemRangeChanged(start, totalCount);
            }
        });
    }

    private void observeMode() {
        viewModel.getViewModeLiveData().observe(this, new LiveDataObserver<GroupContentViewModel.GroupContentMode>() {

            @Override
            public void onChanged(@Nullable GroupContentViewModel.GroupContentMode groupContentMode) {

                Logger3.i("",
                        "responseProgramListModeChangeEvent -> " + (groupContentMode == null ? "groupContentMode is null" : groupContentMode.toString()));
                // In list mode every expanded group is collapsed again.
                headerView.setContentMode(groupContentMode);

                if (groupContentMode == GroupContentViewModel.GroupContentMode.MODE_LIST) {
                    contentAdapter.resetExpandState();
                }
            }
        });
    }

    /**
     * The tracking event fires each time the countdown is shown.
     */
    private void startLiveCountDown() {
        trackGroupLiveBegin();
        timeDownLayout.setVisibility(View.VISIBLE);
        countDownView.startAnim();
    }

    private void stopLiveCountDown() {
        timeDownLayout.setVisibility(View.GONE);
        countDownView.stopAnim();
    }

    /**
     * Only positive member counts reach the header; zero and negative values are ignored. The
     * value is unboxed, so the callback expects a non-null Integer.
     */
    private Callback<Integer> mAccumulatedNumberCallback = CallbackWrapperFactory.wrap(new Callback<Integer>() {
        @Override
        public void onResult(Integer integer) {
            updateAccumulatedNumber(integer);
        }

        private void updateAccumulatedNumber(Integer integer) {
            int accumulatedNumber = integer.intValue();
            if (headerView != null && accumulatedNumber > 0) {
                headerView.setAccumulatedNumber(accumulatedNumber);
            }
        }
    });

    private Callback<GroupNotifyInfo> groupNotifyCallback = CallbackWrapperFactory.wrap(new Callback<GroupNotifyInfo>() {
        @Override
        public void onResult(GroupNotifyInfo groupNotifyInfo) {
            handleGroupNotify(groupNotifyInfo);
        }

        // Close and Finish end the page. Refresh rebuilds the action bar and bottom bar for the
        // current identity. OpenTypeChanged ends the page when the group turned to open type 1 and
        // the identity is 5 or 6.
        private void handleGroupNotify(GroupNotifyInfo notify) {
            Logger3.d(TAG, "GroupChatNotifyCallBack notify type:" + notify.getNotifyType());
            if (isActivityFinished()) {
                return;
            }

            if (notify.getNotifyType() == GroupNotifyInfo.NotifyType.Close ||
                    notify.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                getActivity().finish();
            } else if (notify.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh) {
                resetActionBar();
                refreshBottomView();
            } else if (notify.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getLocalGroup(notify.getGroupId());
                int identity = getUserIdentity();
                if (groupVo.getOpenType() == 1 && (identity == 5 || identity == 6)) {
                    getActivity().finish();
                }
            }
        }
    });

    /**
     * Live start for this group. On the foreground top page it shows the countdown, stops the
     * header player and reloads the header and list. Otherwise it only marks liveStatusModel
     * changed, so onResume reloads.
     */
    private Callback<Long> liveStatusCallback = CallbackWrapperFactory.wrap(new Callback<Long>() {
        @Override
        public void onResult(Long notifyGroupId) {
            if (notifyGroupId.longValue() == groupId) {
                if (isCurrentLiveActivity()) {
                    startLiveCountDown();

                    headerView.stopPlayer();
                    contentAdapter.resetExpandState();
                    ActivityInfo activityInfo = GroupCacheManager.INSTANCE.getActivityInfo(groupId);
                    if (activityInfo != null && activityInfo.getActivityState() == 1 &&
                            activityInfo.getLiveInfo() != null) {
                        showLiveHeader(activityInfo.getLiveInfo());
                        // When the live info is there, the list shows live recommendations instead
                        // of the course list.
                        viewModel.loadBoardInfo(groupId);
                    } else {
                        loadCourseList();
                    }
                } else {
                    if (liveStatusModel == null) {
                        liveStatusModel = new LiveStatusModel();
                    }
                    liveStatusModel.setChanged(true);
                    liveStatusModel.setLiveStatus(GroupContentLiveStatus.LIVING);
                }
            }
        }
    });

    /**
     * Live stop for this group. On the foreground top page the course list reloads at once;
     * otherwise liveStatusModel records the end for onResume.
     */
    private Callback<TGroupStopLiveNotifyInfo> stopLiveCallback = CallbackWrapperFactory.wrap(new Callback<TGroupStopLiveNotifyInfo>() {
        @Override
        public void onResult(TGroupStopLiveNotifyInfo groupInfo) {
            if (groupInfo != null && groupInfo.getGroupId() == groupId) {
                if (isCurrentLiveActivity()) {
                    contentAdapter.resetExpandState();
                    loadCourseList();
                } else {
                    if (liveStatusModel == null) {
                        liveStatusModel = new LiveStatusModel();
                    }
                    liveStatusModel.setChanged(true);
                    liveStatusModel.setLiveStatus(GroupContentLiveStatus.LIVE_END);
                }
            }
        }
    });

    /**
     * A RefreshExceptGroupChat notice for another group id moves this page to that group with
     * auto-join forbidden. Notices for the current group are ignored.
     */
    private Callback<GroupNotifyInfo> closeGroupCallback = CallbackWrapperFactory.wrap(new Callback<GroupNotifyInfo>() {
        @Override
        public void onResult(GroupNotifyInfo notify) {
            Logger3.d("CREATE_FLOW",
                    "CloseGroupNotify mGroupId: " + groupId + "; notifyId: " +
                            (notify == null ? 0 : notify.getGroupId()));
            if (isActivityFinished()) {
                return;
            }

            if (notify != null &&
                    notify.getNotifyType() == GroupNotifyInfo.NotifyType.RefreshExceptGroupChat &&
                    notify.getGroupId() != groupId) {
                // 切换一个群组内容页面
                switchGroup(notify.getGroupId(), true);
            }
        }
    });

    /**
     * Only the current group's notice clears the bottom unread badge.
     */
    private Callback<GroupNotifyInfo> clearUnreadCallback = CallbackWrapperFactory.wrap(new Callback<GroupNotifyInfo>() {
        @Override
        public void onResult(GroupNotifyInfo groupNotifyInfo) {
            if (isActivityFinished() || groupNotifyInfo == null) {
                return;
            }
            if (groupNotifyInfo.getGroupId() != groupId) {
                return;
            }
            Logger3.d(TAG, "接收到清除消息未读数通知 --> ");
            if (bottomView != null) {
                bottomView.clearUnread();
            }
        }
    });

    private void clearBottomUnread() {
        if (bottomView != null) {
            bottomView.clearUnread();
        }
    }

    /**
     * Posting needs permission 114 in the cached group permissions; homework needs 118.
     */
    private void openPostEntry(long groupId) {
        if (GroupCacheManager.INSTANCE.hasPermission(groupId, 114)) {
            GroupPostNavigator groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
            groupOpenNavigator.openCreatePost(this, getContext(), groupId, "1", getOpenTypeMode(groupId));
        } else {
            ToastUtils.show(getAppContext(), "该群不支持发帖");
        }
    }

    private void openHomework(long groupId) {
        if (GroupCacheManager.INSTANCE.hasPermission(groupId, 118)) {
            GroupPostNavigator groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
            groupOpenNavigator.setSource("space");
            groupOpenNavigator.openCreateHomework(getActivity(), groupId);
        } else {
            ToastUtils.show(getAppContext(), "该群不支持发作业");
        }
    }

    /**
     * Open type 0 maps to free, 1 to charge and 2 to private. Any other value, or a missing group,
     * falls back to free.
     */
    private int getOpenTypeMode(long groupId) {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getLocalGroup(groupId);
        int openTypeMode = GroupOpenTypeCodes.INSTANCE.getFreeMode();
        if (groupVo != null) {
            switch (groupVo.getOpenType()) {
                case 0:
                    openTypeMode = GroupOpenTypeCodes.INSTANCE.getFreeMode();
                    break;
                case 1:
                    openTypeMode = GroupOpenTypeCodes.INSTANCE.getChargeMode();
                    break;
                case 2:
                    openTypeMode = GroupOpenTypeCodes.INSTANCE.getPrivateMode();
                    break;
            }
        }
        return openTypeMode;
    }

    /**
     * Notifiers may call from any thread, so all handling is posted to the UI thread. A notice
     * arriving while the activity is finishing is dropped.
     */
    @Override
    public void update(final Observable observable, final Object data) {
        if (isActivityFinished()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof GroupPowerObservable) {
                    // 群详情中的页面权限变更
                    Logger3.d(TAG, "GroupPowerObservable change --> ");
                    refreshBottomView();
                } else if (observable instanceof GroupUnreadObservable) {
                    // 未读消息
                    if (bottomView != null) {
                        bottomView.refreshUnread();
                    }
                } else if (observable instanceof UserKickObservable) {
                    // Kick notices carry the group id as a Long; only a kick from the current
                    // group leaves the page.
                    long kickedGroupId = ((Long) data).longValue();
                    Logger3.d(TAG, "接受GroupUserKickObservable通知,是否是当前群:"
                            + (kickedGroupId == groupId));
                    if (kickedGroupId == groupId) {
                        leaveGroupForKick();
                    }
                } else if (observable instanceof LiveEvent2) {
                    // LiveEvent2 types handled here: 6 board change, 7 reservation status, 8 study
                    // progress, 9 connection state, 10 content refresh, 3 user info, and 23 the
                    // deferred live refresh. Other types are ignored.
                    if (((LiveEvent2) observable).getType() == 6 && data != null
                            && data instanceof BoardChangeEvent) {
                        handleBoardChange((BoardChangeEvent) data);
                    } else if (((LiveEvent2) observable).getType() == 7 && data != null
                            && data instanceof ProgramReverseNtfVo) {
                        //预约状态更新
                        ProgramReverseNtfVo reverseNtfVo = (ProgramReverseNtfVo) data;
                        if (headerView != null) {
                            headerView.updateReverseStatus(reverseNtfVo.getProgramId(), reverseNtfVo.isReversed());
                        }
                    } else if (((LiveEvent2) observable).getType() == 8 && data != null && data instanceof StudyRecordVo) {
                        //学习进度监听
                        StudyRecordVo recordVo = (StudyRecordVo) data;
                        updateStudyRecord(recordVo);
                    } else if (((LiveEvent2) observable).getType() == 9 && data != null) {
                        // The data is unboxed to boolean, so type 9 expects a Boolean.
                        boolean isTcpConnected = (boolean) data;
                        if (isTcpConnected) {
                            messageNotifyView.clear();
                            bottomView.clearUnread();
                            // Reconnecting clears the message bubble and unread badge and
                            // registers the presenter again; disconnecting unregisters it.
                            groupPresenter.register();
                        } else {
                            groupPresenter.unregister();
                        }

                    } else if (((LiveEvent2) observable).getType() == 10 && data != null && data instanceof ContentRefreshEvent) {
                        ContentRefreshEvent refreshEvent = (ContentRefreshEvent) data;
                        viewModel.onDownloadStatusChanged(refreshEvent);
                    } else if (((LiveEvent2) observable).getType() == 3) {
                        viewModel.loadUserDotStatus(AccountSdk.getInstance().getUserId());
                    } else if (((LiveEvent2) observable).getType() == 23) {
                        // 检测是否需要刷新页面
                        if (pendingLiveRefresh) {
                            pendingLiveRefresh = false;
                            refreshGroupContent(true);
                        }
                    }

                } else if (observable instanceof GroupStatusObservable) {
                    int identity = getUserIdentity();
                    if (isMemberIdentity(identity)) {
                        groupPresenter.checkGroupState();
                    }
                    // Reloads the list only when a recorded identity actually changed, for example
                    // from 5 to 2. The first report after open or switch, while the value is -1,
                    // only records it.
                    if (lastUserIdentity != -1 && identity != lastUserIdentity) {
                        // 状态发生了变化，需要重新加载列表的内容
                        reloadContent();
                    }
                    lastUserIdentity = identity;
                    actionBarView.setIdentity(identity);
                    bottomView.setIdentity(identity);
                    headerView.refreshIdentity();
                    Logger3.d("GROUP_NOTICE",
                            "GroupContentFragment-isGroupMember: " + isMemberIdentity(getUserIdentity()));

                } else if (observable instanceof GroupDismissObservable) {
                    getActivity().finish();

                } else if (observable instanceof ProgramNotifyObservable) {
                    if (data != null && data instanceof TGroupProgramNotify) {
                        TGroupProgramNotify notify = (TGroupProgramNotify) data;
                        updateProgramNotify(notify);
                    }
                } else if (observable instanceof NoticeObservable) {
                    // 变更群公告数据
                    NoticeVO noticeVO = (NoticeVO) data;
                    Group groupInfo = GroupCacheManager.INSTANCE.getGroup(groupId);
                    GroupInfo groupInfo1 = null;
                    if (groupInfo != null) {
                        groupInfo1 = groupInfo.getInfo();
                    }
                    // Notices are shown only for the current group and only when the cached group
                    // has modality 1.
                    if (noticeVO != null && noticeVO.getGroupId() == groupId
                            && groupInfo1 != null && groupInfo1.getModality() == 1) {
                        dispatchNotice(noticeVO);
                    }
                } else if (observable instanceof GroupEventObservable) {
                    if (((Long) data).longValue() == groupId) {
                        loadLatestNotice(true);
                    }
                }
            }
        });
    }

    /**
     * Always reloads the board. Then only the first row whose video id matches is flagged in or
     * out of the board; the match uses the video id's decimal string, so id 1024 matches "1024".
     */
    private void handleBoardChange(BoardChangeEvent event) {
        BoardChangeInfo boardChangeInfo = event.getChangeInfo();

        // 重新加载看板内容
        viewModel.loadBoardInfo(groupId);

        if (!TextUtils.isEmpty(boardChangeInfo.getVideoId())) {
            String changedVideoId = boardChangeInfo.getVideoId();
            for (ExpandableGroupBean bean : items) {
                if (bean instanceof ProgramItemBean) {
                    ProgramItemBean item = (ProgramItemBean) bean;
                    if (item.getProgram() != null) {
                        if (changedVideoId.equals("" + item.getProgram().getVideoId())) {
                            item.getProgram().setInBoard(event.getAction() == BoardChangeAction.ADD ? true :
                                    false);
                            return;
                        }
                    }
                } else if (bean instanceof ProgramListGroupBean) {
                    ProgramListGroupBean item = (ProgramListGroupBean) bean;
                    if (!CollectionUtils.isEmpty(item.getPrograms())) {
                        for (GroupProgramListItemVo itemVo : item.getPrograms()) {
                            if (changedVideoId.equals("" + itemVo.getVideoId())) {
                                itemVo.setInBoard(event.getAction() == BoardChangeAction.ADD ?
                                        true : false);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Study time only grows: a smaller reported time is ignored while the duration is always
     * taken. An item is marked complete when study time equals a positive duration. A content id
     * of 0 or less updates the header only.
     */
    private void updateStudyRecord(StudyRecordVo recordVo) {
        if (recordVo == null || groupId != recordVo.getGroupId()) {
            return;
        }

        if (headerView != null) {
            headerView.updateStudyRecord(groupId, recordVo);
        }

        if (recordVo.getContentId() <= 0) {
            return;
        }

        long contentId = recordVo.getContentId();

        for (ExpandableGroupBean bean : items) {
            if (bean instanceof ProgramItemBean) {
                ProgramItemBean item = (ProgramItemBean) bean;
                if (item.getProgram() != null) {
                    if (contentId == item.getProgram().getVideoId()) {
                        if (recordVo.getStudyTime() > item.getProgram().getStudyTime()) {
                            item.getProgram().setStudyTime(recordVo.getStudyTime());
                        }
                        item.getProgram().setContentDuration(recordVo.getContentDuration());

                        if (recordVo.getContentDuration() > 0 && recordVo.getStudyTime() == recordVo.getContentDuration()) {
                            item.getProgram().setCompleteStatus(1);
                        }
                        contentAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (bean instanceof ProgramListGroupBean) {
                ProgramListGroupBean item = (ProgramListGroupBean) bean;
                if (!CollectionUtils.isEmpty(item.getPrograms())) {
                    for (GroupProgramListItemVo itemVo : item.getPrograms()) {
                        if (contentId == itemVo.getVideoId()) {
                            if (recordVo.getStudyTime() > itemVo.getStudyTime()) {
                                itemVo.setStudyTime(recordVo.getStudyTime());
                            }
                            itemVo.setContentDuration(recordVo.getContentDuration());
                            if (recordVo.getContentDuration() > 0 && recordVo.getStudyTime() == recordVo.getContentDuration()) {
                                itemVo.setCompleteStatus(1);
                            }
                            contentAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * UPDATE refreshes the header item, and DELETE reloads the board. Only the first matching row
     * is changed, and the loop returns right after, so items is not iterated after a removal.
     */
    private void updateProgramNotify(TGroupProgramNotify notify) {
        if (notify == null || notify.getProgramInfoVo() == null || groupId != notify.getGroupId()) {
            return;
        }
        if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.UPDATE) {
            if (headerView != null) {
                headerView.updateProgramInfo(notify.getGroupId(), notify.getProgramInfoVo());
            }
        } else if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.DELETE) {
            viewModel.loadBoardInfo(groupId);
        }
        String changedVideoId = notify.getProgramInfoVo().getVideoId();
        for (ExpandableGroupBean bean : items) {
            if (bean instanceof ProgramItemBean) {
                ProgramItemBean item = (ProgramItemBean) bean;
                if (item.getProgram() != null) {
                    if (changedVideoId.equals(String.valueOf(item.getProgram().getVideoId()))) {
                        if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.UPDATE) {
                            item.getProgram().setVideoName(notify.getProgramInfoVo().getVideoName());
                            item.getProgram().setCoverUrl(notify.getProgramInfoVo().getCoverUrl());
                            // Forecast dates are copied only while live status is 0.
                            if (notify.getProgramInfoVo().getLiveStatus() == 0) {
                                item.getProgram().setForecastEndDate(notify.getProgramInfoVo().getForecastEndDate());
                                item.getProgram().setForecastStartDate(notify.getProgramInfoVo().getForecastStartDate());
                            }
                        } else if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.DELETE) {
                            items.remove(item);
                        }
                        contentAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (bean instanceof ProgramListGroupBean) {
                ProgramListGroupBean item = (ProgramListGroupBean) bean;
                if (!CollectionUtils.isEmpty(item.getPrograms())) {
                    for (GroupProgramListItemVo itemVo : item.getPrograms()) {
                        if (changedVideoId.equals(String.valueOf(itemVo.getVideoId()))) {
                            if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.UPDATE) {
                                itemVo.setVideoName(notify.getProgramInfoVo().getVideoName());
                                itemVo.setCoverUrl(notify.getProgramInfoVo().getCoverUrl());
                                if (notify.getProgramInfoVo().getLiveStatus() == 0) {
                                    itemVo.setForecastEndDate(notify.getProgramInfoVo().getForecastEndDate());
                                    itemVo.setForecastStartDate(notify.getProgramInfoVo().getForecastStartDate());
                                } else if (notify.getProgramInfoVo().getBlockStatus() == 1) {
                                    itemVo.setLiveStartDate(notify.getProgramInfoVo().getLiveStartDate());
                                }
                            } else if (notify.getNotifyType() == TGroupProgramNotify.NotifyType.DELETE) {
                                item.getPrograms().remove(itemVo);
                            }
                            contentAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every registration here has a matching removal in unregisterObservers. switchGroup runs the
     * pair around the groupId change, because the per-group callbacks are keyed by groupId.
     */
    private void registerObservers() {
        groupPresenter.register();
        //成员总数通知
        ProxyFactory.getInstance().groupNotifier().addMemberCountCallback(groupId, mAccumulatedNumberCallback);
        // 直播状态通知
        ProxyFactory.getInstance().groupNotifier().addLiveStartCallback(groupId, liveStatusCallback);
        // 停止直播状态通知
        ProxyFactory.getInstance().groupNotifier().addLiveStopCallback(groupId, stopLiveCallback);
        ProxyFactory.getInstance().groupNotifier().addGroupCloseCallback(groupId, closeGroupCallback);
        // 通知清除消息未读
        ProxyFactory.getInstance().groupNotifier().addClearUnreadCallback(groupId, clearUnreadCallback);

        ProxyFactory.getInstance().groupNotifier().unreadObservable().addObserver(this);

        ProxyFactory.getInstance().groupNotifier().powerObservable().addObserver(this);

        ProxyFactory.getInstance().groupNotifier().dismissObservable().addObserver(this);

        // 群组通知
        ProxyFactory.getInstance().messageNotifier()
                .addGroupNotifyCallback(groupId, groupNotifyCallback);

        ProxyFactory.getInstance().messageNotifier().unreadCountObservable().addObserver(this);

        ObserverRegistry.INSTANCE.register(this);

        // 需要监听账号登录状态
        AccountListenerHub.getInstance().addListener(accountListener);

        ProxyFactory.getInstance().messageNotifier()
                .groupListObservable().addObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .noticeObservable().addObserver(this);
        ProxyFactory.getInstance().groupNotifier().statusObservable().addObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .liveEventObservable().addObserver(this);
        ProxyFactory.getInstance().groupNotifier().programObservable().addObserver(this);
        ProxyFactory.getInstance().groupNotifier().kickObservable().addObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .groupEventObservable().addObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .contentObservable().addObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .userObservable().addObserver(this);
    }

    private void unregisterObservers() {
        groupPresenter.unregister();
        ProxyFactory.getInstance().groupNotifier().removeMemberCountCallback(mAccumulatedNumberCallback);
        ProxyFactory.getInstance().groupNotifier().removeLiveStartCallback(liveStatusCallback);
        ProxyFactory.getInstance().groupNotifier().removeGroupCloseCallback(groupId, closeGroupCallback);
        ProxyFactory.getInstance().groupNotifier().removeClearUnreadCallback(groupId, clearUnreadCallback);
        ProxyFactory.getInstance().groupNotifier().unreadObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().powerObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().dismissObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().removeLiveStopCallback(groupId, stopLiveCallback);
        ProxyFactory.getInstance().messageNotifier().removeGroupNotifyCallback(groupId);
        ProxyFactory.getInstance().messageNotifier().unreadCountObservable().deleteObserver(this);
        ObserverRegistry.INSTANCE.unregister(this);
        AccountListenerHub.getInstance().removeListener(accountListener);
        ProxyFactory.getInstance().messageNotifier()
                .groupListObservable().deleteObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .noticeObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().statusObservable().deleteObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .liveEventObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().programObservable().deleteObserver(this);
        ProxyFactory.getInstance().groupNotifier().kickObservable().deleteObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .groupEventObservable().deleteObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .contentObservable().deleteObserver(this);
        ProxyFactory.getInstance().messageNotifier()
                .userObservable().deleteObserver(this);
    }

    /**
     * Lowest priority among logout listeners. On logout the page resets with auto-join forbidden
     * and opens the same group again as the logged-out user.
     */
    private LogoutListener accountListener = new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            super.onLogout();
            // 重置状态
            resetGroupState(true);
            openGroup();
        }
    };

    /**
     * 被移出群组后退出页面
     */
    private void leaveGroupForKick() {
        // Goes back to the main page before finishing this one.
        GroupExitNavigator groupExitNavigator = ServiceLocator2.getInstance().getService(GroupExitNavigator.class);
        if (groupExitNavigator != null) {
            groupExitNavigator.openMainPage(getActivity(), -1, true);
        }
        getActivity().finish();
    }

    /**
     * 判断当前页面是否在前台并处于栈顶
     */
    private boolean isCurrentLiveActivity() {
        // The class name is null when the fragment has no activity; the result then depends on how
        // the helper treats a null name.
        String className = getActivity() != null ? getActivity().getClass().getName() : null;
        return ActivityLifecycleHelper.peek().isForeground() &&
                ActivityLifecycleHelper.peek().isActivityInForeground(className);
    }

    /**
     * Opens the live view, then hides the countdown and clears the unread badge. Nothing happens
     * without a GroupRouter.
     */
    private void refreshGroupContent(boolean checkPlayerTask) {
        if (isActivityFinished()) {
            return;
        }
        GroupRouter groupRouter = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (groupRouter != null) {
            groupRouter.openLiveRoom(getActivity(), groupId);
            // 倒计时隐藏
            stopLiveCountDown();
            clearBottomUnread();

        }
    }

    /**
     * Success maps to no-more, the same as the default. Switching on a null status throws, so
     * callers must pass a value.
     */
    private GroupContentSeriesStatus mapLoadStatus(GroupContentLoadStatus loadStatus) {
        GroupContentSeriesStatus seriesStatus;

        switch (loadStatus) {
            case GROUP_CONTENT_LOAD_STATUS_LOADING:
                seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING;
                break;
            case GROUP_CONTENT_LOAD_STATUS_ERROR:
                seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR;
                break;
            case GROUP_CONTENT_LOAD_STATUS_EMPTY:
                seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY;
                break;
            case GROUP_CONTENT_LOAD_STATUS_SUCCESS:
            default:
                seriesStatus = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE;
                break;
        }
        return seriesStatus;
    }

    @Override
    public boolean onGroupLongClicked(ExpandableGroupBean groupBean) {
        return false;
    }

    @Override
    public boolean onInterceptGroupExpandEvent(ExpandableGroupBean group, boolean expanded) {
        return false;
    }

    /**
     * Runs only when wasExpanded is true. Two opposite flings of 151 are sent back to back, and
     * the second replaces the first.
     */
    @Override
    public void onGroupExpandChanged(ExpandableGroupBean group, boolean wasExpanded, int position) {
        if (wasExpanded && recyclerView.getRecyclerView() != null) {
            recyclerView.getRecyclerView().fling(0, 151);
            recyclerView.getRecyclerView().fling(0, -151);
        }
    }

    @Override
    public void onGroupClicked(ExpandableGroupBean groupBean) {
    }

    @Override
    public void onChildClicked(ExpandableGroupBean groupBean, GroupProgramListItemVo item) {

    }

    /**
     * Identity from the cached self info, or 255 when there is no self info or no user in it.
     */
    private int getUserIdentity() {
        GroupSelfInfo groupSelfInfo = GroupCacheManager.INSTANCE.getSelfInfo(groupId);
        UserInfo user = groupSelfInfo != null ? groupSelfInfo.getUser() : null;
        return user != null ? (int) user.getIdentity() : 255;
    }

    /**
     * Any add-to-top dialog already showing is dismissed first. Confirm sends the notice message,
     * and both buttons clear the field.
     */
    private void showAddTopDialog(final long noticeId, final String noticeText) {
        if (isActivityFinished()) {
            return;
        }
        if (addTopDialog != null && addTopDialog.isShowing()) {
            addTopDialog.dismiss();
            addTopDialog = null;
        }
        addTopDialog = new CenterDialogBuilder.Builder()
                .setCancelText(getString(R.string.cc_group_dialog_btn_cancel))
                .setConfirmText(getString(
                        R.string.cc_group_notice_add_top))
                .setConfirmColor(R.color.cc_richtext_business_base_app_color).setListener(new CenterDialogBuilder
                        .ClickListener() {
                    @Override
                    public void onConfirm(DialogInterface di) {
                        sendNoticeMessage(noticeId, noticeText);
                        di.dismiss();
                        addTopDialog = null;
                    }

                    @Override
                    public void onCancel(DialogInterface di) {
                        di.dismiss();
                        addTopDialog = null;
                    }
                })
                .setMessage(getString(R.string.cc_group_notice_add_top_tip))
                .setTitle(getString(R.string.cc_group_notice_publish_success))
                .setCornerRadius((float) DensityUtils.dp2px(getActivity(), 20.0F)).create(getActivity());
        addTopDialog.show();
    }

    private void sendNoticeMessage(long noticeId, String noticeText) {
        GroupMessageSender groupMessageSender = ServiceLocator2.getInstance().getService(GroupMessageSender.class);
        // The send result is ignored.
        groupMessageSender.sendNotice(getActivity(), 2, groupId, String.valueOf(noticeId), noticeText, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor result: opens the detail of the assignment or topic just created, using the
        // server result id from the stored output. The stored output is then removed by key.
        if (resultCode == Activity.RESULT_OK && requestCode ==
                RichTextRequestCodes.editorRequestCode) {
            // 发帖、作业
            String key = data.getStringExtra(RichTextRequestCodes.uniqueDataIdKey);
            RichTextEditorIntentBackResult ret =
                    (RichTextEditorIntentBackResult) data
                            .getSerializableExtra(RichTextRequestCodes.backResultKey);
            if (ret == null) {
                return;
            }
            RichTextOutputData richTextData = RichTextOutputHolder.INSTANCE.get(key);
            if (richTextData != null && richTextData.getExtendData() != null &&
                    richTextData.getExtendData() instanceof RichTextOutputServerExtendData) {
                GroupPostNavigator postNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
                if (ret.getCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT) {
                    postNavigator.openAssignmentDetail(getActivity(), String.valueOf(((RichTextOutputServerExtendData) richTextData.getExtendData())
                            .getServerResultId()));
                } else if (ret.getCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC) {
                    postNavigator.openTopicDetail(getActivity(), String.valueOf(((RichTextOutputServerExtendData) richTextData.getExtendData())
                            .getServerResultId()));
                }
            }
            RichTextOutputHolder.INSTANCE.remove(key);
        } else if (requestCode == RichTextRequestCodes.noticeRequestCode && resultCode == Activity.RESULT_OK) {
            // Notice editor result: offers to pin the published notice using its id and title.
            if (data == null) {
                Logger3.i("GroupContentFragment", "onActivityResult data == null");
                return;
            }
            // 置顶
            String key = data.getStringExtra(RichTextRequestCodes.uniqueDataIdKey);
            RichTextEditorIntentBackResult
                    ret = (RichTextEditorIntentBackResult) data.getSerializableExtra(RichTextRequestCodes
                    .backResultKey);
            RichTextEditorContent content = ret == null ? null : ret.getResult();
            if (content != null) {
                showAddTopDialog(content.getId(), content.getTitle());
            }
            RichTextOutputHolder.INSTANCE.remove(key);
        }
    }

    @Override
    public void onResume() {
        // Read before super.onResume so the path is the one current when this page came back.
        lastSavePath = PageStack.getInstance().getCurrentPage();
        super.onResume();
        // Coming back after the automatic live room entry, or after a live change was missed while
        // away, collapses groups and reloads the course list.
        if (livePending || (liveStatusModel != null && liveStatusModel.isChanged())) {
            if (livePending) {
                livePending = false;
            }
            contentAdapter.resetExpandState();
            loadCourseList();
        }
        // The bottom bar can ask for a reload once; the flag is cleared before reloading.
        if (bottomView.needReload()) {
            bottomView.clearReloadFlag();
            reloadContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerView != null) {
            headerView.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Read marking and leaving the group need the current groupId, and they run before the
        // observers keyed by it are removed.
        super.onDestroy();
        markConversationRead();
        GroupCacheManager.INSTANCE.leaveGroup(groupId, null);
        unregisterObservers();
        // Disposes the open-group subscription, so a late result cannot reach torn-down views.
        disposables.clear();

        bottomView.release();
        headerView.stopPlayer();
        actionBarView.release();

        groupPresenter.unregister();
        groupPresenter.release();
        CallStateChecker.getInstance().setContentPageShowing(false);
    }

    @Override
    public void onContentUnitsChanged(List<ContentUnitListVo> units) {
        viewModel.queryContentUnits(units);
    }

    @Override
    public void onRecentToggleClicked() {
        recyclerView.setHasMore(false);
        viewModel.loadProgramList(groupId, items);
    }

    @Override
    public void onSeriesExpandChanged(long group, boolean isActive) {
        viewModel.setSeriesExpanded(group, isActive);
    }

    @Override
    public void onLiveClicked() {
        refreshGroupContent(false);
    }

    @Override
    public void onSwitchCourseClicked() {
        if (isActivityFinished()) {
            return;
        }
        // The holder height leaves room under the header. If the header or screen height is 0, 300
        // dp is used. Otherwise it is the screen height minus the header and a top area of 200 dp
        // with the board or 153 dp without. For a 1920 px screen, a 600 px header and the board
        // shown at 3x density, that is 1920 - (600 + 600) = 720 px.
        Point screenSize = ScreenUtils.getScreenSize(getActivity());
        int headerHeight = headerView.getHeaderHeight();
        int holderHeight;
        if (headerHeight == 0 || screenSize.y == 0) {
            holderHeight = ScreenUtils.dp2px(getActivity(), 300.0F);
        } else {
            int topHeight = ScreenUtils.dp2px(getActivity(), headerView.isBoardShown() ? 200 : 153);
            holderHeight = screenSize.y - (headerHeight + topHeight);
        }

        Logger3.d(TAG, "holderHeight = " + holderHeight);
        actionBarView.resetScroll();
        viewModel.switchViewMode(groupId, holderHeight);
    }

    @Override
    public void onSlideSwitchCourse() {
        onSwitchCourseClicked();
        // 300 ms after the switch the list smooth-scrolls to adapter position 12, giving the new
        // rows time to arrive.
        final int position = SCROLL_TARGET_POSITION;
        // 延时一段时间
        MainThreadDispatcher.INSTANCE.postDelayed(300L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (isActivityFinished()) {
                    return null;
                }
                recyclerView.getRecyclerView().smoothScrollToPosition(position);
                return null;
            }
        });
        EventTracker2.getInstance().event(getContext(), "slide_course_switch").send();
    }

    @Override
    public void onTimeCountDownFinished() {
        // While the permission activity is on top, the refresh is parked until the LiveEvent2 type
        // 23 event.
        if (ActivityLifecycleHelper.peek().isActivityInForeground("com.quavivik.permissiondispatcher.ShadowPermissionActivity")) {
            // 需要暂存，等待用户处理权限
            pendingLiveRefresh = true;
        } else {
            refreshGroupContent(true);
        }
    }

    @Override
    public void onHomeworkClicked() {
        openHomework(groupId);
    }

    @Override
    public void onGroupFileClicked() {
        GroupPostNavigator groupOpenNavigator = ServiceLocator2.getInstance().getService(GroupPostNavigator.class);
        if (groupOpenNavigator != null) {
            groupOpenNavigator.openGroupFile(this, getActivity(), groupId,
                    2,
                    0,
                    null);
        }
    }

    @Override
    public void onBackClicked() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPostClicked() {
        openPostEntry(groupId);
    }

    @Override
    public void onClick(View v) {
        // Taps on the countdown are consumed here without action.
        if (v.getId() == R.id.cc_group_content_time_down_layout) {
            // 倒计时点击不响应
        } else if (v.getId() == R.id.cc_group_content_change_mode_guide_layout) {
            PromoteHintStore.setModeGuideNeeded(getContext(), false);
            changeModeGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetryClicked() {
        // Without network only a toast is shown and the current rows stay.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getAppContext(), getContext().getString(R.string.cc_pubres_network_error_tip));
            return;
        }
        refreshHeader();
        showLoadingState();
        loadCourseList();
    }

    @Override
    public void onLoadMore() {
        viewModel.loadMoreContent(groupId, nextOffset);
    }

    @Override
    public void onLoadMoreRetry() {
        if (!DeviceUtils.isNetworkAvailable(getAppContext())) {
            ToastUtils.show(getAppContext(), getContext().getString(R.string.cc_pubres_network_error_tip));
            return;
        }
        // 重新加载
        if (!CollectionUtils.isEmpty(items)) {
            if (items.get(items.size() - 1) instanceof SeriesStatusBean) {
                // 开始加载更多
                ((SeriesStatusBean) items.get(items.size() - 1))
                        .setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING);
                contentAdapter.notifyItemChanged(contentAdapter.getItemCount() - 1,
                        false);
            }
        }
        viewModel.loadMoreContent(groupId, nextOffset);
    }

    /**
     * A series tap needs network and is ignored when it comes too fast. It drops the program
     * lists, status, group info and error rows, keeps the rest and adds a 300 dp spacer in their
     * place. The notify and the load are posted so they run after this click finishes.
     */
    @Override
    public void onSeriesClicked(final long seriesId) {
        if (!DeviceUtils.isNetworkAvailable(getAppContext())) {
            ToastUtils.show(getAppContext(), getContext().getString(R.string.cc_pubres_network_error_tip));
            return;
        }
        if (ClickUtils.isFastClick()) {
            // 点击过快，直接返回
            return;
        }
        if (!CollectionUtils.isEmpty(items)) {
            List<ExpandableGroupBean> copyBeans = new ArrayList<>(items);
            // Removals go to the copy, so iterating items is not disturbed.
            for (ExpandableGroupBean bean : items) {
                if (bean instanceof ProgramListGroupBean) {
                    copyBeans.remove(bean);
                } else if (bean instanceof SeriesStatusBean) {
                    copyBeans.remove(bean);
                } else if (bean instanceof GroupInfoBean) {
                    copyBeans.remove(bean);
                } else if (bean instanceof ErrorStatusBean) {
                    copyBeans.remove(bean);
                }
            }
            items.clear();
            items.addAll(copyBeans);
        }

        SpacerBean spacerBean = new SpacerBean();
        spacerBean.setHeight(ScreenUtils.dp2px(getActivity(), 300.0F));
        items.add(spacerBean);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                contentAdapter.notifyDataSetChanged();
                viewModel.loadSeriesContent(seriesId);
            }
        });
    }

    @Override
    public void onCoverColorChanged(int barColor) {
        applyBarColor(barColor);
        if (actionBarView != null) {
            actionBarView.setBarBackgroundColor(barColor);
        }
    }

    /**
     * Dark status bar text on white or on colors with luminance above 0.5, light text otherwise.
     * Pure white is 1.0 and gets dark text; mid gray 0x808080 is about 0.216 and gets light text.
     */
    private void applyBarColor(int barColor) {
        if (isActivityFinished()) {
            return;
        }
        // 状态栏背景色
        StatusBarUtils.setStatusBarColor(getActivity(), barColor);
        if (barColor == Color.WHITE || ColorUtils.calculateLuminance(barColor) > 0.5) {
            // 亮色，状态栏黑色文字
            StatusBarUtils.setDarkMode(getActivity(), true);
        } else {
            // 暗色，状态栏白色文字
            StatusBarUtils.setDarkMode(getActivity(), false);
        }
        StatusBarUtils.finishSetup(getActivity());
    }

    private void dismissSharedDialog() {
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.dismiss();
            sharedDialog = null;
        }
    }

    /**
     * Runs only with unread messages and a positive group id. It clears the conversation's unread
     * count, marks its messages read and reports read up to the conversation's last server message
     * id.
     */
    private void markConversationRead() {
        if (bottomView.getUnreadCount() > 0 && groupId > 0L) {
            bottomView.markRead();
            ProxyFactory.getInstance().conversationProxy().clearUnread(MessageVo.CATEGORY.GroupChat.getValue(),
                    groupId, MessageVo.DOMAIN.Group.getValue());
            ProxyFactory.getInstance().messageProxy()
                    .updateReadStatus(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId,
                            MessageVo.READSTATUS.Read);
            ConversationVo conversationVo = ProxyFactory.getInstance().conversationProxy()
                    .getConversation(MessageVo.CATEGORY.GroupChat.getValue(), groupId, MessageVo.DOMAIN.Group.getValue());
            if (conversationVo != null) {
                ProxyFactory.getInstance().readReportProxy().reportRead(MessageVo.DOMAIN.Group.getValue(),
                        conversationVo.getLastServerMsgId(), (int) groupId);
            }
        }
    }

    /**
     * May be called off the UI thread; only the current group's count reaches the bottom bar.
     */
    @Override
    public void onUnreadCountChanged(long group, final int count) {
        if (isActivityFinished()) {
            return;
        }
        if (groupId != group) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomView.setUnreadCount(count);
                }
            }
        });
    }

    /**
     * Same rules as the unread count: current group only, applied on the UI thread.
     */
    @Override
    public void onAtCountChanged(long group, final int count) {
        if (isActivityFinished()) {
            return;
        }
        if (groupId != group) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomView.setAtCount(count);
                }
            }
        });
    }

    @Override
    public String getSeriesName(long index) {
        return viewModel.getUnitName(index);
    }

    @Override
    public String getShareUrl() {
        return "https://www.app.example/fake_url/jump_from_app?source=4.6.2";
    }

    /**
     * Null messages and messages for other groups are dropped; the rest are shown on the UI
     * thread.
     */
    @Override
    public void onMessageNotify(long group, final GroupContentMessageShowVo showVo) {
        if (isActivityFinished()) {
            return;
        }
        if (groupId != group) {
            return;
        }
        if (showVo == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageNotifyView.show(showVo);
            }
        });
    }

    @Override
    public void onChatBubbleClicked() {
        trackChatBubble();
        refreshGroupContent(false);
    }

    /**
     * Runs from the recycler view's queue, after the current event. It drops the trailing series
     * rows, program lists, status, group info, error and spacer, and counts them for the removal
     * notice. Then it adds a spacer and loads the tapped series, whose result replaces the spacer
     * through the recommend observer.
     */
    @Override
    public void onSeriesPositionChanged(final long seriesId, final int[] positions) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }

                int startIndex = 0;
                int notifyCount = 0;
                if (!CollectionUtils.isEmpty(items)) {
                    List<ExpandableGroupBean> copyBeans = new ArrayList<>(items);
                    for (ExpandableGroupBean bean : items) {
                        if (bean instanceof ProgramListGroupBean) {
                            copyBeans.remove(bean);
                            notifyCount++;
                        } else if (bean instanceof SeriesStatusBean) {
                            copyBeans.remove(bean);
                            notifyCount++;
                        } else if (bean instanceof GroupInfoBean) {
                            copyBeans.remove(bean);
                            notifyCount++;
                        } else if (bean instanceof ErrorStatusBean) {
                            copyBeans.remove(bean);
                            notifyCount++;
                        } else if (bean instanceof SpacerBean) {
                            copyBeans.remove(bean);
                            notifyCount++;
                        } else {
                            if (bean instanceof RecommendBean) {
                                ((RecommendBean) bean).setSelectedId(seriesId);
                                // The position right after the RecommendBean; with it at index 0
                                // and one header, startIndex is 2.
                                startIndex = items.indexOf(bean) + headerCount + 1;
                            }
                        }
                    }
                    items.clear();
                    items.addAll(copyBeans);
                    contentAdapter.notifyItemRangeRemoved(startIndex, notifyCount);
                    contentAdapter.notifyItemRangeChanged(startIndex, notifyCount);
                }
                SpacerBean spacerBean = new SpacerBean();
                Point screenSize = ScreenUtils.getScreenSize(getAppContext());
                int spaceHeight;
                // The spacer fills the screen below the second entry of positions, minus 102 dp.
                // At 3x density a 1920 px screen with 800 there gives 1920 - 800 - 306 = 814 px.
                // With fewer than two entries the height is 300 dp.
                if (positions.length >= 2) {
                    spaceHeight = screenSize.y - positions[1] - ScreenUtils.dp2px(getAppContext(), 102.0F);
                } else {
                    spaceHeight = ScreenUtils.dp2px(getAppContext(), 300.0F);
                }

                spacerBean.setHeight(spaceHeight);
                items.add(spacerBean);
                contentAdapter.notifyItemInserted(startIndex);
                contentAdapter.notifyItemChanged(startIndex);
                viewModel.loadSeriesContent(seriesId);
            }
        });
    }

    /**
     * Identities 1, 2 and 3.
     */
    private boolean isRestrictedIdentity(int identity) {
        return (identity == 2 || identity == 1 || identity == 3) ? true : false;
    }

    /**
     * Identities 0 to 4 count as members; 5, 6 and the 255 fallback do not.
     */
    private boolean isMemberIdentity(int identity) {
        return (identity == 2 || identity == 1 || identity == 4 || identity == 3 || identity == 0) ? true : false;
    }

    /**
     * Shown at most once per group, by a stored flag. While a notice dialog is open the poster
     * waits for its dismissal.
     */
    private void showPromote(PromoteInfoVo data) {
        if (isActivityFinished()) {
            return;
        }
        if (PromoteHintStore.hasShownPromote(getActivity(), groupId)) {
            return;
        }

        if (!isNoticeDialogShowing()) {
            showPromoteDialog(data.getPromotePosterUrl(), data.getDistributionType());
        } else {
            pendingPromoteInfo = data;
        }
    }

    private void showPromoteDialog(String posterUrl, int distribution_type) {
        // Marked as shown before display, so it does not come back even if the dialog is closed at
        // once.
        PromoteHintStore.setPromoteShown(getActivity(), groupId, true);
        distributionDialog =
                new DistributionDialog(getActivity(), posterUrl, distribution_type, groupId);
        distributionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pendingNoticeData != null) {
                    showNoticeDialog(pendingNoticeData);
                    pendingPromoteInfo = null;
                }
            }
        });
        distributionDialog.show();
        EventTracker2.getInstance().event(getAppContext(), "Distributionbox_show")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("groupid", groupId)
                .put("disType", distribution_type)
                .send();
    }

    private boolean isDistributionDialogShowing() {
        if (distributionDialog != null) {
            return distributionDialog.isShowing();
        }
        return false;
    }

    private void dismissDistributionDialog() {
        if (distributionDialog != null && distributionDialog.isShowing()) {
            distributionDialog.dismiss();
        }
    }

    /**
     * Offered only once, by a stored flag. It prompts when WeChat is not bound or the user is not
     * logged in. Failures are ignored.
     */
    private void checkOpenRight() {
        if (isActivityFinished()) {
            return;
        }
        if (ChatPermissionHelper.getInstance().hasShownOpenTip()) {
            return;
        }
        checkWxBind(new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                onWxBound((Boolean) value);
            }

            private void onWxBound(Boolean boundResult) {
                if (!boundResult) {
                    // 微信未绑定，弹框提示绑定
                    showNotOpenDialog();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String reason) {

            }
        });
    }

    /**
     * The first callback reports the bind result. The second reports false only when the user is
     * not logged in; when logged in it reports nothing.
     */
    private void checkWxBind(final ResultCallback<Boolean> resultCallback) {
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        weChatBindService.querySubscribeStatus(getActivity(), new Function2<Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean, Boolean bindResult) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(bindResult);
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (isActivityFinished()) {
                    return null;
                }
                if (!AccountSdk.getInstance().isLoggedIn()) {
                    // 未登录
                    if (resultCallback != null) {
                        resultCallback.onSuccess(false);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Confirm binds WeChat for a logged-in user. Otherwise it logs in first, then checks binding
     * again and binds only if still unbound. The tip is marked shown right after the dialog
     * appears.
     */
    private void showNotOpenDialog() {
        if (isActivityFinished()) {
            return;
        }
        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder();
        builder.setListener(new AlertDialogBuilder.ClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (AccountSdk.getInstance().isLoggedIn()) {
                    // 绑定微信
                    bindWechat();
                } else {
                    AccountSdk.getInstance().login(getActivity(), false, new LoginCallbackHolder.LoginListener() {
                        @Override
                        public void onLoginCancel(LoginCallbackHolder.Finisher finisher) {
                            finisher.finish();
                        }

                        @Override
                        public void onLoginSuccess() {
                            ChatPermissionHelper.getInstance().markOpenTipShown();
                            checkWxBind(new ResultCallback() {
                                @Override
                                public void onSuccess(Object value) {
                                    if (!((Boolean) value).booleanValue()) {
                                        // 绑定微信
                                        bindWechat();
                                    }
                                }

                                @Override
                                public void onFailure(Integer integer, String string) {

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface interfaces) {
                interfaces.dismiss();
            }
        });
        dismissSharedDialog();
        sharedDialog = builder
                .setTitle(getString(R.string.cc_group_chat_not_open_right_now))
                .setIcon(R.drawable.cc_icon_remind)
                .setConfirmText(getString(R.string.cc_group_chat_open_alarm))
                .setConfirmColor(R.color.cc_uikit_white)
                .setMessage(getString(R.string.cc_group_chat_live_alarm))
                .setTip(getString(R.string.cc_group_chat_reverse_tips)).create(getActivity());

        sharedDialog.show();
        trackWechatExist(String.valueOf(groupId));
        ChatPermissionHelper.getInstance().markOpenTipShown();
    }

    /**
     * A successful service open is followed by the dialog for receiving alerts in WeChat.
     */
    private void openWechat() {
        if (isActivityFinished()) {
            return;
        }
        WeChatShareService weChatShareService = ServiceLocator2.getInstance().getService(WeChatShareService.class);
        if (weChatShareService != null) {
            weChatShareService.setSubscribeCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        showWxReceive();
                    }
                }
            });
            weChatShareService
                    .subscribe(getActivity(), GroupContentActivity.class,
                            String.valueOf(groupId),
                            ShareConstants.Companion.getScene(),
                            ShareConstants.Companion.getTemplateId());
        }
    }

    private void showWxReceive() {
        if (isActivityFinished()) {
            return;
        }
        RecordHelper.Builder builder = new RecordHelper.Builder();
        builder.setListener(new RecordHelper.ClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                // 打开微信
                SocialSDK.getWXAPI(getActivity()).openWXApp();
                trackWechatReceive(String.valueOf(groupId));
            }
        });
        dismissSharedDialog();
        sharedDialog = builder
                .setIcon(R.drawable.cc_icon_service)
                .setBadgeIcon(R.drawable.cc_icon_wechat)
                .setTitle(getString(R.string.cc_group_chat_wx_receive))
                .setTitleColor(R.color.cc_uikit_white)
                .setConfirmText(getString(R.string.cc_group_chat_receive_wx_alarm))
                .setMessage(getString(R.string.cc_group_chat_receive_wx_message)).create(getActivity());
        sharedDialog.show();
        trackWechatClick(String.valueOf(groupId));
    }

    private void openMiniProgram(String miniAccountId, String pagePath) {
        WeChatShareService weChatShareService = ServiceLocator2.getInstance().getService(WeChatShareService.class);
        weChatShareService.openMiniProgram(getAppContext(), miniAccountId, pagePath);
    }

    /**
     * Subscribe type mini program opens the mini program; the WeChat type and any unknown type
     * open the WeChat service. A null config or a failed request shows the config error toast.
     */
    private void bindWechat() {
        if (isActivityFinished()) {
            return;
        }
        WeChatBindService weChatBindService = ServiceLocator2.getInstance().getService(WeChatBindService.class);
        weChatBindService.queryBindConfig(getActivity(), WXBindConfigModel.SCENE_GROUP_IM, new Function1<WXBindConfigModel, Unit>() {
            @Override
            public Unit invoke(WXBindConfigModel wxBindConfigModel) {
                if (wxBindConfigModel == null) {
                    ToastUtils.show(getAppContext(), R.string.cc_uikit_app_wechat_config_error_text);
                    return null;
                }
                if (wxBindConfigModel.getSubscribeType() ==
                        WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                    // 打开微信
                    openWechat();
                } else if (wxBindConfigModel.getSubscribeType() ==
                        WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                    openMiniProgram(wxBindConfigModel.getMiniAccountId(),
                            wxBindConfigModel.getPagePath());
                } else {
                    // 打开微信
                    openWechat();
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.show(getAppContext(), R.string.cc_uikit_app_wechat_config_error_text);
                return null;
            }
        });

    }

    private void trackWechatExist(String groupId) {
        EventTracker2.getInstance()
                .event(getAppContext(), "grouptalk_wechat_exist")
                .put("groupid", groupId)
                .send();
    }

    private void trackWechatClick(String groupId) {
        EventTracker2.getInstance()
                .event(getAppContext(), "grouptalk_wechat_click")
                .put("groupid", groupId)
                .send();
    }

    private void trackWechatReceive(String groupId) {
        EventTracker2.getInstance()
                .event(getAppContext(), "grouptalk_wechat_receive")
                .put("groupid", groupId)
                .send();
    }

    private void trackChatBubble() {
        EventTracker2.getInstance().event(getContext(), "chat_buble")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("source", "android")
                .put("groupid", groupId)
                .send();
    }

    private void trackGroupLiveBegin() {
        EventTracker2.getInstance().event(getContext(), "group_live_begin")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("source", "android")
                .put("groupid", groupId)
                .send();
    }

    private void trackNoticePopup(long groupId, long noticeId, int noticeType) {
        EventTracker2.getInstance().event(getContext(), "notice_popup")
                .put("groupid", groupId)
                .put("type", noticeType)
                .put("noticeid", noticeId)
                .put("source", "android").send();
    }

    private void refreshAccountInfo() {
        AccountHelper.refresh();
    }
}
