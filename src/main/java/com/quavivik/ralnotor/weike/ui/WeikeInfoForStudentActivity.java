/*
 * Shows a course's detail page to a student: a header with cover, name and study count, a list of
 * audience, teacher, lesson and group rows, and one action button that subscribes, starts or
 * continues study. onCreate reads the course id, then loadCourse fetches the detail and the first
 * unit's lesson ids together; the teacher-info answer triggers buildListItems, and
 * restoreLastLesson picks the lesson the button continues from. Lesson objects are fetched lazily
 * in pages of ten through getLesson, cached in lessonMap and tracked in requestedPages. Follow
 * changes, learned lessons and course changes arrive through observers registered in onCreate and
 * removed in onDestroy, and a finished-lesson count that hits a fixed milestone prompts
 * subscribing or joining a group.
 */
package com.quavivik.ralnotor.weike.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.FinishLessonCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.course.common.remote.rxjava.exception.BusinessException;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowAdapter;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;
import com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import common.AccessGuard;
import o.AccountSdk;
import o.ActivityHelper;
import common.AudienceInfo;
import o.CallbackWrapperFactory;
import o.CenterDialogBuilder;
import util.ClickUtils;
import o.ConfigStrings;
import o.ContentUtils;
import o.CountFormatter;
import common.CourseChangedEvent;
import o.DensityUtils;
import o.ErrorCallback;
import o.EventTracker2;
import common.GroupPopupWindow;
import o.GroupRouter;
import o.ImageLoader2;
import common.ImageUrls;
import o.IoScheduler;
import common.JsonParser;
import common.LessonEventBus;
import common.LessonLearnedEvent;
import common.LessonListMapper;
import common.ListItem;
import common.ListenerRegistry;
import o.Logger3;
import common.PairCombiner;
import o.ProxyFactory;
import o.ResultCallback;
import common.ResultMapper;
import o.RxSchedulers;
import common.ScheduleService;
import o.ServiceLocator2;
import o.ShareDialog;
import common.ShareParams;
import o.StatusBarUtils;
import common.TeacherRouter;
import o.ToastUtils;
import common.UnitExpandState;
import o.UserFollowNotifier;
import common.ValueConsumer;
import common.WeikeInfoAdapter;
import common.WeikeStudyHelper;

/**
 * 微课详情页(针对已订阅与未订阅的用户)
 */
public class WeikeInfoForStudentActivity extends WeikeBaseActivity
        implements View.OnClickListener, WeikeInfoAdapter.ItemListener, Observer {
    
    /**
     * Intent extra under which start() stores the course id and onCreate reads it back, defaulting
     * to 0 when absent.
     */
    private static final String EXTRA_KEY_COURSE_ID = "course_id";
    
    private ImageView moreButton, shareButton, backButton;
    private ImageView coverBg; // 背景图片
    private ImageView avatarImage, smallAvatar; // 头像
    private TextView nameText, statusText, studyCountText; // 名字和学习人数
    private TextView actionButton;
    private RecyclerView recyclerView;
    
    private long courseId;
    private WeikeInfoAdapter adapter;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * prepareContainer covers the content while loading or on error; hideLoading hides it, and
     * showError shows it again with one of its two tips.
     */
    private View prepareContainer, loadingBar, imageBackView, actionBar;
    private CustomTipView networkFailTip, courseNotFoundTip;
    
    /**
     * Null until loadCourse's first successful response; many handlers read isHasSubscribe on it,
     * and isSubscribed() treats null as not subscribed.
     */
    private CourseDetailVo courseDetail;
    /**
     * Recreated by each buildListItems and carried by the type-3 row; onUnitExpand flips its
     * expanded flag together with the order of lessonIds.
     */
    private UnitExpandState unitExpandState;
    private TeacherInfoVo teacherInfo;
    /**
     * Passed to the adapter at creation and only ever changed in place here, never reassigned, so
     * the adapter and this activity keep working on one list.
     */
    private List<ListItem> listItems = new ArrayList<>();
    
    private AudienceInfo courseAudience;
    
    /**
     * Holds whichever centre dialog was shown last, subscribe or unsubscribe; each path that shows
     * one dismisses the previous one first so only one is on screen.
     */
    private Dialog dialog;
    private GroupPopupWindow groupPopup;
    /**
     * Replaced by the course detail's recommendations on load; its first entry is the group
     * offered in the milestone popup and the one the popup listener logs.
     */
    private List<GroupRecommendVo> groupRecommendations = new ArrayList<>();
    
    /**
     * The lesson the action button continues from: set from the server's last lesson, a restored
     * local record, a clicked lesson, or the lesson after one just learned. Null means start from
     * the first lesson.
     */
    private LessonSimpleVo currentLesson;
    /**
     * Cache of fetched lessons by id, filled page by page in loadLessonPage; getLesson returns
     * null for any id not yet in it.
     */
    private HashMap<Long, LessonSimpleVo> lessonMap = new HashMap<>();
    /**
     * Lesson ids in display order. onUnitExpand reverses it in place, so the lesson rows below the
     * unit header follow this list rather than the server order.
     */
    private List<Long> lessonIds = new ArrayList<>();
    /**
     * The same ids in server order, never reversed; paging, the next-lesson lookup and the
     * local-record checks all index into this list so they stay stable when the display order
     * flips.
     */
    private List<Long> allLessonIds = new ArrayList<>();
    
    /**
     * First id in server order, taken before any reversal; 0 means no lessons. The action button
     * starts here when there is nothing to continue from.
     */
    private long firstLessonId = 0L;
    /**
     * Positive while a locally saved lesson is still to be resolved. Set to -1 once its page has
     * answered, whether or not the lesson was in it.
     */
    private long localRecordNextLessonId = 0L;

    /**
     * Set once onRemoveItem has appended every remaining lesson row; onUnitExpand then reverses
     * whole rows instead of rewriting only the first pageSize rows.
     */
    private boolean listChanged = false;

    // 完成课时数达到这些值时, 提示订阅或加群
    private HashSet<Integer> milestoneCounts = new HashSet<Integer>() {
        {
            // Only exact matches count: a finish count of 6 prompts, a count of 7 does not.
            add(3);
            add(6);
            add(10);
            add(20);
        }
    };
    
    // 当前已学完的课时IDs
    private Set<Long> learnedLessonIds = new HashSet<>();
    
    /**
     * 课时每次拉取分页数
     */
    private final int pageSize = 10;
    
    /**
     * 课时请求页记录
     */
    private HashSet<Integer> requestedPages = new HashSet<>();
    
    /**
     * 学习界面返回(可能完成课时), 需要重新拉取完成课时数和订阅提示操作
     */
    private boolean resumeRefresh = false;
    
    /**
     * Assigned in the instance initializer at the end of the class and handed to GroupPopupWindow
     * when showGroupPopup first creates it.
     */
    private GroupPopupWindow.Listener groupPopupListener;
    
    /**
     * Builds the launch intent with the course id; the shared enter animation is applied only when
     * the caller is an Activity, the type ActivityHelper.applyEnterAnimation takes.
     */
    public static void start(Context context, long courseId) {
        Intent intent = new Intent(context, WeikeInfoForStudentActivity.class);
        intent.putExtra(EXTRA_KEY_COURSE_ID, courseId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityHelper.applyEnterAnimation((Activity) context);
        }
    }
    
    /**
     * The course id is read before anything else because the retry action and every request use
     * the field; showLoading runs before loadCourse so learned ids are in place when lesson pages
     * arrive, and observers are registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_weike_info_for_student);
        
        // A missing extra yields 0, for which courseChangedListener skips reloading.
        courseId = getIntent().getLongExtra(EXTRA_KEY_COURSE_ID, 0L);
        initViews();
        showLoading();
        loadCourse(courseId);
        registerObservers();
    }
    
    @Override
    public void onDestroy() {
        // Saves this course's current lesson id, or 0 when none, before observers are removed;
        // restoreLastLesson later reads a record for the course through
        // WeikeStudyHelper.loadLocalRecord.
        WeikeStudyHelper.saveLocalRecord(this, courseId,
                currentLesson != null ? currentLesson.getLessonId() : 0L);
        unregisterObservers();
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // resumeRefresh is set when a lesson of this course is learned; re-reading the finish
        // count here lets a milestone prompt appear once the user is back on this page, and the
        // flag is cleared so it runs once.
        if (resumeRefresh) {
            loadFinishCount(courseId);
            resumeRefresh = false;
        }
    }
    
    @Override
    public boolean shouldApplyLayoutMode() {
        return false;
    }
    
    @Override
    public boolean shouldSetStatusBar() {
        return false;
    }
    
    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped before dispatch; the toolbar back icon and the one on the
        // error overlay both finish with the exit animation.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_back || id == R.id.image_back) {
            finish();
            ActivityHelper.applyExitAnimation(this);
        }
        else if (id == R.id.btn_action) {
            onActionClick();
        }
        else if (id == R.id.btn_more) {
            showMorePopup();
        }
        else if (id == R.id.btn_share) {
            loadShareData();
        }
    }
    
    @Override
    public LessonSimpleVo getLesson(long lessonId) {
        LessonSimpleVo lesson = lessonMap.get(lessonId);
        if (lesson == null) {
            loadLessonsAt(allLessonIds.indexOf(lessonId));
        }
        return lesson;
    }
    
    @Override
    public long getCurrentLessonId() {
        return currentLesson != null ? currentLesson.getLessonId() : 0L;
    }
    
    @Override
    public TeacherInfoVo getTeacherInfo() {
        return teacherInfo;
    }
    
    @Override
    public boolean isSubscribed() {
        // A null detail counts as not subscribed.
        return courseDetail != null && courseDetail.isHasSubscribe();
    }
    
    @Override
    public void onRemoveItem(int position) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        listItems.remove(position);
        adapter.notifyItemRemoved(position);
        appendLessonItems(position);
        listChanged = true;
    }
    
    @Override
    public void onFollowClick(int position, TeacherInfoVo teacherInfo) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (teacherInfo == null) {
            return;
        }
        if (!AccountSdk.getInstance().isLogin()) {
            AccountSdk.getInstance().login(this, false, null);
            return;
        }
        if (teacherInfo.isFollowed()) {
            showUnfollowDialog(teacherInfo.getUserId(), position);
        } else {
            followUser(teacherInfo.getUserId(), position);
            if (courseDetail != null) {
                EventTracker2.getInstance().track(this, "WeikeMenu_follow")
                        .put("weikeid", courseDetail.getCourseId())
                        .put("weiketitle", courseDetail.getCourseName())
                        .put("creatorid", courseDetail.getCreateUserId())
                        .send();
            }
        }
    }
    
    @Override
    public void onUnitExpand(int position) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (lessonIds.size() > 1) {
            unitExpandState.toggle(!unitExpandState.isExpanded());
            // lessonIds is reversed first so the rows below can be rewritten from the new order.
            Collections.reverse(lessonIds);
            if (listChanged) {
                // Every lesson has a row here, so the rows from position + 1 span exactly
                // lessonIds.size() items and are reversed in place.
                Collections.reverse(listItems.subList(position + 1, lessonIds.size() + position + 1));
            } else {
                // Only the first pageSize lessons have rows, so those rows are rewritten with the
                // first ten ids of the reversed list. With 25 lessons they then show the 25th
                // lesson down to the 16th.
                if (lessonIds.size() > pageSize) {
                    for (int i = 0; i < pageSize; i++) {
                        // The type check leaves alone any row that does not carry a lesson id.
                        if (listItems.get(position + 1 + i).getType() == 4) {
                            listItems.get(position + 1 + i).setData(lessonIds.get(i));
                        }
                    }
                    
                } else {
                    Collections.reverse(listItems.subList(position + 1, lessonIds.size() + position + 1));
                }
            }            
            // Covers the header, whose expanded state changed, and the lesson rows after it.
            adapter.notifyItemRangeChanged(position, lessonIds.size() + 1);
        }
    }
    
    @Override
    public void onTeacherClick(int position, int teacherId) {
        if (AccessGuard.INSTANCE.isRestricted()) {
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        TeacherRouter router = ServiceLocator2.getInstance().getService(TeacherRouter.class);
        if (router != null) {
            router.openTeacherPage(this, teacherId, 22);
            if (courseDetail != null) {
                EventTracker2.getInstance().track(this, "WeikeMenu_TeacherHomepage")
                    .put("weikeid", courseDetail.getCourseId())
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .send();
            }
        }
    }
    
    @Override
    public void onLessonClick(int position, LessonSimpleVo lesson) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (lesson == null) {
            return;
        }
        // 跳转播放界面
        startStudyCard(lesson.getLessonId());
        
        // 更新 当前观看的课程
        if (currentLesson != null) {
            long currentLessonId = currentLesson.getLessonId();
            int currentLessonIndex = lessonIds.indexOf(currentLessonId);
            // Lesson rows start after the audience, teacher and unit header rows that
            // buildListItems always puts first, so lesson index 0 is row 3 and index 4 is row 7.
            adapter.notifyItemChanged(currentLessonIndex + 3);
        }
        currentLesson = lesson;
        adapter.notifyItemChanged(position);
        
        // 更新 Action 按钮文案
        if (courseDetail.isHasSubscribe()) {
            // For subscribers the button text switches to continuing from the clicked lesson,
            // unless it is the first lesson.
            updateActionButton(true);
        }
        
        // 微课详情页 点击我的学习课程
        EventTracker2.getInstance().track(this, "WeikeMenu_list")
                .put("lessonid", lesson.getLessonId())
                .put("LessonTitle", lesson.getLessonName())
                .put("weikeid", courseId)
                .put("weiketitle", courseDetail != null ? courseDetail.getCourseName() : "")
                .put("creatorid", courseDetail != null ? courseDetail.getCreateUserId() : 0)
                .send();
    }
    
    @Override
    public void onGroupEnter(int position, GroupRecommendVo groupItem) {
        if (groupItem == null) {
            return;
        }
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(this, groupItem.getGroupId());
        }
        WeikeStudyHelper.reportGroupState(this,
                AccountSdk.getInstance().getUserId(), courseId, 1);
        if (courseDetail != null) { // 微课详情页-加入该群
            EventTracker2.getInstance().track(this, "WeikeMenu_group_enter")
                    .put("weikeid", courseDetail.getCourseId())
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .put("groupid", groupItem.getGroupId())
                    .put("groupstate", groupItem.getIsCharge() == 1 ? "sale" : "free") // 是否加入付费群: 是: "sale"; 否:"free"
                    .send();
        }
    }
    
    @Override
    public void onGroupShow(int position, GroupRecommendVo groupItem) {
        if (courseDetail != null) { // 微课详情页-查看该群
            EventTracker2.getInstance().track(this, "WeikeMenu_group_show")
                    .put("weikeid", courseDetail.getCourseId())
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .put("groupid", groupItem.getGroupId())
                    .put("groupstate", groupItem.getIsCharge() == 1 ? "sale" : "free") // 是否是付费群。1:是；其他否
                    .send();
        }
    }
    
    @Override
    public void update(final Observable observable, final Object arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof UserFollowNotifier) {
                    if (arg == null) {
                        return;
                    }
                    UserFollowRelationNotify data = (UserFollowRelationNotify) arg;
                    int userId = data.getUserId();
                    int state = data.getRelationState();
                    if (teacherInfo != null && teacherInfo.getUserId() == userId) {
                        teacherInfo.setRelationStatus(state);
                        adapter.notifyItemChanged(1, teacherInfo.isFollowed());
                    }
                }
            }
        });
    }
    
    /**
     * Binds views and listeners once from onCreate. The app-bar listener swaps the large and small
     * covers and switches the toolbar between white icons over the image and grey icons on white
     * as the bar collapses or expands.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        backButton = (ImageView) findViewById(R.id.btn_back);
        smallAvatar = (ImageView) findViewById(R.id.small_avatar);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    avatarImage.setVisibility(View.GONE);
                    smallAvatar.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.cc_back_black_icon);
                    shareButton.setImageResource(R.drawable.cc_weike_share_gray);
                    moreButton.setImageResource(R.drawable.cc_weike_icon_more_grey);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    setLayoutMode(-1);
                }
                else {
                    avatarImage.setVisibility(View.VISIBLE);
                    smallAvatar.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.cc_back_white_icon);
                    shareButton.setImageResource(R.drawable.cc_weike_icon_share_w);
                    moreButton.setImageResource(R.drawable.cc_weike_white_more);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    setLayoutMode(0);
                }
            }
        });
        ViewCompat.setNestedScrollingEnabled(appBarLayout, false);
        
        coverBg = (ImageView) findViewById(R.id.weike_cover_bg);
        avatarImage = (ImageView) findViewById(R.id.weike_avatar);
        nameText = (TextView) findViewById(R.id.weike_name);
        studyCountText = (TextView) findViewById(R.id.study_count);
        statusText = (TextView) findViewById(R.id.weike_status_decs);
        
        actionButton = (TextView) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
        
        recyclerView = (RecyclerView) findViewById(R.id.weike_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given this activity as its ItemListener and calls back into it for
        // lessons, teacher info, subscription state and clicks.
        adapter = new WeikeInfoAdapter(listItems, this);
        recyclerView.setAdapter(adapter);
        
        prepareContainer = findViewById(R.id.prepare_view_container);
        imageBackView = findViewById(R.id.image_back);
        actionBar = findViewById(R.id.action_bar);
        loadingBar = findViewById(R.id.loading_bar);
        networkFailTip = (CustomTipView) findViewById(R.id.network_fail_tip);
        courseNotFoundTip = (CustomTipView) findViewById(R.id.course_not_found);
        
        imageBackView.setOnClickListener(this);
        // Retry clears every cached list and page record before reloading, so the reload does not
        // add to stale ids.
        networkFailTip.setOnActionListener(new CustomTipView.ActionListener() {
            @Override
            public void onAction() {
                // 网络异常重试
                resetState();
                loadingBar.setVisibility(View.VISIBLE);
                showLoading();
                loadCourse(courseId);
            }
        });
        
        // With a translucent status bar the toolbar, the app bar height and the overlay action bar
        // are all shifted by the status bar height; a 72 px status bar adds 72 px to each.
        if (StatusBarUtils.isTranslucentStatusBar()) {
            int height = StatusBarUtils.getStatusBarHeight(this);
            ((CollapsingToolbarLayout.LayoutParams)toolbar.getLayoutParams()).topMargin = height;
            ((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams()).height += height;
            LinearLayout.LayoutParams layoutParams = 
                    (LinearLayout.LayoutParams) actionBar.getLayoutParams();
            layoutParams.topMargin = height;
        }
    }
    
    private void resetState() {
        // Shows the cover and clears lessons, pages, cache and learned ids. loadCourse only ever
        // adds to allLessonIds, so without this clear a reload would duplicate every id.
        prepareContainer.setVisibility(View.VISIBLE);
        networkFailTip.setVisibility(View.GONE);
        courseNotFoundTip.setVisibility(View.GONE);
        lessonIds.clear();
        allLessonIds.clear();
        requestedPages.clear();
        lessonMap.clear();
        learnedLessonIds.clear();
        listChanged = false;
    }
    
    private void showLoading() {
        // Reads this course's learned lesson ids from local records when logged in; when logged
        // out the current set is kept.
        if (AccountSdk.getInstance().isLogin()) {
            learnedLessonIds = loadLearnedLessonIds();
        }
    }
    
    private void loadCourse(final long courseId) {
        // Zips the detail and unit-list requests so both results arrive together on the main
        // thread; a failure of either goes to showError with its code. The rows themselves are
        // built later, when loadTeacherInfo answers.
        loadingBar.setVisibility(View.VISIBLE);
        
        io.reactivex.Observable<CourseDetailVo> courseDetailObservable = pagePresenter
                .getCourseDetail(courseId)
                .map(new ResultMapper());
        io.reactivex.Observable<LessonUnitListVo> unitListObservable = pagePresenter
                .getLessonUnitList(courseId, 1)
                .map(new ResultMapper());
        
        lifecycleHelper.add(io.reactivex.Observable.zip(courseDetailObservable, unitListObservable,
                new PairCombiner<CourseDetailVo, LessonUnitListVo, Pair<CourseDetailVo, LessonUnitListVo>>() {
                    @Override
                    public Pair<CourseDetailVo, LessonUnitListVo> apply(CourseDetailVo detailVo,
                            LessonUnitListVo unitListVo) throws Exception {
                        return new Pair<>(detailVo, unitListVo);
                    }
                }).subscribeOn(IoScheduler.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<Pair<CourseDetailVo, LessonUnitListVo>>() {
                    @Override
                    public void accept(Pair<CourseDetailVo, LessonUnitListVo> result) throws Exception {
                        // A null detail leaves courseDetail as it was, and bindCourseDetail then
                        // does nothing for null.
                        if (result.first != null) {
                            courseDetail = result.first;
                            // Teacher info and the finish count are requested only once detail is
                            // known. Their answers come back on the main thread after this
                            // callback returns, so lessonIds below is filled before buildListItems
                            // reads it.
                            groupRecommendations = courseDetail.getRecommendation();
                            loadTeacherInfo(courseDetail.getCreateUserId());
                            loadFinishCount(courseId);
                        }
                        LessonUnitListVo unitListVo = result.second;
                        // Only the first unit's ids are used; both lists receive them in server
                        // order and firstLessonId takes the first.
                        if (unitListVo.getUnitList() != null && unitListVo.getUnitList().size() > 0) {
                            LessonUnitItemVo unitItemVo = unitListVo.getUnitList().get(0);
                            if (unitItemVo.getLessonIdList() != null) {
                                lessonIds.clear();
                                lessonIds.addAll(unitItemVo.getLessonIdList());
                                allLessonIds.addAll(unitItemVo.getLessonIdList());
                                firstLessonId = lessonIds.get(0);
                            }
                        }
                        bindCourseDetail(courseDetail);
                        // Runs after the lists are filled, since it checks the saved lesson
                        // against allLessonIds.
                        restoreLastLesson(courseId);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        showError(code);
                    }
                }));
    }
    
    private void restoreLastLesson(final long courseId) {
        // A local record of a lesson in this course takes precedence: its page is loaded and
        // currentLesson is set when that lesson arrives. Only without such a record is the
        // server's last lesson requested, and only for a logged-in user.
        localRecordNextLessonId = WeikeStudyHelper.loadLocalRecord(this, courseId);
        // A saved id not found in allLessonIds is reset to 0, so the server path below is taken
        // instead.
        if (allLessonIds.indexOf(localRecordNextLessonId) < 0) {
            localRecordNextLessonId = 0L;
        }

        Logger3.d("mLocalRecordNextLessonId", "mLocalRecordNextLessonId : " + localRecordNextLessonId);

        if (localRecordNextLessonId > 0) {
            // The button stays as it was until this page answers, because updateActionButton
            // returns early while the id is positive.
            loadLessonsAt(allLessonIds.indexOf(localRecordNextLessonId));
        } else if (AccountSdk.getInstance().isLogin()) {
            lifecycleHelper.add(pagePresenter
                    .getLastLesson(courseId)
                    .map(new ResultMapper())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new ValueConsumer<LessonSimpleVo>() {
                        @Override
                        public void accept(LessonSimpleVo lastSimpleLessonVo) throws Exception {
                            currentLesson = lastSimpleLessonVo;
                            updateActionButton(courseDetail.isHasSubscribe());
                        }
                    }, new ErrorCallback() {
                        // Failure is ignored; currentLesson and the button keep what
                        // bindCourseDetail drew.
                        @Override
                        public void onError(int code, String msg) {
                        }
                    }));
        }
    }
    
    private void loadTeacherInfo(int teacherId) {
        // Teacher info is what triggers buildListItems, so a failure here leaves the list unbuilt
        // and shows the error overlay instead.
        lifecycleHelper.add(pagePresenter
                .getTeacherInfo(teacherId)
                .subscribeOn(IoScheduler.io())
                .map(new ResultMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<TeacherInfoVo>() {
                    @Override
                    public void accept(TeacherInfoVo result) throws Exception {
                        if (result != null) {
                            teacherInfo = result;
                            buildListItems();
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        showError(code);
                    }
                }));
    }
    
    /**
     * 加载已完成的课时数, 达到里程碑时提示订阅或加群
     */
    private void loadFinishCount(long courseId) {
        // Logged-out users get no count and therefore no prompt.
        if (!AccountSdk.getInstance().isLogin()) {
            return;
        }
        lifecycleHelper.add(pagePresenter
                .getFinishLessonCount(courseId)
                .subscribeOn(IoScheduler.io())
                .map(new ResultMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<FinishLessonCountVo>() {
                    @Override
                    public void accept(FinishLessonCountVo result) throws Exception {
                        if (result != null) {
                            // A count of 10 is in the milestone set and goes on to
                            // checkSubscribePrompt; a count of 11 is dropped.
                            int finishCount = result.getFinishCount();
                            // 提示用户订阅微课或加群
                            if (milestoneCounts.contains(finishCount)) {
                                checkSubscribePrompt(finishCount);
                            }
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        Logger3.d("getFinishLessonCount", "getFinishLessonCount fail...");
                    }
                }));
    }
    
    private void bindCourseDetail(CourseDetailVo courseDetail) {
        // Fills the header: both covers from one thumbnail URL, a blurred background, the name,
        // the formatted study count, and a status text chosen by course progress, where 1 gives
        // the finished text. It then draws the action button for the current subscription state.
        if (courseDetail != null) {
            ImageLoader2.load(avatarImage, ImageUrls.getThumbUrl(courseDetail.getCoverUrl()));
            ImageLoader2.load(smallAvatar, ImageUrls.getThumbUrl(courseDetail.getCoverUrl()));
            ImageLoader2.load(coverBg,
                    (Object) ImageUrls.getBlurUrl(courseDetail.getCoverUrl(), 600, 40, 40, true));
            nameText.setText(courseDetail.getCourseName());
            studyCountText.setText(getString(R.string.cc_weike_study_count_format,
                    CountFormatter.format(this, courseDetail.getUvCount())));
            if (courseDetail.getCourseProgress() == 1) {
                statusText.setText(R.string.cc_weike_status_on_finish); // 已完结
            } else {
                statusText.setText(R.string.cc_weike_status_on_update); // 更新中
            }
            updateActionButton(courseDetail.isHasSubscribe());
            EventTracker2.getInstance().track(this, "WeikeMenu_show")
                    .put("weikeid", courseId)
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .send();
        }
    }
    
    private void buildListItems() {
        // Rebuilds every row in a fixed order: audience (type 1), teacher (2), unit header (3),
        // lesson ids (4), then groups (7). More than pageSize lessons gives only ten id rows plus
        // a type-5 row; no lessons gives a type-8 row after the header. Example: 25 lessons and 2
        // groups make 3 + 10 + 1 + 2 = 16 rows.
        listItems.clear();
        if (courseDetail != null) {
            courseAudience = new AudienceInfo(courseDetail.getSuitableCrowds(),
                    courseDetail.getCourseTarget());
            ListItem audienceListItem = new ListItem(1, courseAudience);
            listItems.add(audienceListItem);
            ListItem teacherListItem = new ListItem(2, teacherInfo);
            listItems.add(teacherListItem);
            unitExpandState = new UnitExpandState();
            if (this.lessonIds != null && this.lessonIds.size() > 0) {
                unitExpandState.setCount(this.lessonIds.size());
                ListItem lessonListItem = new ListItem(3, unitExpandState);
                listItems.add(lessonListItem);
                if (this.lessonIds.size() > pageSize) {
                    for (int i = 0; i < pageSize; i++) {
                        listItems.add(new ListItem(4, this.lessonIds.get(i)));
                    }
                    listItems.add(new ListItem(5, null));
                } else {
                    for (long lessonId : this.lessonIds) {
                        listItems.add(new ListItem(4, lessonId));
                    }
                }
            } else {
                listItems.add(new ListItem(3, unitExpandState));
                listItems.add(new ListItem(8, null));
            }
            if (groupRecommendations != null && groupRecommendations.size() > 0) {
                for (GroupRecommendVo groupItem : groupRecommendations) {
                    listItems.add(new ListItem(7, groupItem));
                }
            }
            adapter.notifyDataSetChanged();
            hideLoading();
        } else {
            // Without detail no rows are shown, and this code takes showError's second not-found
            // branch.
            showError(-3150069);
        }
    }
    
    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        prepareContainer.setVisibility(View.GONE);
    }
    
    private void showError(int code) {
        // Hides the spinner and shows the cover. Two groups of codes show courseNotFoundTip with
        // different texts and report the course as unsubscribed to the schedule service; every
        // other code shows the network retry tip.
        loadingBar.setVisibility(View.GONE);
        prepareContainer.setVisibility(View.VISIBLE);
        if (code == -3150067) {
            networkFailTip.setVisibility(View.GONE);
            courseNotFoundTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setTipText(getString(R.string.cc_weike_not_found));
            reportSubscription(false);
        } else if (code == -3150069 || code == -40402) {
            networkFailTip.setVisibility(View.GONE);
            courseNotFoundTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setTipText(getString(R.string.cc_weike_delete));
            reportSubscription(false);
        } else {
            networkFailTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setVisibility(View.GONE);
        }
    }
    
    private void appendLessonItems(int position) {
        // Builds rows for lessonIds from index pageSize to the end and inserts them at position;
        // with ten lessons or fewer nothing is added. A toast also appears when the device is
        // offline.
        if (lessonIds != null && lessonIds.size() > 0) {
            int lessonEndPos = lessonIds.size();
            List<ListItem> appendItems = new ArrayList<>();
            for (int i = pageSize; i < lessonEndPos; i++) {
                appendItems.add(new ListItem(4, lessonIds.get(i)));
            }
            listItems.addAll(position, appendItems);
            adapter.notifyItemRangeInserted(position, appendItems.size());
            if (!ContentUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            }
        }
    }
    
    private void loadLessonsAt(final int position) {
        // Maps a list index to its page by integer division: index 9 is page 0, index 10 is page
        // 1.
        final int page = position / pageSize;
        loadLessonPage(page);
    }
    
    private void loadLessonPage(final int page) {
        List<Long> ids = new ArrayList<>();
        // Each page is requested at most once at a time: requestedPages marks it before the call
        // and drops it again on an empty answer or an error, so a later getLesson miss can retry
        // that page.
        if (page < 0 || requestedPages.contains(page)) {
            return;
        }
        
        int start, end;
        start = page * pageSize;
        // The last page may be short: 25 lessons give page 2 the indices 20 to 24.
        end = Math.min(start + pageSize, allLessonIds.size());
        
        for (int i = start; i < end; i++) {
            ids.add(allLessonIds.get(i));
        }
        
        // The request body names a single unit with id 0 that holds just this page's ids.
        LessonUnitListVo lessonUnitListVo = new LessonUnitListVo();
        LessonUnitItemVo lessonUnitItemVo = new LessonUnitItemVo();
        lessonUnitItemVo.setUnitId(0);
        lessonUnitItemVo.setLessonIdList(ids);
        List<LessonUnitItemVo> lessonUnitItemVos = new ArrayList<>();
        lessonUnitItemVos.add(lessonUnitItemVo);
        lessonUnitListVo.setCourseId(courseId);
        lessonUnitListVo.setUnitList(lessonUnitItemVos);
        
        if (lessonUnitItemVos.size() == 0) {
            return;
        }
        
        // Marked before the request goes out, so rows rebinding during the wait do not start a
        // second request for the same page.
        requestedPages.add(page);
        
        lifecycleHelper.add(pagePresenter
                .getLessons(courseId, lessonUnitListVo)
                .subscribeOn(IoScheduler.io())
                .map(new LessonListMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<List<LessonSimpleVo>>() {
                    @Override
                    public void accept(List<LessonSimpleVo> lessonSimpleVos) throws Exception {
                        if (lessonSimpleVos != null && lessonSimpleVos.size() > 0) {
                            for (LessonSimpleVo lesson : lessonSimpleVos) {
                                applyLearnedState(lesson);
                                lessonMap.put(lesson.getLessonId(), lesson);

                                // 判断本地缓存 恢复播放下一集
                                if (localRecordNextLessonId == lesson.getLessonId()) {
                                    // The saved lesson becomes current once its object arrives;
                                    // the id is set to -1 before updateActionButton so that call
                                    // draws instead of returning early.
                                    currentLesson = lesson;
                                    localRecordNextLessonId = -1;

                                    updateActionButton(courseDetail.isHasSubscribe());
                                }
                            }
                            // One full rebind lets every row that was waiting on this page pick up
                            // its lesson.
                            adapter.notifyDataSetChanged();
                        } else {
                            requestedPages.remove(page);
                        }
                        // Runs on success and failure alike, so a saved lesson that never arrives
                        // still releases the button.
                        releaseLocalRecord(page);
                    }
                }, new ValueConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestedPages.remove(page);
                        releaseLocalRecord(page);
                    }
                }));
    }
    
    private void releaseLocalRecord(int page) {
        // If the saved lesson's page has answered without it, the wait ends: the id becomes -1 and
        // the button is drawn from whatever currentLesson holds. A saved id at index 14 belongs to
        // page 1, so only page 1's answer releases it; once the lesson was found the id is already
        // -1 and this does nothing.
        if (localRecordNextLessonId > 0
                && allLessonIds.indexOf(localRecordNextLessonId) / pageSize == page) {
            localRecordNextLessonId = -1;
            updateActionButton(isSubscribed());
        }
    }
    
    private void applyLearnedState(LessonSimpleVo lesson) {
        if (!AccountSdk.getInstance().isLogin()) {
            lesson.setHasLearned(learnedLessonIds.contains(lesson.getLessonId()));
        }
    }
    
    private void onActionClick() {
        // Subscribed: continue from currentLesson when it is set, positive and not the first
        // lesson, otherwise open the first lesson, the same test updateActionButton uses for its
        // text. Not subscribed: subscribe when online and logged in, else show a toast or the
        // login.
        if (courseDetail != null) {
            if (courseDetail.isHasSubscribe()) {
                if (currentLesson != null && firstLessonId > 0
                        && currentLesson.getLessonId() > 0
                        && currentLesson.getLessonId() != firstLessonId) {
                    // 继续上次浏览记录
                    startStudyCard(currentLesson.getLessonId());
                    
                    // 点击继续学习 微课详情页
                    EventTracker2.getInstance().track(this, "WeikeMenu_goon")
                            .put("weikeid", courseId)
                            .put("weiketitle", courseDetail.getCourseName())
                            .put("creatorid", courseDetail.getCreateUserId())
                            .put("lessonid", currentLesson.getLessonId())
                            .put("LessonTitle", currentLesson.getLessonName())
                            .send();
                    
                } else {
                    // 进入课程学习界面
                    startStudyCard(firstLessonId);
                }
            } else {
                // 订阅课程
                if (!ContentUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
                    return;
                }
                if (AccountSdk.getInstance().isLogin()) {
                    subscribe();
                    // 微课详情页- 订阅
                    EventTracker2.getInstance().track(this, "WeikeMenu_subscribe")
                            .put("weikeid", courseId)
                            .put("weiketitle", courseDetail.getCourseName())
                            .put("creatorid", courseDetail.getCreateUserId())
                            .send();
                } else {
                    AccountSdk.getInstance().login(this, false, null);
                }
            }
        }
    }
    
    private void startStudyCard(final long lessonId) {
        WeiKeStudyCardActivity.start(this, lessonId);
    }
    
    private void updateActionButton(boolean isSubscribed) {
        // Returns early while a saved lesson is still being fetched, so the button is not drawn
        // from a lesson that the fetch may replace.
        if (localRecordNextLessonId > 0) {
            return;
        }
        // isLastIndex is true when there is nothing to continue from: no current lesson, no first
        // lesson, a non-positive id, or the current lesson is the first. With first 11 and current
        // 13 it is false and the text continues with lesson 13's name.
        boolean isLastIndex = true;
        if (currentLesson == null || firstLessonId <= 0
                || currentLesson.getLessonId() <= 0
                || currentLesson.getLessonId() == firstLessonId) {
            isLastIndex = true;
        } else {
            isLastIndex = false;
        }

        if (isSubscribed) {
            moreButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            // 没有可继续的课时时从头开始学习
            if (isLastIndex) {
                actionButton.setText(getString(R.string.cc_weike_course_study_begin));
            } else {
                actionButton.setText(getString(R.string.cc_weike_course_study_continue_format,
                        currentLesson != null ? currentLesson.getLessonName() : ""));
            }
            // Subscribed but with no lessons, the button is shown but cannot be pressed.
            actionButton.setEnabled(lessonIds.size() > 0);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.cc_weike_subscribe));
            moreButton.setVisibility(View.GONE);
        }
        
    }
    
    private void setSubscribed(boolean subscribed) {
        // The button is redrawn from the argument, then detail is updated so isSubscribed(), which
        // the adapter reaches through its listener, agrees before the full rebind.
        updateActionButton(subscribed);
        courseDetail.setHasSubscribe(subscribed);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 请求订阅
     */
    private void subscribe() {
        Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("courseType", 1);
        // A true result marks the course subscribed and tells the schedule service; a false result
        // changes nothing.
        lifecycleHelper.add(pagePresenter
                .subscribeCourse(courseId, params)
                .map(new ResultMapper())
                .subscribeOn(IoScheduler.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> result) throws Exception {
                        if (result != null && result.getResult()) {
                            setSubscribed(true);
                            reportSubscription(true);
                        }
                    }
                }, new ValueConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        boolean consumed = false;
                        if (throwable instanceof BusinessException) {
                            BusinessException exception = (BusinessException) throwable;
                            // This error code is handled like a success, without a
                            // schedule-service report; any other failure shows the retry toast.
                            if (exception.getErrorCode() == -3150071) {
                                // 课程已订阅
                                setSubscribed(true);
                                consumed = true;
                            }
                        }
                        if (!consumed) {
                            showRetryToast();
                        }
                    }
                }));
    }
    
    /**
     * 请求取消订阅
     */
    private void unsubscribe() {
        // Offline shows a toast and sends nothing.
        if (!ContentUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("courseType", 1);
        lifecycleHelper.add(pagePresenter
                .unsubscribeCourse(courseId, params)
                .subscribeOn(IoScheduler.io())
                .map(new ResultMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> result) throws Exception {
                        if (result != null && result.getResult()) {
                            setSubscribed(false);
                            reportSubscription(false);
                        }
                    }
                }, new ValueConsumer<Throwable>() {
                    // Errors are dropped silently; the subscribed state stays as it was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }
    
    private void showUnsubscribeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CenterDialogBuilder.Builder()
                .setTitle(getString(R.string.cc_weike_unsubscribe))
                .setMessage(getString(R.string.cc_weike_unsubscribe_course_msg_format, courseDetail.getCourseName()))
                .setNegativeText(getString(R.string.cc_weike_unsubscribe_later))
                .setPositiveText(getString(R.string.cc_weike_unsubscribe))
                .setListener(new CenterDialogBuilder.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialogInterface) {
                        // The unsubscribe is logged as soon as it is confirmed, before the request
                        // answers, so the log records the choice rather than the outcome.
                        unsubscribe();
                        // 取消订阅 微课详情页
                        EventTracker2.getInstance().track(WeikeInfoForStudentActivity.this, "WeikeMenu_Subscribe_cancel")
                                .put("weikeid", courseId)
                                .put("weiketitle", courseDetail.getCourseName())
                                .put("creatorid", courseDetail.getCreateUserId())
                                .send();
                        dialogInterface.dismiss();
                    }
                    
                    @Override
                    public void onNegative(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .build(this);
        dialog.show();
    }
    
    private void showMorePopup() {
        // Builds a one-item menu whose only entry, at position 0, opens the unsubscribe
        // confirmation; the more button that opens it is visible only to subscribers.
        ListPopWindow.ItemConfiguration itemConfiguration = new ListPopWindow.ItemConfiguration();
        itemConfiguration.setLayoutResId(R.layout.cc_weike_item_pop_window);
        itemConfiguration.setTextColorResId(R.color.cc_weike_title_color);
        itemConfiguration.setItemClickListener(new OnPopWindowItemClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showUnsubscribeDialog();
                }
            }
        });
        
        ListPopWindow.Builder builder = new ListPopWindow.Builder(this);
        builder.popWindowAdapter(new ListIconPopWindowAdapter(R.id.pop_text, R.id.pop_line, R.id.pop_image,
                R.id.pop_point, R.id.pop_view))
                .appendListItem(new PopWindowIconItem(R.drawable.cc_core_icon_clock,
                        getString(R.string.cc_weike_unsubscribe)))
                .animationStyleResId(android.R.style.Animation_Dialog)
                .backgroundResId(R.drawable.cc_common_pop_bg)
                .windowWidth(105)
                .itemConfiguration(itemConfiguration);
        ListPopWindow popupWindow = builder.build();
        // The x offset puts the popup's right edge at the button's centre and then adds 40/720 of
        // the screen width: on a 1080 px screen that is 60 px, so a 210 px popup on a 96 px button
        // sits at -210 + 48 + 60 = -102.
        popupWindow.showAsDropDown(moreButton,
                -popupWindow.getWidth() + (moreButton.getWidth() / 2) + (DensityUtils.getScreenWidth(this) * 40) / 720, -40);
    }
    
    /**
     * 关注
     */
    private void followUser(int userId, final int position) {
        // On success the teacher row rebinds with payload true and the change is broadcast. This
        // activity leaves the follow notifier for the broadcast and rejoins afterwards, so
        // update() does not handle a change it has already applied.
        ProxyFactory.getInstance().getPersonProxy().follow(currentUserId(), userId,
                CallbackWrapperFactory.wrap(new ResultCallback<PersonFollowResVo>() {
                    @Override
                    public void onSuccess(PersonFollowResVo result) {
                        onFollowed(result);
                    }
                    
                    public void onFollowed(PersonFollowResVo result) {
                        if (result != null) {
                            teacherInfo.setRelationStatus(result.getRelationState());
                            adapter.notifyItemChanged(position, true);
                            UserFollowRelationNotify notify = new UserFollowRelationNotify();
                            notify.setUserId(teacherInfo.getUserId());
                            notify.setRelationState(result.getRelationState());
                            ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().deleteObserver(WeikeInfoForStudentActivity.this);
                            ProxyFactory.getInstance().getRelationProxy().notifyFollowChanged(notify);
                            ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().addObserver(WeikeInfoForStudentActivity.this);
                        }
                    }
                    
                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        showRetryToast();
                    }
                }));
    }
    
    /**
     * 取消关注
     */
    private void unfollowUser(int userId, final int position) {
        // A null or negative result counts as no change; otherwise it gets the same local update
        // and broadcast as following, with payload false.
        ProxyFactory.getInstance().getPersonProxy().unfollow(currentUserId(), userId,
                CallbackWrapperFactory.wrap(new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        onUnfollowed(result);
                    }

                    public void onUnfollowed(Integer result) {
                        if (result != null && result >= 0) {
                            teacherInfo.setRelationStatus(result);
                            adapter.notifyItemChanged(position, false);
                            UserFollowRelationNotify notify = new UserFollowRelationNotify();
                            notify.setUserId(teacherInfo.getUserId());
                            notify.setRelationState(result);
                            ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().deleteObserver(WeikeInfoForStudentActivity.this);
                            ProxyFactory.getInstance().getRelationProxy().notifyFollowChanged(notify);
                            ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().addObserver(WeikeInfoForStudentActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        showRetryToast();
                    }
                }));
    }
    
    private void showUnfollowDialog(final int userId, final int position) {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setTitle(getString(R.string.cc_weike_unfollow_tip))
                .setItems(getResources().getStringArray(R.array.cc_weike_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // The handler does not look at which, so every item in the sheet leads to
                        // unfollowUser, with fast repeats dropped.
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        unfollowUser(userId, position);
                    }
                });
        builder.build().show();
    }

    /**
     * 注册观察者
     */
    private void registerObservers() {
        // Paired with unregisterObservers in onDestroy; the follow notifier keeps this activity as
        // an Observer until deleteObserver removes it.
        ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().addObserver(this);
        LessonEventBus.getInstance().addLessonLearnedListener(lessonLearnedListener);
        LessonEventBus.getInstance().addCourseChangedListener(courseChangedListener);
    }
    
    /**
     * 取消观察者
     */
    private void unregisterObservers() {
        ProxyFactory.getInstance().getRelationProxy().getFollowNotifier().deleteObserver(this);
        LessonEventBus.getInstance().removeLessonLearnedListener(lessonLearnedListener);
        LessonEventBus.getInstance().removeCourseChangedListener(courseChangedListener);
    }
    
    private void loadShareData() {
        // Share content is fetched on each tap; a null answer and an error both show the same
        // failure toast.
        lifecycleHelper.add(pagePresenter
                .getCourseShare(this.courseId, 1)
                .subscribeOn(IoScheduler.io())
                .map(new ResultMapper())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ValueConsumer<CourseShareVo>() {
                    @Override
                    public void accept(CourseShareVo courseShareVo) throws Exception {
                        if (courseShareVo != null) {
                            showShareDialog(courseShareVo);
                        } else {
                            ToastUtils.showToast(WeikeInfoForStudentActivity.this, R.string.cc_weike_share_data_fail);
                        }
                    }
                }, new ValueConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(WeikeInfoForStudentActivity.this, R.string.cc_weike_share_data_fail);
                    }
                }));
    }
    
    private void showShareDialog(CourseShareVo shareVo) {
        if (shareVo != null) {
            final ShareParams params = new ShareParams();
            params.title = shareVo.getTitle();
            params.content = shareVo.getContent();
            params.imageUrl = shareVo.getImgUrl();
            params.shareUrl = shareVo.getShareUrl();
            params.type = 108;

            // The plain-text share is the title and the share URL joined by a space, while the
            // report listener carries the course id, name and creator for share reporting.
            String content = params.title + " " + params.shareUrl;
            ShareReportListener reportListener = new ShareReportListener(getApplicationContext());
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("type", "weike");
            extraParams.put("subtype", "course");
            extraParams.put("url", shareVo.getShareUrl());
            extraParams.put("weikeid", courseId);
            extraParams.put("weiketitle", courseDetail != null ? courseDetail.getCourseName() : "");
            extraParams.put("creatorid", courseDetail != null ? courseDetail.getCreateUserId() : 0);
            reportListener.setExtraParams(extraParams);

            ShareDialog.Builder builder = new ShareDialog.Builder();
            builder.setContext(this)
                    .setTitle(getString(R.string.cc_weike_share_course_title))
                    .setShareParams(params)
                    .setShareListener(reportListener)
                    .setShareText(content);
            ShareDialog dialog = builder.build();

            dialog.prepare();
            dialog.show();
        }
    }
    
    private void showRetryToast() {
        ToastUtils.showMessage(WeikeInfoForStudentActivity.this,
                getString(R.string.cc_pubres_network_retry_tip));
    }
    
    private void checkSubscribePrompt(int finishCount) {
        // A value stored through WeikeStudyHelper decides whether to prompt: only when it is zero
        // or negative and its magnitude is below finishCount. Stored -3 with a count of 6 prompts,
        // stored -6 with a count of 6 does not, and a positive value never does.
        int diffCount = WeikeStudyHelper.loadSubscribeState(this, 
                AccountSdk.getInstance().getUserId(), courseId);
        if (Math.abs(diffCount) < finishCount && diffCount <= 0) {
            // Subscribers are offered the first recommended group, but only once the membership
            // check answers false; others see the subscribe dialog at once.
            if (courseDetail.isHasSubscribe()) {
                // 提示用户加群
                if (groupRecommendations != null && groupRecommendations.size() > 0) {
                    final GroupRecommendVo groupItem = groupRecommendations.get(0);
                    ProxyFactory.getInstance().getGroupProxy()
                            .checkGroupMember(currentUserId(), groupItem.getGroupId(),
                                    AccountSdk.getInstance().getUserId(),
                                    CallbackWrapperFactory.wrap(new ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            onGroupState(result);
                                        }

                                        public void onGroupState(Boolean result) {
                                            // The check answers asynchronously, so the popup is
                                            // skipped when the activity is finishing or already
                                            // destroyed.
                                            if (!isFinishing() && !isDestroyed() && result != null && !result) {
                                                showGroupPopup(groupItem, finishCount);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Integer errorCode, String errorMsg) {
                                        }
                                    }));
                }
            } else {
                // 提示用户订阅课程
                showSubscribeDialog();
                // Stores -finishCount after the dialog is shown; if loadSubscribeState later
                // returns -6, the count-6 milestone fails the test above and only 10 or 20 can
                // prompt again.
                WeikeStudyHelper.reportGroupState(this,
                        AccountSdk.getInstance().getUserId(), courseId, -finishCount);
                if (courseDetail != null) {
                    EventTracker2.getInstance().track(this, "WeikeLesson_SubscribePopup_show")
                            .put("weikeid", courseDetail.getCourseId())
                            .put("weiketitle", courseDetail.getCourseName())
                            .put("creatorid", courseDetail.getCreateUserId())
                            .put("finishlesson", finishCount)
                            .send();
                }
            }
        }
    }
    
    private void showGroupPopup(GroupRecommendVo groupItem, int finishCount) {
        // The popup is created once and reused; any centre dialog is dismissed first so the two
        // prompts never overlap.
        if (groupItem != null) {
            if (groupPopup == null) {
                groupPopup = new GroupPopupWindow(this, groupPopupListener);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            groupPopup.show(teacherInfo, groupItem, finishCount);
            if (courseDetail != null) {
                EventTracker2.getInstance().track(this, "WeikeLesson_groupPopup_show")
                        .put("weikeid", courseDetail.getCourseId())
                        .put("weiketitle", courseDetail.getCourseName())
                        .put("creatorid", courseDetail.getCreateUserId())
                        .put("finishlesson", finishCount)
                        .send();
            }
        }
    }
    
    private void showSubscribeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Confirm subscribes and logs option 1, later logs option 2; both close the dialog.
        dialog = new CenterDialogBuilder.Builder()
                .setTitle(getString(R.string.cc_weike_dialog_title_subscribe))
                .setMessage(getString(R.string.cc_weike_dialog_subscribe_msg))
                .setPositiveText(getString(R.string.cc_weike_dialog_btn_subscribe))
                .setNegativeText(getString(R.string.cc_weike_btn_later))
                .setListener(new CenterDialogBuilder.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialogInterface) {
                        subscribe();
                        logSubscribeClick(true);
                        dialogInterface.dismiss();
                    }
                    
                    @Override
                    public void onNegative(DialogInterface dialogInterface) {
                        logSubscribeClick(false);
                        dialogInterface.dismiss();
                    }
                })
                .build(this);
        
        dialog.show();
    }
    
    private void reportSubscription(boolean subscribed) {
        // Tells the schedule service, when one is registered, whether the user is now subscribed;
        // showError's not-found branches report false through here.
        ScheduleService scheduleService = 
                ServiceLocator2.getInstance().getService(ScheduleService.class);
        if (scheduleService != null) {
            scheduleService.updateSubscription(courseId, subscribed);
        }
    }
    
    /**
     * Handles a lesson learned elsewhere: only events for this course and a cached lesson count.
     * The lesson is flagged learned and currentLesson moves to the next lesson in server order,
     * wrapping to the first after the last. With allLessonIds 11, 12, 13, learning 12 makes 13
     * current and learning 13 makes 11 current.
     */
    ListenerRegistry.Listener<LessonLearnedEvent> lessonLearnedListener
            = new ListenerRegistry.Listener<LessonLearnedEvent>() {
        @Override
        public void onEvent(LessonLearnedEvent event) {
            onLessonLearned(event);
        }
        
        void onLessonLearned(LessonLearnedEvent event) {
            if (courseId == event.getCourseId()) {
                int lessonIndex = allLessonIds.indexOf(event.getLessonId());
                if (lessonIndex < 0) {
                    return;
                }
                if (lessonMap.containsKey(event.getLessonId())) {
                    lessonMap.get(event.getLessonId()).setHasLearned(true);
                    adapter.notifyDataSetChanged();
                    if (lessonIndex + 1 < allLessonIds.size()) { // 当前观看的是否是最后一节
                        long nextLessonId = allLessonIds.get(lessonIndex + 1); // 下一节的ID
                        // If the next lesson's page is not cached yet this is null, and the button
                        // falls back to the start text.
                        currentLesson = lessonMap.get(nextLessonId);
                        if (courseDetail.isHasSubscribe()) {
                            updateActionButton(true);
                        }
                    } else {
                        currentLesson = lessonMap.get(firstLessonId);
                        if (courseDetail.isHasSubscribe()) {
                            updateActionButton(true);
                        }
                    }
                    
                    // The finish count is refreshed on the next onResume rather than here.
                    resumeRefresh = true;
                }
            }
        }
    };
    
    private Set<Long> loadLearnedLessonIds() {
        // Keeps only records whose course id matches this page; an absent or empty store yields an
        // empty set.
        Set<Long> lessonIds = new HashSet<>();
        ReportCompleteLessonVo recordsVo = readCompletedRecords(this);
        if (recordsVo != null && recordsVo.getRecordList() != null) {
            for (ReportCompleteLessonVo.Record record : recordsVo.getRecordList()) {
                if (record.getCourseId() == courseId) {
                    lessonIds.add(record.getLessonId());
                }
            }
        }
        return lessonIds;
    }
    
    private ReportCompleteLessonVo readCompletedRecords(Context context) {
        // The stored string is a JSON array of strings, each itself a JSON record, so parsing
        // takes two passes. Null or empty input gives null rather than an empty object.
        String completedRecord = WeikeStudyHelper.loadCompletedRecords(context);
        Set<String> recordSet = (Set<String>) JsonParser.fromJson(completedRecord,
                new TypeToken<HashSet<String>>() {
                }.getType());
        ReportCompleteLessonVo recordsVo = null;
        
        if (recordSet != null && recordSet.size() != 0) {
            List<ReportCompleteLessonVo.Record> recordList = new ArrayList<>();
            for (String record : recordSet) {
                recordList.add(JsonParser.parseObject(record, ReportCompleteLessonVo.Record.class));
            }
            recordsVo = new ReportCompleteLessonVo();
            recordsVo.setRecordList(recordList);
        }
        return recordsVo;
    }
    
    private String currentUserId() {
        // Returns the stored user token when logged in and an empty string otherwise; it is passed
        // as the first argument of the follow, unfollow and group-membership calls.
        return AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getUserToken() : "";
    }
    
    /**
     * Any course-change event, whichever course it names, saves the current lesson for this course
     * and reloads the page from scratch; a course id of 0 skips all of it.
     */
    private ListenerRegistry.Listener<CourseChangedEvent> courseChangedListener
            = new ListenerRegistry.Listener<CourseChangedEvent>() {
        @Override
        public void onEvent(CourseChangedEvent event) {
            onCourseChanged(event);
        }
        
        void onCourseChanged(CourseChangedEvent event) {
            if (courseId > 0) {
                // 更新本地缓存
                WeikeStudyHelper.saveLocalRecord(WeikeInfoForStudentActivity.this, courseId,
                        currentLesson != null ? currentLesson.getLessonId() : 0L);
                resetState();
                showLoading();
                loadCourse(courseId);
            }
        }
    };
    
    private void logSubscribeClick(boolean clickConfirm) { // 微课详情页订阅弹窗停留时 的 点击行为
        if (courseDetail != null) {
            EventTracker2.getInstance().track(this, "WeikeLesson_Subscribe_click")
                    .put("weikeid", courseDetail.getCourseId())
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .put("opition", clickConfirm ? 1 : 2)
                    .send();
        }
    }
    
    private void logGroupClick(boolean clickConfirm, boolean isCharge) {
        // Uses the same option codes as logSubscribeClick, plus whether the group charges.
        if (courseDetail != null) {
            EventTracker2.getInstance().track(this, "WeikeLesson_group_click")
                    .put("weikeid", courseDetail.getCourseId())
                    .put("weiketitle", courseDetail.getCourseName())
                    .put("creatorid", courseDetail.getCreateUserId())
                    .put("opition", clickConfirm ? 1 : 2)
                    .put("groupstate", isCharge? "sale" : "free")
                    .send();
        }
    }
    
    {
        // Confirm and cancel store finishCount with opposite signs through reportGroupState, and
        // both log against the first recommended group, the one showGroupPopup was given.
        groupPopupListener = new GroupPopupWindow.Listener() {
            @Override
            public void onPopupCancel(int groupId, int finishCount) {
                WeikeStudyHelper.reportGroupState(WeikeInfoForStudentActivity.this,
                        AccountSdk.getInstance().getUserId(), courseId, -finishCount);
                logGroupClick(false, groupRecommendations.get(0).getIsCharge() == 1);
            }
    
            @Override
            public void onPopupConfirm(int groupId, int finishCount) {
                WeikeStudyHelper.reportGroupState(WeikeInfoForStudentActivity.this,
                        AccountSdk.getInstance().getUserId(), courseId, finishCount);
                logGroupClick(true, groupRecommendations.get(0).getIsCharge() == 1);
            }
        };
    }
}
