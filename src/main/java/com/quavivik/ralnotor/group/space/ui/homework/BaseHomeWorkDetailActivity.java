/*
 * Runs a detail screen that shows content in a list with a subclass-supplied header, under a top
 * navigation bar and above a bottom bar; both bars and the reply-success strip slide out of view
 * as the list scrolls down and come back on upward scrolls. onCreate inflates the layout and then
 * calls initViews, which looks up and wires each group of views in a fixed order and asks
 * subclasses for the header and adapter. The currentType field is shared by the keyboard, touch,
 * panel and keyboard-toggle code and chooses whether the reply area or the publish area is shown
 * or hidden. Clicks from every registered view go through onClick to abstract per-action hooks.
 * Shared helpers load promotion data and open the share sheet, file reports, show a join-group
 * dialog, open other screens through looked-up navigators, and turn server error codes into an
 * error overlay.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavivik.ralnotor.api.promote.model.PromoteContentType;
import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.api.promote.model.PromoteShareInfoVo;
import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView;
import com.quavivik.ralnotor.group.space.view.RichTextTopLayoutManager;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter;
import com.quavivik.ralnotor.widget.JoinGroupDialog;
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.TopLayoutManager;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

import o.ApiCallback;
import o.ApiFactory;
import o.AccountSdk;
import o.AppConfig3;
import o.AutoDisposeHelper;
import o.CallbackWrapperFactory;
import util.ClickUtils;
import o.CommentDialog;
import o.CommonDialogFactory;
import o.ConfigStrings;
import o.ContentSubmitHelper;
import o.DelayedRunner;
import o.DeviceUtils;
import o.DialogCallback;
import o.GroupOpenNavigator;
import o.GroupPostNavigator;
import o.GroupReplyNavigator;
import o.GroupRouter;
import o.ImmersiveHelper;
import o.InputPanelHelper;
import o.IoScheduler;
import o.JsonParser;
import o.KeyboardHelper;
import common.KeyboardUtils;
import o.MainThreadScheduler;
import o.PromoteApi;
import o.ProxyFactory;
import o.PublishEditHelper;
import o.ReportApi;
import o.ResultCallback;
import o.RichTextDraft;
import o.ServiceLocator2;
import o.ShareHelper;
import com.quavivik.browser.model.ShareInfo;
import o.StatusBarUtils;
import o.ToastUtils;
import io.reactivex.functions.Consumer;
import kotlin.Unit;

/**
 * 作业详情基类
 */

public abstract class BaseHomeWorkDetailActivity extends BaseSameActionActivity implements View.OnClickListener {

    /**
     * Values for currentType. In this class currentType is only ever compared with TYPE_REPLY and
     * TYPE_PUBLISH, so TYPE_SUBMIT (also 1) behaves exactly like TYPE_REPLY, and TYPE_COMMENT
     * (also 2) behaves like TYPE_PUBLISH.
     */
    protected static final int TYPE_REPLY = 1;
    protected static final int TYPE_COMMENT = 2;
    protected static final int TYPE_SUBMIT = 1;
    protected static final int TYPE_PUBLISH = 2;
    /**
     * Created by the subclass in initAdapter. While it is null the scroll listener returns at once
     * and initRecyclerView attaches no header.
     */
    protected HFRecyclerViewAdapter adapter;
    /**
     * Distance in pixels that the list's first item, the header, must have scrolled up before the
     * bars slide with the scroll. The same value is used as the assumed distance when the header
     * has left the screen, so from then on the bars always slide.
     */
    protected int scrollOffsetThreshold = 400;
    /** 导航头部隐藏距离 */
    protected int navHideOffset = 300;
    /**
     * initRecyclerView creates a RichTextTopLayoutManager only when this is still null, so an
     * instance assigned before initViews runs is kept.
     */
    protected TopLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected View loadingView;
    //考卷 loadingView
    private View testPaperLoadingView;
    protected PullRefreshLayout pullRefreshLayout;
    /**
     * Overlay shown while a share-info or report request is in flight. It consumes every touch, so
     * the screen beneath can't be used until a callback hides it.
     */
    protected View contentLoadingView;
    protected InputPanelHelper inputPanelHelper;
    /**
     * Selects which input area the keyboard, touch and panel methods act on. initReplyView sets it
     * to TYPE_SUBMIT, which equals TYPE_REPLY.
     */
    protected int currentType = TYPE_REPLY;
    protected ArticleDetailNavigationBarView navigationBar;
    protected View makeButton;
    private View rootView;
    private View anonymityContainer;
    private ImageView anonymityImage;
    private TextView anonymityContentText;
    private TextView anonymitySubContentText;
    private Button anonymityButton;
    private View replyArea;
    private View editArea;
    private View replyEditArea;
    protected EditText replyEdit;
    private ImageView replyImageButton;
    private ImageView replyAudioButton;
    private FrameLayout mediaPanelContainer;
    protected TextView sendButton;
    private AudioRecordComponent recordComponent;
    private KeyboardHelper keyboardHelper;
    private View publishArea;
    private EditText publishEdit;
    protected PublishEditHelper publishEditHelper;
    protected View bottomBar;
    /**
     * Last dy seen by onScrolled. onScrollStateChanged uses it when scrolling stops to tell
     * whether the final movement was downward (positive) or upward.
     */
    private int scrollDy;
    private PromoteApi promoteService = ApiFactory.create(PromoteApi.class);
    /**
     * Reset to null at the start of each loadPromoteInfo call and set only when the response
     * grants promote power. shareToPlatform reads it to decide on promotion pricing and the
     * distribution type.
     */
    private PromoteInfoVo promoteInfo;
    /**
     * Holds draft content that openReplyEditor hands to the reply editor. It is released in
     * onDestroy.
     */
    protected RichTextDraft richTextEditor;
    protected View replySuccessView;
    /** 导航跳转「查看」数据 */
    protected TextView gotoView;
    /**
     * Created on the first submitReply call and reused afterwards. Each call replaces its
     * callback, so only the most recent reply's data is reported.
     */
    private ContentSubmitHelper contentSubmitHelper;
    /**
     * Created lazily by showGotoTip to hide the reply-success strip after a delay.
     */
    private DelayedRunner hideSuccessTask;
    /**
     * The dialog last created by showErrorDialog. It is kept so that a still-visible one can be
     * dismissed before a new one replaces it.
     */
    private Dialog tipDialog;
    /**
     * Registered on rootView's KeyboardHelper in initReplyView and removed in onDestroy. When the
     * keyboard opens, the active input area is shown; when it closes, that area is made invisible.
     * After that, the subclass hook is called.
     */
    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShow(int h) {
            showInputPanel();
            onKeyboardShown();
        }

        @Override
        public void onKeyboardHide() {
            refreshBottomBar();
            onKeyboardHidden();
        }
    };
    /**
     * Moves the navigation bar up and the bottom bar and success strip down by each scroll delta
     * while the list scrolls. When scrolling stops, onScrollStateChanged snaps all three fully in
     * or out.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (layoutManager == null || adapter == null) {
                return;
            }
            // Saved for onScrollStateChanged, which has no dy of its own.
            scrollDy = dy;
            int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
            // The header is at adapter position 0. The absolute Y of its view is how far it has
            // moved up; if it has been recycled off screen, the threshold value stands in so the
            // sliding checks below pass.
            View firstView = layoutManager.findViewByPosition(0);
            float headHeight = scrollOffsetThreshold;
            if (firstView != null) {
                headHeight = Math.abs(firstView.getY());
            }
            // Values read before any change so that each bar moves relative to where it currently
            // sits. cStatusBarHeight is the navigation bar's own height and is the farthest the
            // bar may move up.
            int cStatusBarHeight = navigationBar.getHeight();
            float cNavigationTranslationY = navigationBar.getTranslationY();
            int cBottomBarHeight = bottomBar.getHeight();
            float cBottomBarTranslationY = bottomBar.getTranslationY();
            float successTranslationY = replySuccessView.getTranslationY();

            if (headHeight >= navHideOffset) {
                setNavigationVisible(false);
            } else {
                setNavigationVisible(true);
            }
            if (dy > 0) {
                // Bars stay put on a downward scroll while the header is still within the
                // threshold, or when the last item is fully visible. This keeps the bottom bar in
                // view at the end of the list.
                if (headHeight < scrollOffsetThreshold || lastIndex == adapter.getItemCount() - 1) {
                    return;
                }

                // The top bar moves up by dy, with its translation limited to minus its height.
                // Example: height 100, translation -30, dy 50 gives -80. A further dy of 50 would
                // give -130, which is limited to -100.
                float offset = cNavigationTranslationY - dy;
                navigationBar.setTranslationY(Math.abs(offset) <= cStatusBarHeight ? offset : -cStatusBarHeight);
                // The bottom bar moves down by dy, limited to its height. Example: height 120,
                // translation 100, dy 50 gives 150, which is limited to 120, leaving the bar just
                // out of view.
                float bottomBarOffset = cBottomBarTranslationY + dy;
                bottomBar.setTranslationY(Math.abs(bottomBarOffset) <= cBottomBarHeight ? bottomBarOffset : cBottomBarHeight);

                // The success strip follows the same offset and limit as the bottom bar, so it
                // stays lined up with the bar's top edge.
                float successTranslationYDelta = successTranslationY + dy;
                replySuccessView.setTranslationY(Math.abs(successTranslationYDelta) <= cBottomBarHeight
                        ? successTranslationYDelta : cBottomBarHeight);
            } else {
                // On an upward or zero scroll dy is zero or negative, so subtracting it moves the
                // top bar back down, stopping at 0. Example: translation -100, dy -40 gives -60;
                // translation -20, dy -40 gives 20, which becomes 0.
                float offsetUP = cNavigationTranslationY - dy;
                navigationBar.setTranslationY(offsetUP <= 0 ? offsetUP : 0f);

                // The bottom bar moves back up by dy and never goes above 0. Example: 120 + (-40)
                // = 80; 30 + (-40) = -10, which becomes 0.
                float bottomBarDeltaUp = cBottomBarTranslationY + dy;
                bottomBar.setTranslationY(bottomBarDeltaUp >= 0 ? bottomBarDeltaUp : 0f);

                float successTranslationYDelta = successTranslationY + dy;
                replySuccessView.setTranslationY(successTranslationYDelta >= 0
                        ? successTranslationYDelta : 0f);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Recomputes the same header distance and last-item checks as onScrolled, because bars
            // left halfway out are settled here.
            int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(0);
            float headHeight = scrollOffsetThreshold;
            if (firstView != null) {
                headHeight = Math.abs(firstView.getY());
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Bars animate fully out only when the last movement was downward, the list is not
                // at its last item and the header has scrolled past the threshold. Otherwise they
                // come back. For example, lifting the finger after a small upward drag (scrollDy
                // -5) brings all bars back to 0.
                if (scrollDy > 0 && lastIndex != adapter.getItemCount() - 1 && headHeight >= scrollOffsetThreshold) {
                    setBarsVisible(false);
                } else {
                    setBarsVisible(true);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every init step looks up its views with
        // findViewById.
        setContentView(R.layout.cc_group_space_activity_home_work);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The input panel helper is resumed only in reply mode; in publish mode it gets no resume
        // call.
        if (currentType == TYPE_REPLY) {
            inputPanelHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The listener was added in initReplyView; removing it stops keyboard events from reaching
        // this activity after it is destroyed.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
        }
        if (richTextEditor != null) {
            richTextEditor.release();
        }
        super.onDestroy();
    }

    /**
     * The order matters. initBaseViews sets rootView, recyclerView and the bars that later steps
     * use. initAnonymityViews and initLoadingViews run before initRecyclerView, whose header hooks
     * may already show an error or loading state. initReplyView needs rootView for its
     * KeyboardHelper.
     */
    protected void initViews() {
        initBaseViews();
        initAnonymityViews();
        initLoadingViews();
        initRecyclerView();
        initPullRefresh();
        initReplyView();
        initPublishView();
    }

    private void initPublishView() {
        publishArea = findViewById(R.id.rl_publish);
        publishEdit = publishArea.findViewById(R.id.publish_edit);
        publishEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Publishing fires either on the IME send action or on a hardware Enter key-down
                // event. The trimmed text goes to submitPublish, and returning true stops the
                // editor from handling the action itself.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    submitPublish(publishEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        publishEditHelper = new PublishEditHelper(publishEdit);
    }

    private void initReplyView() {
        replyArea = findViewById(R.id.rl_reply);
        editArea = replyArea.findViewById(R.id.edit_area);
        recordComponent = replyArea.findViewById(R.id.reply_record);
        mediaPanelContainer = replyArea.findViewById(R.id.reply_media_panel_container);
        replyEdit = replyArea.findViewById(R.id.reply_edit);
        replyImageButton = replyArea.findViewById(R.id.reply_image);
        replyAudioButton = replyArea.findViewById(R.id.reply_audio);
        sendButton = replyArea.findViewById(R.id.tv_send_msg);

        replyEditArea = replyArea.findViewById(R.id.rl_edit);
        // Watches rootView for the soft keyboard opening and closing. Its events drive
        // keyboardListener.
        keyboardHelper = new KeyboardHelper(rootView);

        // The empty listener makes the edit row clickable, so taps on its blank space are taken
        // here instead of passing through to views underneath.
        replyEditArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mediaPanelContainer.setOnClickListener(this);
        replyImageButton.setOnClickListener(this);
        replyAudioButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        keyboardHelper.addListener(keyboardListener);
        // The first callback enables the send button; the second shades the edit row and media
        // panel. Both are invoked by InputPanelHelper with a Boolean argument.
        inputPanelHelper = new InputPanelHelper(replyEdit, replyImageButton, replyAudioButton,
                mediaPanelContainer, recordComponent, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean input) {
                String replyContent = replyEdit.getText().toString().trim();
                // && binds tighter than ||, so send is enabled when the trimmed text is 1 to 1000
                // characters long, or whenever the callback's argument is true. Examples: 1001
                // characters with false gives disabled; empty text with true gives enabled.
                boolean enable = !replyContent.isEmpty() && replyContent.length() <= 1000 || input;
                sendButton.setEnabled(enable);
                return null;
            }
        }, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean input) {

                // A true argument darkens the edit row and media panel with a half-transparent
                // color; false makes both transparent again.
                if (input) {
                    editArea.setBackgroundColor(getResources().getColor(R.color.cc_core_half_transparent));
                    mediaPanelContainer.setBackgroundColor(getResources().getColor(R.color.cc_core_half_transparent));
                } else {
                    editArea.setBackgroundColor(Color.TRANSPARENT);
                    mediaPanelContainer.setBackgroundColor(Color.TRANSPARENT);
                }
                return null;
            }
        });
        // The immersive adjustment is applied to rootView only when StatusBarUtils reports
        // immersive mode.
        if (StatusBarUtils.isImmersive()) {
            ImmersiveHelper.apply(rootView);
        }
        currentType = TYPE_SUBMIT;

    }

    private void initBaseViews() {
        rootView = findViewById(R.id.root_view);
        bottomBar = findViewById(R.id.bottom_bar);
        navigationBar = findViewById(R.id.navigation_bar);
        recyclerView = findViewById(R.id.recycler_view);
        contentLoadingView = findViewById(R.id.content_loading_view);
        makeButton = findViewById(R.id.make_btn);
        gotoView = findViewById(R.id.tv_goto);
        replySuccessView = findViewById(R.id.rl_reply_success);

        gotoView.setOnClickListener(this);
        navigationBar.setOnSelfClickListener(this);
        // Returning true consumes every touch on the loading overlay, so the list underneath can't
        // be scrolled or tapped while it is shown.
        contentLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        makeButton.setOnClickListener(this);
    }

    private void initAnonymityViews() {
        anonymityContainer = findViewById(R.id.ll_anonymity_container);
        anonymityImage = findViewById(R.id.image_anonymity);
        anonymityContentText = findViewById(R.id.tv_anonymity_content);
        anonymitySubContentText = findViewById(R.id.tv_anonymity_subcontent);
        anonymityButton = findViewById(R.id.btn_anonymity);
        anonymityButton.setOnClickListener(this);

        // The error container swallows all touches in the same way, so only its own button reacts
        // while an error is shown.
        anonymityContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 初始化 loadingView
     */
    private void initLoadingViews(){
        loadingView = findViewById(R.id.loading_view);
        testPaperLoadingView = findViewById(R.id.test_paper_loading_view);

        // Both loading overlays consume touches for as long as they are visible.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        testPaperLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initRecyclerView(){
        if(layoutManager == null) {
            layoutManager = new RichTextTopLayoutManager(recyclerView.getContext());
        }
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Turning off change animations stops items from cross-fading when they are re-bound after
        // an in-place update. The cast assumes the list's default animator is a
        // SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // Intercepts list touches to close the keyboard on a blank tap while an input area is
        // open, and to keep the list from reacting during that time.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float onTouchDownY;
            float onTouchDownX;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean result = false;
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDownY = e.getRawY();
                        onTouchDownX = e.getRawX();
                        // Claiming the gesture on ACTION_DOWN while the active input area is
                        // visible keeps the list from scrolling or passing the touch to its items
                        // while the user is typing.
                        if (currentType == TYPE_REPLY && replyArea.getVisibility() == View.VISIBLE
                                || currentType == TYPE_PUBLISH && publishArea.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap counts only when the finger moved less than half the touch slop on
                        // both axes. The halving uses integer division, so a slop of 15 px gives a
                        // limit of 7 px.
                        int touchSlop = ViewConfiguration.get(BaseHomeWorkDetailActivity.this).getScaledTouchSlop();
                        if (Math.abs(e.getRawY() - onTouchDownY) < touchSlop / 2
                                && Math.abs(e.getRawX() - onTouchDownX) < touchSlop / 2) {

                            // For a tap in reply or publish mode, handleBlankTap runs only when
                            // that mode's area is visible, and the event is claimed in exactly
                            // that case. Other modes fall through to false.
                            if (currentType == TYPE_REPLY) {
                                if (replyArea.getVisibility() == View.VISIBLE) {
                                    handleBlankTap();
                                }
                                return replyArea.getVisibility() == View.VISIBLE;
                            } else if (currentType == TYPE_PUBLISH) {
                                if (publishArea.getVisibility() == View.VISIBLE) {
                                    handleBlankTap();
                                }
                                return publishArea.getVisibility() == View.VISIBLE;
                            }
                        }

                }

                return result;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The header is built and bound before initAdapter runs, so the subclass's adapter can be
        // set up with the header already populated. It is attached only if initAdapter actually
        // produced an adapter.
        View headerView = createHeaderView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);

        bindHeaderView();
        initAdapter();

        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    private void initPullRefresh() {
        pullRefreshLayout = findViewById(R.id.pull_refresh_layout);
        // Pull-to-refresh and load-more both start disabled; setLoadMoreEnabled turns load-more on
        // later. Auto-loading is switched on so that load-more, once enabled, can fire without a
        // pull.
        pullRefreshLayout.setRefreshEnable(false);
        pullRefreshLayout.setFooterView(new LoadMoreFooter(this));
        pullRefreshLayout.setLoadMoreEnable(false);
        pullRefreshLayout.setAutoLoadingEnable(true);
        pullRefreshLayout.setFooterShowGravity(6);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is passed straight to the subclass's onRefresh.
                BaseHomeWorkDetailActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void loginAccount() {
        // Starts the login flow only when no account is logged in; otherwise it does nothing.
        if (!AccountSdk.getInstance().isLogin()) {
            AccountSdk.getInstance().login(this, false, null);
        }
    }

    /**
     * Returns 1 or 2. In showLoadingView, hideLoadingView and showCommentDialog, 2 selects
     * loadingView and CommentDialog.show, while 1 selects the test-paper view and
     * CommentDialog.showInput. Any other value makes those methods do nothing.
     */
    abstract protected int getPageType();

    /** Makes the list's adapter, which takes the header made above (none by default). */
    protected void initAdapter() {
    }

    abstract protected void onMediaPanelClick();

    abstract protected void onRefresh();

    abstract protected void onLoadMore();

    abstract protected void onPageReady();

    abstract protected void onGotoClick(View view);

    /**
     * Clears promoteInfo, then asks the promote service about this business item and handles the
     * reply on the main thread. Every result path makes the share button visible; only a response
     * that grants promote power switches it to the promote icon.
     */
    protected void loadPromoteInfo(final String businessId, final int businessType, final long shareId) {
        promoteInfo = null;
        AutoDisposeHelper.bind(promoteService.getPromoteInfo(businessId, businessType, shareId)
                .observeOn(MainThreadScheduler.getScheduler())
                .subscribe(new Consumer<BaseResponseSingleData<PromoteInfoVo>>() {
                    @Override
                    public void accept(BaseResponseSingleData<PromoteInfoVo> responseData) throws Exception {
                        // The response can arrive after the activity has closed, so the views are
                        // left alone in that case.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (responseData.getData() != null && responseData.getData().hasPromotePower()) {
                            promoteInfo = responseData.getData();
                            navigationBar.setBtnShareBackground(R.drawable.cc_icon_share_promote);
                        } else {
                            navigationBar.setBtnShareBackground(R.drawable.cc_group_space_post_header_share);
                        }
                        navigationBar.setBtnShareIsVisibility(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        // A failed lookup still shows the share button, with the plain share icon
                        // and promoteInfo left null.
                        navigationBar.setBtnShareBackground(R.drawable.cc_group_space_post_header_share);
                        navigationBar.setBtnShareIsVisibility(true);
                    }
                }), BaseHomeWorkDetailActivity.this);
    }

    /**
     * 分享作业
     */
    protected void shareAssignment(final String businessToken, final long businessType) {
        // The overlay blocks input until either callback hides it again.
        contentLoadingView.setVisibility(View.VISIBLE);

        HashMap<String, Object> params = new HashMap<>();
        // The request carries the ASSIGNMENT content type, and businessType goes in as contentId.
        // The same argument becomes the share id in shareToPlatform.
        params.put("contentType", PromoteContentType.ASSIGNMENT.getValue());
        params.put("contentId", businessType);
        AutoDisposeHelper.bind(promoteService.getPromoteShareInfo(businessToken, params)
                .observeOn(MainThreadScheduler.getScheduler())
                .subscribe(new Consumer<BaseResponseSingleData<PromoteShareInfoVo>>() {
                    @Override
                    public void accept(BaseResponseSingleData<PromoteShareInfoVo> responseData) throws Exception {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);

                        PromoteShareInfoVo shareInfoVo = responseData.getData();
                        // Missing share data is reported with the same share-failure toast as a
                        // request error.
                        if (shareInfoVo != null) {
                            shareToPlatform(shareInfoVo, businessType);
                        } else {
                            ToastUtils.makeText(BaseHomeWorkDetailActivity.this,
                                    getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        ToastUtils.makeText(BaseHomeWorkDetailActivity.this,
                                getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                    }
                }), this);
    }

    /**
     * 显示 loadingView
     */
    protected void showLoadingView(){
        // Only one of the two overlays is ever shown, chosen by getPageType().
        if(getPageType() == 2){
            loadingView.setVisibility(View.VISIBLE);
        }else if(getPageType() == 1){
            testPaperLoadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏 loadingView
     */
    protected void hideLoadingView(){
        if(getPageType() == 2){
            loadingView.setVisibility(View.GONE);
        }else if(getPageType() == 1) {
            testPaperLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the area keeps its layout space while hidden. Called
     * when the keyboard closes or is hidden.
     */
    protected void refreshBottomBar() {
        if (currentType == TYPE_REPLY) {
            replyArea.setVisibility(View.INVISIBLE);
        } else if (currentType == TYPE_PUBLISH) {
            publishArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reveals the active input area. Called when the keyboard opens, whether on its own or through
     * showKeyboard.
     */
    protected void showInputPanel() {
        if (currentType == TYPE_REPLY) {
            replyArea.setVisibility(View.VISIBLE);
        } else if (currentType == TYPE_PUBLISH) {
            publishArea.setVisibility(View.VISIBLE);
        }
    }

    protected void handleBlankTap() {
        // In reply mode with the media panel open, a blank tap leaves everything as it is, so the
        // panel stays up. Otherwise the keyboard is closed.
        if (currentType == TYPE_REPLY && inputPanelHelper.isPanelShowing()) {
            return;
        }
        hideKeyboard();
    }

    /**
     * Moves the list to index. When the target is more than 20 items away from the visible range,
     * the list first jumps to a point 20 items short of it and then animates the rest. This keeps
     * long smooth scrolls short.
     */
    public void scrollToPosition(int index, final int offset) {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //滑动的目标开始节点
        int moveToFirstPosition = -1;
        //判断目标项(要滚动到的项)是在第一项的前面
        if (index < firstVisibleItemPosition) {
            // Target above the screen. Example: first visible 50, index 10; the gap of 40 is over
            // 20, so the list jumps to 30 and then smooth-scrolls the last 20 items.
            if (firstVisibleItemPosition - index > 20) {
                moveToFirstPosition = index + 20;
            }
            //目标项在最后一项的后面，可见项之后
        } else if (index > lastVisibleItemPosition) {
            // Target below the screen. Example: last visible 30, index 60; the gap is 30, so the
            // list jumps to 40 first. A target within 20 items, or one already visible, gets only
            // the smooth scroll.
            if (index - lastVisibleItemPosition > 20) {
                moveToFirstPosition = index - 20;
            }
            //目标项已经在可见项了，不需要先move到目标项的前N个位置，这里采用直接使用smoothMoveToPosition
        }
        if (moveToFirstPosition != -1) {
            layoutManager.scrollToPositionWithOffset(moveToFirstPosition, 0);
        }
        // The smooth scroll always runs and brings the target in with the given offset.
        layoutManager.smoothScrollToPosition(recyclerView, index, offset);
    }

    protected abstract void onAudioClick(View view);

    protected abstract void onAnonymityClick(View view);

    protected abstract void onMoreClick();

    protected abstract void onMakeClick();

    abstract protected void onCollectClick();

    abstract protected void onSettingsClick();

    protected abstract void onKeyboardShown();

    protected abstract void onKeyboardHidden();

    protected abstract void onShareClick();

    protected abstract void onBackClick();

    protected abstract void onSendClick();

    protected abstract void onImageClick(View view);

    protected abstract void submitPublish(String content);

    abstract protected View createHeaderView();

    abstract protected void bindHeaderView();

    /**
     * Called on every scroll event with the result of the header-distance test against
     * navHideOffset, so the implementation should be cheap and safe to repeat.
     */
    protected abstract void setNavigationVisible(boolean aBoolean);

    /**
     * Animates a bar from its current translation to the target over 300 ms. Shown means 0. Hidden
     * means up by its height for the top bar and down by its height otherwise; for example, a 120
     * px bottom bar goes to 120 and a 120 px top bar to -120.
     */
    private void animateBarVisibility(View bar, boolean visible, boolean topBar) {
        if (bar == null) {
            return;
        }
        float translationY = bar.getTranslationY();
        float targetTranslationY = 0f;
        if (visible) {
            targetTranslationY = 0f;
        } else {
            int height = bar.getHeight();
            targetTranslationY = topBar ? -height : height;
        }

        ObjectAnimator barAnimator = ObjectAnimator.ofFloat(bar, "translationY", new float[]{translationY, targetTranslationY});
        barAnimator.setDuration(300).start();
    }

    /**
     * Moves all three bars together in the same direction. The success strip uses the bottom bar's
     * rule, so it leaves and returns with it.
     */
    protected void setBarsVisible(boolean visible) {
        if (visible) {
            animateBarVisibility(navigationBar, true, true);
            animateBarVisibility(bottomBar, true, false);
            animateBarVisibility(replySuccessView, true, false);
        } else {
            animateBarVisibility(navigationBar, false, true);
            animateBarVisibility(bottomBar, false, false);
            animateBarVisibility(replySuccessView, false, false);
        }
    }

    /**
     * The two checks are separate, but currentType holds a single value, so at most one editor
     * gets focus and its area shown. Nothing happens if the views are not yet set up.
     */
    protected void showKeyboard() {
        if (currentType == TYPE_REPLY && replyEdit != null && replyArea != null) {
            KeyboardUtils.showKeyboard(replyEdit);
            showInputPanel();
        }

        if (currentType == TYPE_PUBLISH && publishEdit != null && publishArea != null) {
            KeyboardUtils.showKeyboard(publishEdit);
            showInputPanel();
        }
    }

    /**
     * Closes the keyboard for the active editor and makes its area invisible through
     * refreshBottomBar.
     */
    protected void hideKeyboard() {
        if (currentType == TYPE_REPLY && replyEdit != null && replyArea != null) {
            KeyboardUtils.hideKeyboard(replyEdit);
            refreshBottomBar();
        }

        if (currentType == TYPE_PUBLISH && publishEdit != null && publishArea != null) {
            KeyboardUtils.hideKeyboard(publishEdit);
            refreshBottomBar();
        }
    }

    /**
     * Sort options for a list. Each pairs a numeric value with a label resource: value 1 for
     * normal and the two create-time orders, 2 for the two update-time orders.
     */
    protected enum OrderByEmum {
        NORMAL(1, R.string.cc_group_space_complete_assignment_sort_normal),
        CATE_TIME_ASC(1, R.string.cc_group_space_complete_assignment_sort_push_asc),
        CATE_TIME_DESC(1, R.string.cc_group_space_complete_assignment_sort_push_desc),
        UPDATE_TIME_ASC(2, R.string.cc_group_space_complete_assignment_sort_update_asc),
        UPDATE_TIME_DESC(2, R.string.cc_group_space_complete_assignment_sort_update_desc), ;

        int value;
        int nameResId;

        OrderByEmum(int value, int nameResId) {
            this.value = value;
            this.nameResId = nameResId;
        }

        int getValue() {
            return value;
        }

        int getNameResId() {
            return nameResId;
        }
    }

    /**
     * 显示导航栏前往查看提示
     */
    protected void showGotoTip(int resourceType, boolean isTeacher,
                               int index, String object) {
        // The tip's data is stored as gotoView's tag, so onGotoClick can read it back from the
        // clicked view.
        final GotoParameVO gotoParameVO = new GotoParameVO();
        gotoParameVO.setIndex(index);
        gotoParameVO.setPostion(isTeacher);
        gotoParameVO.setType(resourceType);
        gotoParameVO.setObject(object);
        replySuccessView.setVisibility(View.VISIBLE);
        // The strip starts level with the bottom bar. When the bar is visible it takes the bar's
        // current slide offset; when the bar is not visible it is pushed down by the bar's height.
        // For example, a bar slid fully out at 120 puts the strip at 120 too.
        float replySuccessTranslationY = bottomBar.getVisibility() == View.VISIBLE
                ? bottomBar.getTranslationY() : bottomBar.getHeight();
        replySuccessView.setTranslationY(replySuccessTranslationY);
        if (hideSuccessTask == null) {
            hideSuccessTask = new DelayedRunner();
        }
        // Hides the strip after 3 seconds. gotoView stays visible with its tag, because this
        // method never hides it.
        hideSuccessTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                replySuccessView.setVisibility(View.GONE);
            }
        }, 3 * 1000);
        gotoView.setVisibility(View.VISIBLE);
        gotoView.setTag(gotoParameVO);
    }

    /**
     * Checks the network first, then makes the API call on the IO scheduler, reading the user
     * token on that thread. Success is ignored and a failure shows the server's description as a
     * toast. The try block covers only building the callback and submitting the task.
     */
    private void sendRequest(final int quitGroupId) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(
                    this,
                    getResources().getString(R.string.cc_comment_toast_network_error_tip)
            );
        } else {
            try {
                final ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String)o;
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(Integer code, String errorDesc) {
                        ToastUtils.showToast(BaseHomeWorkDetailActivity.this, errorDesc);
                    }

                    public void handleResult(String result) {
                        //不需要处理
                    }
                };
                IoScheduler.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        String userToken = ConfigStrings.getInstance().getUserToken();
                        ProxyFactory.getInstance().getApi().sendRequest(quitGroupId, userToken, CallbackWrapperFactory.wrap(callback));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openMemberSpace(long userId) {
        // The router is looked up at call time; if none is registered, the call does nothing.
        GroupRouter groupRouter = ServiceLocator2.getInstance().get(GroupRouter.class);
        if (null != groupRouter) {
            groupRouter.openMemberSpace(this, userId);
        }
    }

    /**
     * 打开群组page
     *
     * @param groupId 群组id
     */
    protected void openGroupSpace(long groupId) {
        // Does nothing if no GroupOpenNavigator is registered.
        GroupOpenNavigator groupOpenNavigator = ServiceLocator2.getInstance().get(GroupOpenNavigator.class);
        if (null != groupOpenNavigator) {
            groupOpenNavigator.openGroup(this, groupId);
        }
    }

    protected void showErrorDialog(String errorInfo) {
        // A dialog from an earlier call that is still showing is dismissed first, so it doesn't
        // stay behind the new one. Both callbacks of the new dialog do nothing.
        if(tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        tipDialog = CommonDialogFactory.createDialog(this, errorInfo,
                getString(R.string.common_known), new DialogCallback() {

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    protected void openMemberPage(int groupId, String userName) {
        // Only groupId is forwarded to openMemberProfile.
        GroupRouter groupRouter = ServiceLocator2.getInstance().get(GroupRouter.class);
        if (null != groupRouter) {
            groupRouter.openMemberProfile(this, groupId);
        }
    }

    /**
     * Opens the reply editor for replyId with the current draft, or with no content when
     * richTextEditor is null. Long.valueOf throws NumberFormatException if replyId is not a
     * number.
     */
    protected void openReplyEditor(final String replyId) {
        GroupReplyNavigator replyNavigator = ServiceLocator2.getInstance().get(GroupReplyNavigator.class);
        if (replyNavigator != null) {
            RichTextEditorContent richTextEditorContent = null;
            if (richTextEditor != null) {
                richTextEditorContent = richTextEditor.getContent();
            }

            replyNavigator.openEditor(this, Long.valueOf(replyId), "1", richTextEditorContent);
        }
    }

    /**
     * Copies the article's fields into a RichTextEditorContent. View and reply status codes are
     * converted through the editor option enums, and the source info is serialized to JSON with
     * Gson. Does nothing if no GroupPostNavigator is registered.
     */
    protected void openArticleEditor(ArticleEditVO articleEditVO, long groupId) {
        GroupPostNavigator groupPostNavigator = ServiceLocator2.getInstance().get(GroupPostNavigator.class);
        if (groupPostNavigator != null) {
            groupPostNavigator.openEditor(this, articleEditVO.getId(),
                    "1", articleEditVO.getBusinessInfoType(), groupId,
                    new RichTextEditorContent(articleEditVO.getId(),
                            articleEditVO.getTitle(),
                            articleEditVO.getContent(),
                            articleEditVO.getSimpleContent(),
                            articleEditVO.getPartContent(), null,
                            RichTextEditorIntentOption.RichTextEditorArticleViewStatus
                                    .getViewStatus(articleEditVO.getViewStatus()),
                            RichTextEditorIntentOption.RichTextEditorArticleReplyStatus
                                    .getReplyStatus(articleEditVO.getReplyStatus()),
                            articleEditVO.getSourceId(),
                            new Gson().toJson(articleEditVO.getSourceInfo()),
                            articleEditVO.getPublishStatus(),
                            articleEditVO.getSourceType()));
        }
    }

    protected void startCheckedAction(int action) {
        // When the feature flag is on, nothing happens; otherwise the action is passed to
        // openUserProfile.
        if (AppConfig3.featureFlags.isEnabled()) {
            return;
        }
        openUserProfile(action);
    }

    protected void openReplyPage(final long belongId, final long groupId) {
        GroupReplyNavigator replyNavigator = ServiceLocator2.getInstance().get(GroupReplyNavigator.class);
        if (replyNavigator != null) {
            replyNavigator.openPage(this, belongId, groupId, "1");
        }
    }

    /**
     * Always opens the dialog in non-reply mode.
     */
    protected void showCommentInput(String objectId, String placeholder) {
        showCommentDialog(objectId, placeholder, false);
    }

    /**
     * 显示评论文本输入框
     * @param isReply 是否是回复
     */
    protected void showCommentDialog(String objectId, String placeHolder, boolean isReply){
        // getPageType() decides between CommentDialog.show (2) and showInput (1); any other page
        // type shows nothing.
        if(getPageType() == 2){
            new CommentDialog().show(this, objectId, placeHolder, isReply);
        }else if(getPageType() == 1){
            new CommentDialog().showInput(this, objectId, placeHolder, isReply);
        }
    }

    /**
     * Builds the share data from the promote service's response and opens the share sheet. The
     * brief JSON falls back to an empty BriefVO when parsing yields null, so the text and image
     * lookups below still run.
     */
    private void shareToPlatform(PromoteShareInfoVo shareInfoVo, long businessId) {
        ShareInfo shareInfo = new ShareInfo();
        BriefVO briefVO = JsonParser.fromJson(shareInfoVo.getSimpleContent(), BriefVO.class);
        if (briefVO == null) {
            briefVO = new BriefVO();
        }
        // A response whose extend carries paper-work data gets a formatted text with the question
        // count and estimated time; otherwise the brief's plain text is used.
        String shareContent = shareInfoVo.getExtend() == null || shareInfoVo.getExtend().getPaperWorkExtend() == null
                ? briefVO.getText() : getResources().getString(R.string.cc_group_space_test_paper_share_text,
                String.valueOf(shareInfoVo.getExtend().getPaperWorkExtend().getQuestionNum()),
                String.valueOf(shareInfoVo.getExtend().getPaperWorkExtend().getEstimatedTime()));

        // Maps the response type to a share type: 1 to 105, 2 to 106, 3 to 107, and anything else
        // to -1. For example, type 2 shares with shareType 106.
        int businessType = -1;
        if (1 == shareInfoVo.getType()) {
            businessType = 105;
        } else if (2 == shareInfoVo.getType()) {
            businessType = 106;
        } else if (3 == shareInfoVo.getType()) {
            businessType = 107;
        }

        shareInfo.title = shareInfoVo.getTitle();
        shareInfo.content = shareContent;
        // The first image in the brief becomes the share image; with no images the response's
        // default picture is used.
        shareInfo.imageUrl = briefVO.getImages().size() > 0 ?
                briefVO.getImages().get(0).getSrc() : shareInfoVo.getDefaultPic();
        shareInfo.shareType = businessType;
        shareInfo.url = shareInfoVo.getShareUrl();
        shareInfo.ralnotorUrl = shareInfoVo.getRalnotorShareUrl();
        shareInfo.posterUrl = shareInfoVo.getPromotePosterUrl();
        shareInfo.shareId = String.valueOf(businessId);
        // Without loaded promote info the distribution type is 0, promotion is off and the price
        // is an empty string.
        shareInfo.distributionType = promoteInfo == null ? 0 : promoteInfo.getDistributionType();

        // The fallback text is the title and the URL joined by a single space.
        String text = shareInfo.title + " " + shareInfo.url;
        String title = getString(R.string.cc_group_space_share_article_assignment);
        ShareHelper.Builder builder = new ShareHelper.Builder();
        builder.context(this)
                .title(title)
                .shareInfo(shareInfo)
                .content(text)
                .promote(promoteInfo != null && promoteInfo.hasPromotePower())
                .promotePrice(promoteInfo == null ? "" : String.valueOf(promoteInfo.getPromoteEarnPrice()));
        ShareHelper shareHelper = builder.build();
        shareHelper.show();
        shareHelper.share();
    }

    /**
     * Works like shareToPlatform but for an ArticleShareVO. It picks the share type from the
     * thread type and uses the display form of the estimated time. A null image list falls back to
     * the default picture, and it sets no promotion, poster or distribution fields.
     */
    protected void shareArticle(ArticleShareVO shareInfoVo) {
        ShareInfo shareInfo = new ShareInfo();
        BriefVO briefVO = JsonParser.fromJson(shareInfoVo.getSimpleContent(), BriefVO.class);
        if (briefVO == null) {
            briefVO = new BriefVO();
        }
        String shareContent = shareInfoVo.getExtend() == null || shareInfoVo.getExtend().getPaperWorkExtend() == null
                ? briefVO.getText() : getResources().getString(R.string.cc_group_space_test_paper_share_text,
                String.valueOf(shareInfoVo.getExtend().getPaperWorkExtend().getQuestionNum()),
                String.valueOf(shareInfoVo.getExtend().getPaperWorkExtend().getShowEstimatedTime()));

        int businessType = -1;
        if (1 == shareInfoVo.getThreadType()) {
            businessType = 105;
        } else if (2 == shareInfoVo.getThreadType()) {
            businessType = 106;
        } else if (3 == shareInfoVo.getThreadType()) {
            businessType = 107;
        }

        shareInfo.title = shareInfoVo.getTitle();
        shareInfo.content = shareContent;
        shareInfo.imageUrl = briefVO.getImages() != null && briefVO.getImages().size() > 0 ?
                briefVO.getImages().get(0).getSrc() : shareInfoVo.getDefaultPic();
        shareInfo.shareType = businessType;
        shareInfo.url = shareInfoVo.getUrl();

        String text = shareInfo.title + " " + shareInfo.url;
        String title = getString(R.string.cc_group_space_share_article_assignment);
        ShareHelper.Builder builder = new ShareHelper.Builder();
        builder.context(this)
                .title(title)
                .shareInfo(shareInfo)
                .content(text);
        ShareHelper shareHelper = builder.build();
        shareHelper.show();
        shareHelper.share();
    }

    /**
     * Builds and shows the join-group dialog. Empty or null name and price become empty strings,
     * and the button code sent to the dialog is the code its listener later routes on.
     */
    protected void showJoinGroupDialog(String groupName, String price, boolean isFree,
                                       boolean isCustomized, int status, final int groupId) {
        JoinGroupDialog.Builder joinGroupDialog = new JoinGroupDialog.Builder();
        groupName = TextUtils.isEmpty(groupName) ? "" : groupName;
        price = TextUtils.isEmpty(price) ? "" : price;
        int btnText = -1;
        // A customized group always gets 2000, whatever the status. Otherwise status 0 gives 2002,
        // 1 gives 2001, 2 gives 2005 and 3 gives 2003; any other status leaves -1.
        if (isCustomized) {
            btnText = 2000;
        } else if (status == 0) {
            btnText = 2002;
        } else if (status == 1) {
            btnText = 2001;
        } else if (status == 2){
            btnText = 2005;
        } else if (status == 3) {
            btnText = 2003;
        }
        int groupChargeType = isFree ? 3001 : 3000;
        final int businessType = 1000;
        joinGroupDialog.setContext(this)
                .setGroupPrice(price)
                .setGroupName(groupName)
                .setGroupId(groupId)
                .setGroupChargeType(groupChargeType)
                .setBtnText(btnText)
                .setBusinessType(businessType)
                .setBtnClickLister(new JoinGroupDialog.JoinGroupClickListener() {
                    @Override
                    public void onJoinClick(int buttonType, int groupId) {
                        // Only button codes 2001, 2002 and 2003 lead to an action (member space,
                        // the sendRequest call, and opening the group). Any other code, including
                        // 2000 and 2005, does nothing here.
                        if (buttonType == 2001) {
                            openMemberSpace(groupId);
                        } else if (buttonType == 2002) {
                            sendRequest(groupId);
                        } else if (buttonType == 2003) {
                            openGroupSpace(groupId);
                        }
                    }

                    @Override
                    public void onGroupNameClick(int groupId, String userName) {
                        // Non-positive ids are ignored, so no profile is opened for them.
                        if (groupId > 0) {
                            openMemberPage(groupId, userName);
                        }
                    }
                });
        joinGroupDialog.build().show();
    }

    protected void submitReply(final String belongId, final int objectType, final String fullContent,
                               final String simpleContent, final int objectType1,
                               final int sourceType) {
        // A logged-out user is sent to login and nothing is submitted; the user has to trigger the
        // submission again afterwards.
        if (!AccountSdk.getInstance().isLogin()) {
            loginAccount();
            return;
        }

        if (contentSubmitHelper == null) {
            contentSubmitHelper = new ContentSubmitHelper(this);
        }

        // The report is built only when the helper calls onSubmit and supplies the accuse type.
        contentSubmitHelper.setCallback(new ContentSubmitHelper.Callback() {
            @Override
            public void onSubmit(int accuseType) {
                BriefVO briefVO = JsonParser.fromJson(simpleContent, BriefVO.class);
                if (briefVO == null) {
                    briefVO = new BriefVO();
                }

                String simple = briefVO.getText();
                // The brief text is cut to at most 1000 characters.
                if (!TextUtils.isEmpty(simple) && simple.length() > 1000) {
                    simple = simple.substring(0, 1000);
                }

                // Long.valueOf throws NumberFormatException if belongId is not numeric.
                long id = Long.valueOf(belongId);
                int targetType = objectType;
                String content = fullContent;
                // Empty full content falls back to the already-cut brief text, and the result is
                // then cut to 64 characters. Example: empty fullContent with a 1500-character
                // brief gives simple of 1000 characters and content made of its first 64.
                if (TextUtils.isEmpty(content)) {
                    content = simple;
                }

                if (!TextUtils.isEmpty(content) && content.length() > 64) {
                    content = content.substring(0, 64);
                }
                // Arguments go in by position. sourceType fills objectType, objectType1 fills
                // targetId and the parsed id fills objectId. The reason is empty, reasonType is 0,
                // accuseType fills reasonTargetType and objectType fills type.
                reportContent(simple, sourceType, objectType1, id, "", 0,
                        accuseType, targetType, content);
            }
        });
        contentSubmitHelper.submit();
    }

    /**
     * 举报
     */
    protected void reportContent(final String simpleContent, final int objectType, long targetId,
                                 long objectId, final String reason, final long reasonType,
                                 final int reasonTargetType, final int type,
                                 final String content) {
        // With no network, only a toast is shown and no request is sent, so the loading overlay
        // never appears.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(
                    this,
                    getResources().getString(R.string.cc_comment_toast_network_error_tip)
            );
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        ReportApi.report(simpleContent, objectType, targetId, objectId, reason, reasonType, reasonTargetType,
                type, content,
                new ApiCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult result) {
                        // Both callbacks skip all view work once the activity is finishing, which
                        // leaves the overlay as it was.
                        if (BaseHomeWorkDetailActivity.this == null || BaseHomeWorkDetailActivity.this.isFinishing()) {
                            return;
                        }
                        contentLoadingView.setVisibility(View.GONE);
                        // A successful report is confirmed through showErrorDialog with the
                        // success text; a response that reports failure only gets a toast.
                        if (result.getData().isSuccess()) {
                            showErrorDialog(getResources().getString(R.string.cc_core_accuse_submit_success));
                        } else {
                            ToastUtils.showToast(BaseHomeWorkDetailActivity.this,
                                    getString(R.string.cc_core_accuse_fail));
                        }
                    }

                    @Override
                    public boolean onFailure(int code, String error) {
                        if (BaseHomeWorkDetailActivity.this == null || BaseHomeWorkDetailActivity.this.isFinishing()) {
                            return true;
                        }
                        contentLoadingView.setVisibility(View.GONE);
                        int errorString = R.string.cc_core_accuse_fail;
                        // Error code -3230016 selects the repeat-report message; every other code
                        // gets the general failure text.
                        if (code == -3230016) {
                            errorString = R.string.cc_group_space_report_repeat;
                        }
                        ToastUtils.showToast(BaseHomeWorkDetailActivity.this,
                                getString(errorString));
                        return false;
                    }
                });

    }

    protected void finishRefresh(boolean isSuccess, boolean hasMore) {
        // Ends the refresh animation and tells the layout whether more data can be loaded.
        pullRefreshLayout.finishRefresh(isSuccess, hasMore);

    }

    protected void setHasMoreData(boolean hasMore) {
        pullRefreshLayout.setHasLoadMoreData(hasMore);
    }

    protected void setLoadMoreEnabled(boolean isEnable) {
        pullRefreshLayout.setLoadMoreEnable(isEnable);
    }

    /**
     * 错误状态常量
     */
    protected enum ErrorStatus {
        //网络错误
        NET_WORK_ERROR,
        //文章被删除
        ARTICLE_DELETE,
        //文章不存在
        ARTICLE_NO_EXIST,
        //评论不存在
        COMMEND_NO_EXIST,
        //评论被删除
        COMMEND_DELETE,
        //文章非正常通过状态不可读
        ARTICLE_NO_PASS,
        //评论非正常通过状态不可读
        COMMEND_NO_PASS,
        //非群成员不可读
        ARTICLE_NO_PERMISSION,
        //群解散不可读
        ARTICLE_GROUP_DISMISS,
        //文章无内容阅读权限
        ERROR_CONTENT_PERMISSION,
        //当前版本不支持查看
        ERROR_VERSION_NO_SUPPORT,
        //老师删除的资源且当前用户不存在群中
        CONTENT_DELETE_TEACHER_PERMISSION,
        /**
         * Shows the same image as CONTENT_DELETE_TEACHER_PERMISSION, but with its own message
         * string.
         */
        CONTENT_DELETE_PERMISSION
    }

    /**
     * 展现错误状态
     */
    protected void showErrorState(ErrorStatus errorStatus) {
        // Every part of the overlay is hidden first, so text or a button from an earlier call
        // never lingers. Each case then fills in only the parts it uses.
        String errorDesc = "";
        String subErrorDesc = "";
        String errorButtonDesc = "";
        ErrorStatus newErrorStatus = null;
        int errorImage = -1;
        anonymityContentText.setVisibility(View.GONE);
        anonymityButton.setVisibility(View.GONE);
        anonymitySubContentText.setVisibility(View.GONE);
        anonymityImage.setVisibility(View.GONE);
        switch (errorStatus) {
            // Only NET_WORK_ERROR and ARTICLE_NO_PERMISSION set button text, so only those two
            // states show the action button.
            case NET_WORK_ERROR:
                errorImage = R.drawable.cc_pubres_vacant_04;
                errorDesc = getResources().getString(R.string.cc_comment_toast_network_error_tip);
                errorButtonDesc = getResources().getString(R.string.cc_pubres_failed_refresh);
                newErrorStatus = ErrorStatus.NET_WORK_ERROR;
                break;
            case ARTICLE_DELETE:
                errorImage = R.drawable.cc_pubres_vacant_12;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_delete);
                break;
            case ARTICLE_NO_EXIST:
                errorImage = R.drawable.cc_pubres_vacant_12;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_no_exits);
                break;
            case COMMEND_NO_EXIST:
                errorImage = R.drawable.cc_pubres_vacant_12;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_commend_no_exits);
                break;
            case COMMEND_DELETE:
                errorImage = R.drawable.cc_pubres_vacant_12;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_commend_delete);
                break;
            case ARTICLE_NO_PASS:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_no_pass);
                break;
            case COMMEND_NO_PASS:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_commend_no_pass);
                break;
            case ARTICLE_NO_PERMISSION:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_no_permission);
                errorButtonDesc = getResources().getString(R.string.cc_group_space_post_error_go_to_group);
                newErrorStatus = ErrorStatus.ARTICLE_NO_PERMISSION;
                break;
            case ARTICLE_GROUP_DISMISS:
                errorImage = R.drawable.cc_pubres_vacant_12;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_content_no_read);
                // Only the group-dismissed state adds the secondary line under the main message.
                subErrorDesc = getResources().getString(R.string.cc_group_space_post_error_group_dismiss);
                break;
            case ERROR_CONTENT_PERMISSION:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_content_no_permission);
                break;
            case ERROR_VERSION_NO_SUPPORT:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_version_no_support);
                break;
            case CONTENT_DELETE_PERMISSION:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_delete_no_permission);
                break;
            case CONTENT_DELETE_TEACHER_PERMISSION:
                errorImage = R.drawable.cc_pubres_vacant_11;
                errorDesc = getResources().getString(R.string.cc_group_space_post_error_article_delete_teacher_no_permission);
                break;
            default:
                break;
        }
        if (!errorDesc.isEmpty()) {
            anonymityContentText.setVisibility(View.VISIBLE);
            anonymityContentText.setText(errorDesc);
        }
        if (!errorButtonDesc.isEmpty()) {
            anonymityButton.setVisibility(View.VISIBLE);
            anonymityButton.setText(errorButtonDesc);
            // The status goes into the button's tag, so onAnonymityClick can tell whether to
            // refresh or go to the group.
            anonymityButton.setTag(newErrorStatus);
        }
        if (!subErrorDesc.isEmpty()) {
            anonymitySubContentText.setVisibility(View.VISIBLE);
            anonymitySubContentText.setText(subErrorDesc);
        }
        // -1 means no image was chosen, so the image stays hidden.
        if (errorImage != -1) {
            anonymityImage.setVisibility(View.VISIBLE);
            anonymityImage.setImageDrawable(getResources().getDrawable(errorImage));
        }
        // The container is shown even if every part above stayed hidden.
        anonymityContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误展示容器
     */
    protected void hideErrorState() {
        anonymityContainer.setVisibility(View.GONE);
    }

    /**
     * 错误码转换为 ErrorStatus
     */
    protected ErrorStatus toErrorStatus(int converterStatus) {
        ErrorStatus errorStatus;
        // Maps server codes to states. -3310058, -3310049 and -3310013 all give
        // ARTICLE_NO_PERMISSION. Any code not listed, such as 0 or -1, becomes NET_WORK_ERROR and
        // so gets the refresh button. The comment, version and reply-deleted states are never
        // produced here.
        switch (converterStatus) {
            case -3310112:
                errorStatus = ErrorStatus.CONTENT_DELETE_PERMISSION;
                break;
            case -3310111:
                errorStatus = ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION;
                break;
            case -3310100:
                errorStatus = ErrorStatus.ERROR_CONTENT_PERMISSION;
                break;
            case -3310058:
            case -3310049:
            case -3310013:
                errorStatus = ErrorStatus.ARTICLE_NO_PERMISSION;
                break;
            case -3310050:
                errorStatus = ErrorStatus.ARTICLE_GROUP_DISMISS;
                break;
            case -3310012:
                errorStatus = ErrorStatus.ARTICLE_NO_PASS;
                break;
            case -3310010:
                errorStatus = ErrorStatus.ARTICLE_DELETE;
                break;
            case -3310005:
                errorStatus = ErrorStatus.ARTICLE_NO_EXIST;
                break;
            default:
                errorStatus = ErrorStatus.NET_WORK_ERROR;
        }
        return errorStatus;
    }

    /**
     * 获取错误文本
     */
    protected String getErrorMessage(ErrorStatus errorStatus) {
        // Returns the same main text that showErrorState shows for each state. For
        // ARTICLE_GROUP_DISMISS it returns only the main line, without the dismissal sub-text.
        String errorMessage = "";
        switch (errorStatus){
            //网络错误
            case NET_WORK_ERROR:
                errorMessage = getResources().getString(R.string.cc_comment_toast_network_error_tip);
                break;
            //文章被删除
            case ARTICLE_DELETE:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_delete);
                break;
            //文章不存在
            case ARTICLE_NO_EXIST:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_no_exits);
                break;
            //评论不存在
            case COMMEND_NO_EXIST:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_commend_no_exits);
                break;
            //评论被删除
            case COMMEND_DELETE:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_commend_delete);
                break;
            //文章非正常通过状态不可读
            case ARTICLE_NO_PASS:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_no_pass);
                break;
            //评论非正常通过状态不可读
            case COMMEND_NO_PASS:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_commend_no_pass);
                break;
            //非群成员不可读
            case ARTICLE_NO_PERMISSION:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_no_permission);
                break;
            //群解散不可读
            case ARTICLE_GROUP_DISMISS:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_content_no_read);
                break;
            //文章无内容阅读权限
            case ERROR_CONTENT_PERMISSION:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_content_no_permission);
                break;
            //当前版本不支持查看
            case ERROR_VERSION_NO_SUPPORT:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_version_no_support);
                break;
            //老师删除的资源且当前用户不存在群中
            case CONTENT_DELETE_TEACHER_PERMISSION:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_delete_teacher_no_permission);
                break;
            case CONTENT_DELETE_PERMISSION:
                errorMessage = getResources().getString(R.string.cc_group_space_post_error_article_delete_no_permission);
                break;
            default:
                break;
        }
        return errorMessage;
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped for every view routed
        // here.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Dispatch is by view id; a view with an id not listed here is ignored.
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackClick();
        } else if (id == R.id.iv_share) {
            onShareClick();
        } else if (id == R.id.iv_more) {
            onMoreClick();
        } else if (id == R.id.make_btn) {
            onMakeClick();
        } else if (id == R.id.btn_anonymity) {
            onAnonymityClick(view);
        } else if (id == R.id.reply_image) {
            onImageClick(view);
        } else if (id == R.id.reply_audio) {
            onAudioClick(view);
        } else if (id == R.id.reply_media_panel_container) {
            onMediaPanelClick();
        } else if (id == R.id.tv_send_msg) {
            onSendClick();
        } else if (id == R.id.tv_goto) {
            onGotoClick(view);
        }
    }
}
