/*
 * Shows a calendar whose content area holds the course list for the chosen day, or a login prompt
 * when no account is logged in. The view hierarchy is inflated once and cached. On that first
 * build, views and animations are set up first, then cover and header sizing, then the presenters,
 * and the listeners last, because the listeners call into the presenters. Picking a day in the
 * month chooser updates the header with an animated swap of the day number and reloads the list
 * through the course-list presenter. Login events, returning to the foreground, pull-to-refresh,
 * load-more and retry all go through that same presenter's refresh.
 */
package com.quavivik.ralnotor.module.timetable.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.module.timetable.calendar.CCalendarChooseMonthView
import com.quavivik.ralnotor.module.timetable.calendar.CCalendarView
import com.quavivik.ralnotor.module.timetable.calendar.TimeQuantum
import com.quavivik.ralnotor.module.timetable.view.TimeTableLinearLayoutManager
import com.quavivik.ralnotor.module.timetable.view.TimeTableRefreshHeader
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.ActivityLifecycleHelper
import o.ApiFactory
import o.AccountListener
import o.AccountListenerHub
import o.AccountSdk
import o.CalendarContract
import o.CalendarPresenter
import o.ChooseMonthContract
import o.ChooseMonthPresenter
import o.DensityUtils
import o.EventTracker2
import o.ImageLoader2
import o.NotifyListener
import o.OnTimeTableListener
import o.ServiceLocator2
import o.SeriesNavigator
import o.StatusBarUtils
import o.TimeTableAdapter
import o.TimeTableContract
import o.TimeTableContractView
import o.TimeTablePresenter
import o.TimeTableLoadingCallback
import o.TimeTableUtils
import o.TimetableApi

class TimeTableFragment : AbstractFragment(), View.OnClickListener {
    /**
     * Cached root view; it is kept across calls to onCreateView so that a second call reuses the
     * built hierarchy instead of inflating and wiring it again.
     */
    private var mRootView: View? = null

    private lateinit var mRaiseFromBottomAnimation: Animation
    private lateinit var mDropDownFromTopAnimation: Animation
    private lateinit var mDropDownToBottomAnimation: Animation
    private lateinit var mRaiseToTopAnimation: Animation

    private lateinit var mCalendarView: CCalendarView
    private lateinit var mCalendarChooseMonthView: CCalendarChooseMonthView
    private lateinit var mChooseMonthPresenter: ChooseMonthContract.Presenter
    private lateinit var mRefreshLayout: PullRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCourseListPresenter: TimeTableContract.Presenter
    private lateinit var mCourseListContractView: TimeTableContract.ContractView
    private lateinit var mLoadingLayout: LoadingStatusLayout
    private lateinit var mAdapter: TimeTableAdapter
    private lateinit var mCalendarPresenter: CalendarContract.Presenter
    private lateinit var mIvSwitchCourseList: View

    private lateinit var mListener: OnTimeTableListener
    /**
     * Last day chosen through the month chooser. It stays null until the first selection, and
     * every refresh before that passes null as the date.
     */
    private var mSelectedCalendar: Calendar? = null

    private lateinit var mTvSelectDay: TextView
    private lateinit var mTvSelectFakeDay: TextView
    private lateinit var mExpandContent: View
    private lateinit var mTvSelectWeek: TextView
    private lateinit var mTvSelectMonth: TextView
    private lateinit var mTvBackCurrentDay: TextView

    private lateinit var mAnonymousView: View
    private lateinit var mAnonymousTitle: View
    private lateinit var mTvLogin: TextView
    private lateinit var mIvCoverBackground: ImageView
    private lateinit var mTimeTableApi: TimetableApi

    private lateinit var mTopView: RelativeLayout

    /**
     * 封面图片宽高比
     */
    private val mCoverHeightRatio = 1.9946809f

    /**
     * 封面图片宽度与 margin top 之间的比例
     */
    private val mCoverMarginRatio = 2.2865853f

    /**
     * Fixed header height in dp, used by adjustTopLayout only when StatusBarUtils reports it is
     * not enabled.
     */
    private val mTopViewHeightDp = 40f

    /**
     * On each return to the foreground, re-checks the login state and whether the selected day is
     * still today, because the system date may have changed while the app was in the background.
     */
    private val mRefreshListener = object : ActivityLifecycleHelper.AppStateCallback {
        override fun onForeground() {
            updateAnonymousState()
            updateBackToTodayVisibility()
        }

        override fun onBackground() {
        }
    }

    /**
     * Registered at the lowest listener priority. After a login, it reloads the course list and,
     * if a day has been chosen, that day's month in the calendar.
     */
    private val mAccountListener = object : AccountListener(ListenerPriority.LOWEST) {
        override fun onLogin() {
            updateAnonymousState()
            if (AccountSdk.getInstance().isLoggedIn()) {
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.INIT,mTimeTableApi)
                mSelectedCalendar?.let {
                    mCalendarPresenter.loadMonth(it.year,it.month)
                }
            }
        }

        override fun onLogout() {

        }

        override fun onAccountChanged() {

        }
    }

    /**
     * Does the same work as mAccountListener, but is registered through the notify-listener
     * channel of the same hub.
     */
    private val mLoginListener = object : NotifyListener(ListenerPriority.LOWEST) {
        override fun onLogin() {
            super.onLogin()
            updateAnonymousState()
            if (AccountSdk.getInstance().isLoggedIn()) {
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.INIT,mTimeTableApi)
                mSelectedCalendar?.let {
                    mCalendarPresenter.loadMonth(it.year,it.month)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // First call: inflate and set up everything. Later calls detach the cached root from its
        // old parent so it can be attached again, and refresh only the login-dependent visibility.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_timetable, container, false)
        } else {
            (mRootView?.parent as ViewGroup?)?.removeAllViewsInLayout()
            updateAnonymousState()
            return mRootView
        }
        // Order matters here. initViews must run before the sizing calls and setupPresenters,
        // since they read views it assigns. registerListeners must run last, because the listener
        // callbacks use mCourseListPresenter, which is created in setupPresenters.
        mTimeTableApi = ApiFactory.create(TimetableApi::class.java)
        initViews(mRootView, inflater)
        updateCoverHeight()
        updateAnonymousState()
        adjustTopLayout()
        setupPresenters()
        registerListeners()
        return mRootView
    }

    /**
     * 初始化View
     */
    private fun initViews(contentView: View?, inflater: LayoutInflater) {
        // The cast makes the root view non-null from here on, which is why the later findViewById
        // calls need no safe calls.
        mCalendarView = contentView?.findViewById<View>(R.id.cc_calendar_view) as CCalendarView
        mTvSelectDay = contentView.findViewById(R.id.tv_day)
        mTvSelectFakeDay = contentView.findViewById(R.id.tv_day_fake)
        mTvSelectWeek = contentView.findViewById(R.id.tv_week)
        mTvSelectMonth = contentView.findViewById(R.id.tv_year_month)
        mTvBackCurrentDay = contentView.findViewById(R.id.tv_back_to_current_day)
        mTvBackCurrentDay.setOnClickListener(this)
        mIvSwitchCourseList = contentView.findViewById(R.id.iv_switch_to_courselist)
        mExpandContent = contentView.findViewById(R.id.fr_expand_content)
        mIvCoverBackground = contentView.findViewById(R.id.img_cover)
        mTopView = contentView.findViewById(R.id.top_view)
        // The month chooser is built in code and laid over the calendar. It needs a non-null
        // activity at this point.
        mCalendarChooseMonthView = CCalendarChooseMonthView(activity!!)
        mCalendarChooseMonthView.setOnDataSelectListener(object : CCalendarChooseMonthView.OnDataSelectListener {
            // When a day is picked, the header and the list are always refreshed. The calendar
            // collapses and the switch is tracked only when backTap is true.
            override fun onDataSelect(month: Calendar?, backTap: Boolean) {
                mSelectedCalendar = month
                updateSelectedDay(mSelectedCalendar)
                if (backTap) {
                    mCalendarView.isExpanded = false
                    //埋点
                    trackSwitchDay(mCalendarView.selectedCalendar, month)
                }
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.INIT,mTimeTableApi)
            }

        })
        mCalendarView.addOverlayView(mCalendarChooseMonthView)
        // The course-list layout is inflated straight into the calendar's content container, so
        // the list sits inside the calendar view.
        val courseListView = inflater.inflate(R.layout.activity_timetable_courselist, mCalendarView.contentContainer, true)
        mLoadingLayout = courseListView.findViewById(R.id.loading_status_layout)
        mRecyclerView = courseListView.findViewById(R.id.recyclerview)
        mRefreshLayout = courseListView.findViewById(R.id.pull_to_refresh_layout)
        val layoutManager = TimeTableLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter = TimeTableAdapter(ArrayList(), OnTimeTableListener.getDefaultViewType())
        mAdapter.setOnItemClickListener(object : TimeTableAdapter.OnItemClickListener {
            override fun onItemClick(course: CourseInfoVO.CourseItem, fragmentType: Int) {
                // Opens the course only if the navigator service, a content id and a video status
                // are all present. The content id is parsed to Long and then turned back into a
                // String for the call. The tracking event fires whether or not navigation happens.
                ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)?.let { navigator ->
                    course.contentId?.toLong()?.let { contentId ->
                        course.videoInfo?.videoStatus?.toInt()?.let { videoStatus ->
                            navigator.openCourse(context, contentId.toString(), videoStatus)
                        }
                    }
                }
                trackEnterCourse(fragmentType)
            }
        })
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        mLoadingLayout.setOnRetryListener(View.OnClickListener {
            mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.INIT,mTimeTableApi)
        })

        setupRefreshLayout()
        mIvSwitchCourseList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mListener?.switchViewType(OnTimeTableListener.getDefaultViewType())
            }

        })
        mAnonymousView = contentView.findViewById(R.id.ll_anonymity_container)
        mTvLogin = contentView.findViewById(R.id.btn_anonymity_login)
        mTvLogin.setOnClickListener(this)

        mDropDownFromTopAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_drop_down_from_top)
        mDropDownToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_drop_down_to_bottom)
        // Only the two animations used for the outgoing (fake) day label carry mAnimationListener,
        // which shows that label while it animates and hides it at the end. mAnimationListener is
        // declared further down, but as a property it is already set when the fragment is
        // constructed, before this runs.
        mDropDownToBottomAnimation.setAnimationListener(mAnimationListener)
        mRaiseToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_raise_up_to_top)
        mRaiseToTopAnimation.setAnimationListener(mAnimationListener)
        mRaiseFromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_raise_up_from_bottom)

        mAnonymousTitle = contentView.findViewById(R.id.title)
    }

    /**
     * Public entry point for reloading. It does nothing unless the fragment is resumed and the
     * activity is not finishing. When logged in, it refreshes the list, reloads the selected month
     * and also runs loadCourses.
     */
    fun onResumeRefresh() {
        if (isResumed && !isActivityFinished()) {
            updateAnonymousState()
            if (AccountSdk.getInstance().isLoggedIn()) {
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.INIT,mTimeTableApi)
                mSelectedCalendar?.let {
                    mCalendarPresenter.loadMonth(it.year,it.month)
                }
                loadCourseList()
            }
        }
    }

    /**
     * Switches between the logged-in layout (cover image and the list-switch button) and the
     * anonymous layout (login prompt and title). The cover drawable is refreshed on every
     * logged-in call so that it follows the current time of day.
     */
    private fun updateAnonymousState() {
        if (AccountSdk.getInstance().isLoggedIn()) {
            mAnonymousView.visibility = View.GONE
            mAnonymousTitle.visibility = View.GONE
            mIvSwitchCourseList.visibility = View.VISIBLE
            mIvCoverBackground.visibility = View.VISIBLE
            updateCoverImage()
        } else {
            mAnonymousView.visibility = View.VISIBLE
            mAnonymousTitle.visibility = View.VISIBLE
            mIvSwitchCourseList.visibility = View.GONE
            mIvCoverBackground.visibility = View.GONE
        }
    }

    /**
     * 注册监听器
     */
    private fun registerListeners() {
        // Every listener added here is removed in unregisterListeners, which onDestroy calls.
        AccountListenerHub.getInstance().addAccountListener(mAccountListener)
        AccountListenerHub.getInstance().addNotifyListener(mLoginListener)
        ActivityLifecycleHelper.getInstance(applicationInstance).addAppStateCallback(mRefreshListener)
    }

    /**
     * 解注册监听器
     */
    private fun unregisterListeners() {
        AccountListenerHub.getInstance().removeAccountListener(mAccountListener)
        AccountListenerHub.getInstance().removeNotifyListener(mLoginListener)
        ActivityLifecycleHelper.getInstance(applicationInstance).removeAppStateCallback(mRefreshListener)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnTimeTableListener; otherwise this cast throws when
        // the fragment attaches.
        mListener = activity as OnTimeTableListener
    }

    override fun onDestroy() {
        super.onDestroy()
        (mCalendarPresenter as CalendarPresenter).release()
        unregisterListeners()
        cancelAnimations()
        mCalendarChooseMonthView.release()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back_to_current_day -> {
                // Selects today, hides the back-to-today button and reloads the list using the
                // calendar's own selection. mSelectedCalendar is left unchanged here.
                mCalendarView.selectToday()
                mTvBackCurrentDay.visibility = View.GONE
                val calendar = mCalendarView.selectedCalendar
                mCourseListPresenter.refresh(activity, calendar, RefreshStatus.INIT,mTimeTableApi)
                mCalendarView.isExpanded = false
                //埋点
                trackBackToToday()
            }
            R.id.btn_anonymity_login -> {
                loginAccount()
            }
        }
    }

    /**
     * Expects a non-null calendar. The cast of its week to Int is what lets the later lines use
     * calendar without safe calls.
     */
    private fun updateSelectedDay(calendar: Calendar?) {
        if (isActivityFinished()) {
            return
        }

        // The old day number is read from the visible label and copied into the fake label, so the
        // two can animate past each other. When the label is empty, previousDay stays 0 and the
        // drop-down path is taken.
        var previousDay = 0
        if (mTvSelectDay.text.toString().isNotEmpty()) {
            previousDay = mTvSelectDay.text.toString().toInt()
            mTvSelectFakeDay.text = mTvSelectDay.text.toString()
        }

        mTvSelectDay.text = String.format("%02d", calendar?.day)
        mTvSelectWeek.text = TimeTableUtils.getWeekName(calendar?.week as Int, activity)
        mTvSelectMonth.text = getString(R.string.timetable_month_year, String.format("%02d", calendar.month),
                calendar.year.toString())
        mTvBackCurrentDay.visibility = if (calendar.isCurrentDay) View.GONE else View.VISIBLE

        // The direction follows the day number only. For example, going from 15 to 3 gives 15 > 3,
        // so the new day rises from the bottom; going from 3 to 15 drops it down from the top.
        // Moving from the 31st to the 1st of the next month also rises, because months are not
        // compared.
        if (previousDay > calendar.day) {
            startRaiseFromBottomAnimation(mTvSelectDay)
            startRaiseToTopAnimation(mTvSelectFakeDay)
        } else {
            startDropDownFromTopAnimation(mTvSelectDay)
            startDropDownToBottomAnimation(mTvSelectFakeDay)
        }
    }

    /**
     * 初始化下拉刷新
     */
    private fun setupRefreshLayout() {
        mRefreshLayout.setTargetView(mRecyclerView)
        // The header and footer views are built from the activity, so the activity must be
        // non-null when initViews calls this method.
        mRefreshLayout.setHeaderView(TimeTableRefreshHeader(activity!!))
        mRefreshLayout.setRefreshEnable(true)
        mRefreshLayout.setHeaderShowGravity(6)
        mRefreshLayout.setFooterView(LoadMoreFooter(activity!!))
        mRefreshLayout.setLoadMoreEnable(true)
        mRefreshLayout.setAutoLoadingEnable(true)
        mRefreshLayout.setFooterShowGravity(6)

        mRefreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            // A pull-to-refresh and a load-more both go to the same presenter method, which tells
            // them apart only by the RefreshStatus it is given.
            override fun onRefresh() {
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.PULL_REFRESH,mTimeTableApi)
            }

            override fun onLoadMore() {
                mCourseListPresenter.refresh(activity, mSelectedCalendar, RefreshStatus.LOAD_MORE,mTimeTableApi)
            }
        })
    }

    /**
     * Runs the first load of courses, and turns off automatic expansion of the calendar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadCourseList()
        mCalendarView.autoExpand = false
    }

    /**
     * 加载课程列表
     */
    private fun loadCourseList() {
        // Skipped while the activity is finishing, so the presenter is not started for a page that
        // is going away.
        if (isActivityFinished()) {
            return
        }

        mCourseListPresenter.loadCourses(activity,mTimeTableApi)
    }

    /**
     * 根据时段切换封面图片
     */
    private fun updateCoverImage() {
        // Passes the same drawable for all three resource arguments. Any time quantum other than
        // morning, noon or afternoon falls through to the evening image.
        when (TimeTableUtils.getCurrentQuantum()) {
            TimeQuantum.MORNING -> {
                ImageLoader2.display(mIvCoverBackground, R.drawable.icon_morning, R.drawable.icon_morning,
                        R.drawable.icon_morning)
            }
            TimeQuantum.NOON -> {
                ImageLoader2.display(mIvCoverBackground, R.drawable.icon_noon, R.drawable.icon_noon, R.drawable.icon_noon)
            }
            TimeQuantum.AFTERNOON -> {
                ImageLoader2.display(mIvCoverBackground, R.drawable.icon_afternoon, R.drawable.icon_afternoon,
                        R.drawable.icon_afternoon)
            }
            else -> {
                ImageLoader2.display(mIvCoverBackground, R.drawable.icon_evening, R.drawable.icon_evening,
                        R.drawable.icon_evening)
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth(): Int {
        // On API 17 and above, the real metrics are used, which include areas taken by system
        // decorations. If activity is null, dm is left unfilled and the width reported is its
        // default.
        val dm = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity?.windowManager?.defaultDisplay?.getRealMetrics(dm)
        } else {
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        }
        return dm.widthPixels
    }

    /**
     * 更新封面图片宽高
     */
    private fun updateCoverHeight() {
        if (isActivityFinished()) {
            return
        }

        // Worked example with a 1080 px width: height = 541 and offset = 472. Without an overlay
        // status bar, topMargin = 472 − 541 = −69, which pulls the cover up by 69 px. With an
        // overlay, topMargin is 0. The params are changed in place and are not set again, so this
        // relies on running before the first layout pass.
        val screenWidth = getScreenWidth().toFloat()
        val coverHeight = (screenWidth / mCoverHeightRatio).toInt()
        val coverMarginTop = (screenWidth / mCoverMarginRatio).toInt()
        if (mIvCoverBackground.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = mIvCoverBackground.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = coverHeight
            layoutParams.topMargin = if (isStatusBarOverlay()) 0 else coverMarginTop - coverHeight
        }
    }

    private fun isStatusBarOverlay(): Boolean {
        // Reports no overlay while the activity is finishing, so StatusBarUtils is not asked about
        // a closing activity.
        return if (isActivityFinished()) {
            false
        } else {
            StatusBarUtils.isOverlay(activity)
        }
    }

    private fun setupPresenters() {
        // The contract view drives the adapter, the refresh layout and the loading layout. Its
        // callback forwards list loading to the activity and turns off calendar swiping while the
        // calendar is loading.
        mCourseListContractView = TimeTableContractView(activity!!,
            mAdapter,
            mRefreshLayout,
            mLoadingLayout,
            object : TimeTableLoadingCallback {
                override fun onCourseListLoading(isLoading: Boolean) {
                    mListener.onListLoadingChanged(isLoading)
                }

                override fun onCalendarLoading(isLoading: Boolean) {
                    mCalendarView.isSwipeEnabled = !isLoading
                }
            })
        // Presenter and view hold references to each other, so each view gets its presenter right
        // after the presenter is created.
        mCourseListPresenter = TimeTablePresenter(mCourseListContractView)
        mCourseListContractView.setPresenter(mCourseListPresenter)

        mCalendarPresenter = CalendarPresenter(mCalendarView)
        mCalendarView.setPresenter(mCalendarPresenter)
        mChooseMonthPresenter = ChooseMonthPresenter(mCalendarChooseMonthView)
        mCalendarChooseMonthView.setPresenter(mChooseMonthPresenter)

        (mCalendarPresenter as CalendarPresenter).bindChooseMonthPresenter(mChooseMonthPresenter)
        (mChooseMonthPresenter as ChooseMonthPresenter).bindCalendarPresenter(mCalendarPresenter)
    }

    private fun loginAccount() {
        // Starts the account SDK login from this activity. The result arrives through the
        // registered listeners, not through this call.
        AccountSdk.getInstance().login(activity, false, null)
    }

    /**
     * 调整头部控件布局
     */
    private fun adjustTopLayout() {
        // When StatusBarUtils is not enabled, the header gets the fixed mTopViewHeightDp height
        // and the anonymous title loses its top margin. The method stops there without adding the
        // status bar height.
        if (!StatusBarUtils.isEnabled()) {
            if (mTopView.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = mTopView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = DensityUtils.dp2px(context, mTopViewHeightDp)

                mTopView.layoutParams = layoutParams
            }

            if (mAnonymousTitle.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = mAnonymousTitle.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 0

                mAnonymousTitle.layoutParams = layoutParams
            }
            return
        }

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        if (mTopView.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = mTopView.layoutParams as ViewGroup.MarginLayoutParams
            // The status bar height is added to whatever margin the layout already has. Because of
            // the +=, each extra call would add it again, so this runs only on the first
            // onCreateView.
            layoutParams.topMargin += statusBarHeight
            mTopView.layoutParams = layoutParams
        }
    }

    private fun startDropDownFromTopAnimation(view: View) {
        view.startAnimation(mDropDownFromTopAnimation)
    }

    private fun startDropDownToBottomAnimation(view: View) {
        view.startAnimation(mDropDownToBottomAnimation)
    }

    private fun startRaiseFromBottomAnimation(view: View) {
        view.startAnimation(mRaiseFromBottomAnimation)
    }

    private fun startRaiseToTopAnimation(view: View) {
        view.startAnimation(mRaiseToTopAnimation)
    }

    /**
     * Stops any day-label animation still running when the fragment is destroyed.
     */
    private fun cancelAnimations() {
        mDropDownFromTopAnimation.cancel()
        mDropDownToBottomAnimation.cancel()
        mRaiseToTopAnimation.cancel()
        mRaiseFromBottomAnimation.cancel()
    }

    /**
     * 点击了返回到今日
     */
    private fun trackBackToToday() {
        EventTracker2.getInstance().newEvent(activity, "back_today").send()
    }

    /**
     * 点击或滑动到某天
     */
    private fun trackSwitchDay(lastCalendar : Calendar, currentCalendar : Calendar?) {
        // Compares the calendar's previous selection with the newly picked day: equal gives
        // "today", a later pick gives "future", and anything else gives "past".
        val status = if (lastCalendar == currentCalendar) "today" else if(lastCalendar < currentCalendar) "future" else "past"
        EventTracker2.getInstance().newEvent(activity, "switch_day").addParam("tense", status).send()
    }

    /**
     * 埋点：进入课程
     */
    private fun trackEnterCourse(fragmentType: Int) {
        // Reports "calender" when the item came from the default view type, and "list" for any
        // other type.
        val displayType = if(fragmentType == OnTimeTableListener.getDefaultViewType()) "calender" else "list"
        EventTracker2.getInstance().newEvent(activity, "enter_course")
                .addParam("display_type", displayType)
                .send()
    }

    /**
     * 动画监听器
     */
    private val mAnimationListener = object : Animation.AnimationListener {
        // Called only for the two outgoing-label animations, so the fake label is visible exactly
        // while the old day number is animating out.
        override fun onAnimationStart(animation: Animation) {
            mTvSelectFakeDay.visibility = View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            mTvSelectFakeDay.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String = "https://www.campus.example/fake_url/jump_from_app?source=3.1.2"

    /**
     * 系统时间可能变化，因此回到前台时检测是否切换了日期
     * 若切换了日期，则取消选中的日期；若之前选中的是当天，则重新选中今天
     */
    private fun updateBackToTodayVisibility() {
        // java.util.Calendar counts months from zero, hence the +1; for example, January is read
        // as 0 and becomes 1 to match the calendar view's month.
        val calendar = java.util.Calendar.getInstance()
        val currentYear = calendar.get(java.util.Calendar.YEAR)
        val currentMonth = calendar.get(java.util.Calendar.MONTH) + 1
        val currentDay = calendar.get(java.util.Calendar.DATE)
        val selectedCalendar = mCalendarView.selectedCalendar
        if ((currentYear != selectedCalendar.year) ||
                (currentMonth != selectedCalendar.month) ||
                (currentDay != selectedCalendar.day)) {
            // The calendar's selection is cleared whenever it differs from today. It is moved to
            // today only if mSelectedCalendar was flagged as the current day, and that flag was
            // set when that object was created, not now.
            mCalendarView.clearSelection()
            if (mSelectedCalendar?.isCurrentDay == true) {
                mCalendarView.selectToday()
            }

        }
    }
}
