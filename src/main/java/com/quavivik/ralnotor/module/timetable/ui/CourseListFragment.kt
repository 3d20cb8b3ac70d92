/*
 * Shows a course timetable as a vertical list inside a pull-to-refresh layout, and swaps the
 * calendar switch for a login prompt when no account is logged in. onCreateView builds the views,
 * links a TimeTablePresenter with a TimeTableContractView that is given the adapter and both
 * layouts, and starts an INIT refresh. onActivityCreated then asks the presenter to load courses.
 * Pull-down, load-more and the retry button each call presenter.refresh with their own
 * RefreshStatus. Account listeners registered with each view re-check login state and refresh
 * after a login, and tapping a course opens it through a SeriesNavigator and sends a tracking
 * event.
 */
package com.quavivik.ralnotor.module.timetable.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.module.timetable.view.TimeTableLinearLayoutManager
import com.quavivik.ralnotor.module.timetable.view.TimeTableRefreshHeader
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.AccountListener
import o.AccountListenerHub
import o.AccountSdk
import o.ApiFactory
import o.DensityUtils
import o.EventTracker2
import o.NotifyListener
import o.OnTimeTableListener
import o.SeriesNavigator
import o.ServiceLocator2
import o.StatusBarUtils
import o.TimeTableAdapter
import o.TimeTableContract
import o.TimeTableContractView
import o.TimeTablePresenter
import o.TimetableApi

class CourseListFragment : AbstractFragment() {

    /**
     * Set in onAttach from the host activity, which must implement OnTimeTableListener or the cast
     * fails at attach time.
     */
    private lateinit var listener: OnTimeTableListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TimeTableAdapter
    private lateinit var timeTableApi: TimetableApi
    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var loadingLayout: LoadingStatusLayout
    private lateinit var courseListPresenter: TimeTableContract.Presenter
    private lateinit var courseListContractView: TimeTableContract.ContractView
    private lateinit var toolbar: Toolbar
    private lateinit var switchToCalendarView: View
    private lateinit var anonymousView: View
    private lateinit var anonymousTitleView: TextView
    private lateinit var loginButton: TextView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // An unchecked `as` cast throws if the activity does not implement the interface, so this
        // fragment can only be hosted by such activities.
        listener = activity as OnTimeTableListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fresh API instance per view creation, handed to every presenter call made from this
        // fragment.
        timeTableApi = ApiFactory.create(TimetableApi::class.java)

        val contentView = inflater.inflate(
            R.layout.fragment_course_list,
            container,
            false
        )
        recyclerView = contentView.findViewById(R.id.recyclerview) as RecyclerView
        refreshLayout = contentView.findViewById(R.id.refreshLayout) as PullRefreshLayout
        loadingLayout = contentView.findViewById(R.id.loading_status_layout) as LoadingStatusLayout
        toolbar = contentView.findViewById(R.id.toolbar) as Toolbar

        // Extend the toolbar under the status bar when the status bar is see-through
        if (StatusBarUtils.isEnabled()) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            // Both height and top padding grow by the status bar height, e.g. a 100px toolbar with
            // a 24px status bar becomes 124px tall with 24px more top padding, so its content
            // still starts below the status bar.
            toolbar.layoutParams.height =
                toolbar.layoutParams.height + statusBarHeight
            toolbar.setPadding(
                toolbar.paddingLeft,
                toolbar.paddingTop + statusBarHeight,
                toolbar.paddingRight,
                toolbar.paddingBottom
            )
        } else {
            // Without the see-through status bar the toolbar gets a fixed height of
            // toolbarHeightDp converted to pixels.
            toolbar.layoutParams.height = DensityUtils.dp2px(context, toolbarHeightDp)
        }

        val layoutManager = TimeTableLinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter =
            TimeTableAdapter(ArrayList<CourseInfoVO.CourseItem>(), OnTimeTableListener.listType())
        adapter.setOnItemClickListener(object : TimeTableAdapter.OnItemClickListener {
            override fun onItemClick(courseItem: CourseInfoVO.CourseItem, viewType: Int) {
                // Navigation needs the navigator service, a content id and a video status to be
                // present; if any is null nothing opens, but the tracking event below is still
                // sent.
                ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)?.let {
                    courseItem.contentId?.let { contentId ->
                        courseItem.videoInfo?.videoStatus?.let { videoStatus ->
                            it.openCourse(context, contentId.toString(), videoStatus.toInt())
                        }
                    }
                }
                trackDisplayType(viewType)
            }
        })
        recyclerView.adapter = adapter

        loadingLayout.setOnRetryListener(View.OnClickListener {
            // Retry re-issues the same INIT refresh used for the first load.
            courseListPresenter.refresh(activity, null, RefreshStatus.INIT, timeTableApi)
        })
        loadingLayout.showLoading()

        // Order matters: the refresh layout and adapter must exist before setupPresenter passes
        // them on, and the presenter is lateinit, so calling refresh before setupPresenter would
        // throw.
        setupRefreshLayout()
        setupPresenter()
        courseListPresenter.refresh(activity, null, RefreshStatus.INIT, timeTableApi)

        switchToCalendarView = contentView.findViewById(R.id.iv_switch_to_calendar) as View
        switchToCalendarView.setOnClickListener {
            listener.switchViewType(OnTimeTableListener.listType())
        }
        anonymousView = contentView.findViewById(R.id.ll_anonymity_container)
        anonymousTitleView = contentView.findViewById(R.id.text_anonymity_content) as TextView
        anonymousTitleView.text = resources.getString(R.string.tab_timetable_name)
        loginButton = contentView.findViewById(R.id.btn_anonymity_login) as TextView
        loginButton.setOnClickListener {
            AccountSdk.getInstance().login(activity, false, null)
        }

        applyLoginVisibility()
        // These are registered on every onCreateView and removed in onDestroyView. The callbacks
        // use courseListPresenter, which is assigned above.
        registerListeners()
        return contentView
    }

    /**
     * Exactly one of the anonymous prompt and the calendar switch is shown, based on the current
     * login state.
     */
    private fun applyLoginVisibility() {
        if (AccountSdk.getInstance().isLoggedIn()) {
            anonymousView.visibility = View.GONE
            switchToCalendarView.visibility = View.VISIBLE
        } else {
            anonymousView.visibility = View.VISIBLE
            switchToCalendarView.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterListeners()
    }

    /**
     * Does nothing unless the fragment is resumed and its activity is not finishing, so background
     * callers cannot touch views or start loads.
     */
    fun refreshIfLoggedIn() {
        if (!isResumed || isActivityFinished) {
            return
        }
        applyLoginVisibility()
        if (AccountSdk.getInstance().isLoggedIn()) {
            // A logged-in refresh reloads the course list; loadCourseList finds it loading then.
            courseListPresenter.refresh(activity, null, RefreshStatus.INIT, timeTableApi)
            loadCourseList()
        }
    }

    /**
     * Same instance for the fragment's lifetime, so the remove calls in unregisterListeners match
     * what was added; login failure and cancel leave the prompt as it is.
     */
    private val accountListener: AccountListener = object : AccountListener(ListenerPriority.LOWEST) {
        override fun onLogin() {
            applyLoginVisibility()
            if (AccountSdk.getInstance().isLoggedIn()) {
                courseListPresenter.refresh(activity, null, RefreshStatus.INIT, timeTableApi)
            }
        }

        override fun onLoginFailed() {
        }

        override fun onLoginCancelled() {
        }
    }

    /**
     * Reacts to login the same way as accountListener, but arrives through the hub's notify
     * channel.
     */
    private val notifyListener: NotifyListener = object : NotifyListener(ListenerPriority.LOWEST) {
        override fun onLogin() {
            applyLoginVisibility()
            if (AccountSdk.getInstance().isLoggedIn()) {
                courseListPresenter.refresh(activity, null, RefreshStatus.INIT, timeTableApi)
            }
        }
    }

    private fun registerListeners() {
        AccountListenerHub.getInstance().addAccountListener(accountListener)
        AccountListenerHub.getInstance().addNotifyListener(notifyListener)
    }

    /**
     * Called from both onDestroyView and onDestroy.
     */
    private fun unregisterListeners() {
        AccountListenerHub.getInstance().removeAccountListener(accountListener)
        AccountListenerHub.getInstance().removeNotifyListener(notifyListener)
    }

    /**
     * Runs after onCreateView, so the presenter already exists when courses are requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadCourseList()
    }

    /**
     * Skips the request once the activity is finishing.
     */
    private fun loadCourseList() {
        if (!isActivityFinished) {
            courseListPresenter.loadCourses(activity, timeTableApi)
        }
    }

    private fun setupRefreshLayout() {
        // The header triggers PULL_REFRESH and the footer triggers LOAD_MORE; with auto-loading
        // on, the footer can start loading without a pull.
        refreshLayout.setTargetView(recyclerView)
        val refreshHeader =
            TimeTableRefreshHeader(activity!!)
        refreshLayout.setHeaderView(refreshHeader)
        refreshLayout.setRefreshEnable(true)
        refreshLayout.setHeaderShowGravity(6)
        val loadMoreFooter =
            LoadMoreFooter(activity!!)
        refreshLayout.setFooterView(loadMoreFooter)
        refreshLayout.setLoadMoreEnable(true)
        refreshLayout.setAutoLoadingEnable(true)
        refreshLayout.setFooterShowGravity(6)
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                courseListPresenter.refresh(activity, null, RefreshStatus.LOAD_MORE, timeTableApi)
            }

            override fun onRefresh() {
                courseListPresenter.refresh(activity, null, RefreshStatus.PULL_REFRESH, timeTableApi)
            }
        })
    }

    private fun setupPresenter() {
        // The view is built first with the adapter and layouts, the presenter is built around it,
        // and then the view is given the presenter back, so both sides hold each other.
        courseListContractView =
            TimeTableContractView(
                activity!!,
                adapter,
                refreshLayout,
                loadingLayout,
                null
            )
        courseListPresenter =
            TimeTablePresenter(courseListContractView)
        courseListContractView.setPresenter(courseListPresenter)
    }

    private fun trackDisplayType(viewType: Int) {
        // Only a view type equal to the default gives "calender"; every other value is reported as
        // "list".
        val displayType = if (viewType == OnTimeTableListener.getDefaultViewType()) {
            "calender"
        } else {
            "list"
        }
        EventTracker2.getInstance()
            .event(activity, "enter_course")
            .put("display_type", displayType)
            .send()
    }

    override fun onDestroyView() {
        // Listeners are removed before the view is torn down so a late login callback does not
        // reach released views.
        unregisterListeners()
        super.onDestroyView()
    }

    /**
     * Used only when the status bar is not see-through.
     */
    private val toolbarHeightDp = 40f

    override fun getPageName(): String =
        "https://www.app.example/fake_url/jump_from_app?source=3.1.2"
}
