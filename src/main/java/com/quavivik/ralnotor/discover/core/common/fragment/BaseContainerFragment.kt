/*
 * Base for list fragments that render Tangram cards inside a pull-to-refresh layout, with a status
 * overlay that switches between loading, content, empty and error. onCreateView inflates the
 * layout, sets up the refresh layout and the engine, registers for account changes and tracks
 * scrolling. Subclasses supply click handling, builder setup and loadData, and react to pull or
 * load-more through onRefreshStatusChanged. Fetched data comes back through updateContent or
 * showData into the engine. A loadStatus of INIT gates the first load: visibility and view
 * creation post loadData only while it is INIT, and retry and account changes reset it to INIT.
 */
package com.quavivik.ralnotor.discover.core.common.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import o.AccountListenerHub
import o.ConfigService
import com.alibaba.android.vlayout.extend.PerformanceMonitor as ListPerformanceMonitor
import o.LogoutListener
import o.ImageLoader
import o.ServiceLocator2
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.support.BannerSupport
import com.tmall.wireless.tangram.support.SimpleClickSupport
import org.json.JSONArray

/**
 * 列表Fragment基类 主要处理一些刷新、加载更多的操作
 */
abstract class BaseContainerFragment : BaseFragment() {
    lateinit var recyclerView: RecyclerView
    var contentView: View? = null
    lateinit var engine: TangramEngine
    lateinit var mPullRefreshLayout: PullRefreshLayout
    lateinit var loadingStatusLayout: LoadingStatusLayout
    var loadOffset = 0
    var pageOffset = 0
    /**
     * True only after the last scrollToTop() call jumped instantly, and false after a smooth
     * scroll.
     */
    var scrollToTop: Boolean = false
        private set

    /**
     * Set by the refresh listener; updateContent reads it so that an empty adapter during a
     * load-more is not treated as a first fill.
     */
    var refreshStatus: RefreshStatus = RefreshStatus.INIT
    /**
     * The code here only ever assigns INIT, so moving past INIT is up to loadData overrides; until
     * then every delayed trigger will call loadData again.
     */
    var loadStatus: LoadStatus = LoadStatus.INIT

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so the
     * posted loads run there.
     */
    private val handler = Handler()

    var lastPosition: Int = 0

    /**
     * 记录滚动总高度，用来控制置顶点击事件的
     */
    private var scrollDistance = 0


    /**
     * Cached ConfigService flag that onAccountChanged compares against, reloading only when it
     * flips; a missing service counts as false.
     */
    var configEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val config: ConfigService? = ServiceLocator2.getInstance().getService(ConfigService::class.java)
        configEnabled = config?.isEnabled() ?: false
        // Any layout from getLayoutId must contain the three ids below, or the lookups and casts
        // fail.
        contentView = inflater.inflate(getLayoutId(), container, false)
        mPullRefreshLayout = contentView!!.findViewById(R.id.pull_to_refresh_layout) as PullRefreshLayout
        recyclerView = contentView!!.findViewById(R.id.recyclerview) as RecyclerView
        loadingStatusLayout = contentView!!.findViewById(R.id.loading_status_layout) as LoadingStatusLayout
        loadingStatusLayout.showLoading()
        loadingStatusLayout.setOnRetryListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Resetting to INIT lets a retry reload whatever status the failed attempt left
                // behind.
                loadStatus = LoadStatus.INIT
                loadData()
            }
        })
        loadStatus = LoadStatus.INIT
        // Both init steps need the views found above; initEngine binds recyclerView to the engine.
        initRefreshLayout()
        initEngine()
        // Paired with removeListener in onDestroyView, so each created view registers exactly
        // once.
        AccountListenerHub.getInstance().addListener(accountListener)
        scrollDistance = 0
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is signed, so the running sum tracks the net distance from the top since the
                // last reset.
                scrollDistance += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    // 滚动时暂停请求，静止后恢复
                    if (newState == 1 || newState == 2) {
                        // States 1 and 2 are RecyclerView dragging and settling, and 0 is idle;
                        // the isPaused checks avoid redundant pause and resume calls. activity!!
                        // throws once the fragment is detached, which the catch below absorbs.
                        if (ImageLoader.getInstance()
                                        .with(activity!!).isPaused() == false) {
                            ImageLoader.getInstance()
                                    .with(activity!!).pauseRequests()
                        }
                    } else if (ImageLoader.getInstance()
                                    .with(activity!!).isPaused() == true) {
                        ImageLoader.getInstance()
                                .with(activity!!).resumeRequests()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        return contentView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The 100 ms post re-checks INIT when it runs, so this path and onViewCreated trigger only
        // one load if loadData moves loadStatus off INIT.
        if (isVisibleToUser && isResumed) {
            handler.postDelayed(object: Runnable {
                override fun run() {
                    if (loadStatus == LoadStatus.INIT) {
                        loadData()
                    }
                }
            }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers a fragment that is already visible when its view is created, since
        // setUserVisibleHint may have fired before resume.
        if (userVisibleHint) {
            handler.postDelayed(object: Runnable {
                override fun run() {
                    if (loadStatus == LoadStatus.INIT) {
                        loadData()
                    }
                }
            }, 100)
        }
    }

    open fun getLayoutId(): Int {
        return R.layout.discover_fragment_ancient_base_container
    }

    open fun initRefreshLayout() {
        // context!! requires the fragment to be attached, which holds during onCreateView.
        mPullRefreshLayout.setHeaderView(PullToRefreshHeader(context!!)) // 设置header样式
        mPullRefreshLayout.setRefreshEnable(true) // 开启header
        mPullRefreshLayout.setHeaderShowGravity(6) // 设置header显示状态
        mPullRefreshLayout.setFooterView(LoadMoreFooter(context!!)) // 设置Footer样式
        mPullRefreshLayout.setLoadMoreEnable(true) // 开启Footer
        mPullRefreshLayout.setAutoLoadingEnable(true) // 开启自动加载更多模式
        mPullRefreshLayout.setFooterShowGravity(6) // 设置footer显示状态
        // Both callbacks only record the status and delegate; the actual fetch belongs to the
        // subclass's onRefreshStatusChanged. A pull refresh also zeroes scrollDistance because the
        // list returns to the top.
        mPullRefreshLayout.setOnRefreshListener(object: PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                scrollDistance = 0
                refreshStatus = RefreshStatus.PULL_REFRESH
                onRefreshStatusChanged(refreshStatus)
            }

            override fun onLoadMore() {
                refreshStatus = RefreshStatus.LOAD_MORE
                onRefreshStatusChanged(refreshStatus)
            }
        })
    }

    abstract fun createEventHandler(): SimpleClickSupport

    abstract fun configureBuilder(builder: TangramBuilder.InnerBuilder)

    open fun initEngine() {
        var builder: TangramBuilder.InnerBuilder = TangramBuilder.newInnerBuilder(context!!)
        configureBuilder(builder)
        // configureBuilder must run before build; auto load-more is then turned off because
        // PullRefreshLayout drives paging, and bindView must precede use of layoutManager.
        engine = builder.build()
        engine.setPerformanceMonitor(ListPerformanceMonitor())
        engine.addSimpleClickSupport(createEventHandler())
        engine.enableAutoLoadMore(false)
        engine.register(BannerSupport::class.java, BannerSupport())
        engine.bindView(recyclerView)
        engine.layoutManager.setFixOffset(0, 40, 0, 0)
    }

    fun updateContent(jsonArray: JSONArray, loadMore: Boolean) {
        val adapter = engine.groupBasicAdapter
        // An empty adapter outside a load-more counts as a first fill: for example, a 0-length
        // array with status INIT shows the empty view, and 3 items show the content.
        if (adapter.groups.size <= 0 && refreshStatus != RefreshStatus.LOAD_MORE) {
            engine.setData(jsonArray)
            if (jsonArray.length() == 0) {
                loadingStatusLayout.showEmpty()
            } else {
                loadingStatusLayout.showContent()
            }
        } else {
            // A load-more appends to the last adapter item, which must be a Card. Any other update
            // replaces the content.
            if (loadMore) {
                val moreAdapter = engine.groupBasicAdapter
                // Appends parsed cells to the existing last card instead of adding a new group,
                // then notifies that card so only it rebinds.
                val cell = moreAdapter.groups.get(moreAdapter.groups.size - 1) as Card
                cell.addCells(engine.parseComponent(jsonArray))
                cell.notifyDataChange()
            } else {
                engine.setData(jsonArray)
            }
        }
    }

    open fun onRefreshStatusChanged(refreshStatus: RefreshStatus) {
    }

    open fun loadData() {
    }

    open fun showData(array: JSONArray?) {
        // Null or empty input switches to the empty view without touching the engine; otherwise
        // paging is re-enabled before the data is replaced.
        if (array == null || array!!
                                .length() <= 0) {
            loadingStatusLayout.showEmpty()
        } else {
            beginRefresh()
            engine.setData(array)
            loadingStatusLayout.showContent()
        }
    }

    fun showErrorIfEmpty() {
        val adapter = engine.groupBasicAdapter
        // Errors are shown only when nothing is on screen; already loaded cards stay visible after
        // a failed refresh.
        if (adapter.groups.isEmpty()) {
            loadingStatusLayout.showError()
        }
    }

    open fun onAccountChanged() {
        // Reloads only on a change: for example, false to true shows loading, resets to INIT and
        // calls loadData, while an unchanged value does nothing.
        if (configEnabled != (ServiceLocator2.getInstance().getService(
                ConfigService::class.java)?.isEnabled() ?: false)) {
            configEnabled = ServiceLocator2.getInstance().getService(
                ConfigService::class.java)?.isEnabled() ?: false
            loadingStatusLayout.showLoading()
            loadStatus = LoadStatus.INIT
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared and the view unbound before the engine is destroyed, so no scroll
        // or bind callback reaches a destroyed engine.
        recyclerView.clearOnScrollListeners()
        engine.unbindView()
        engine.destroy()
        AccountListenerHub.getInstance().removeListener(accountListener)
    }

    fun beginRefresh() {
        // Undoes noMoreData from showLoadMoreAllFinished so the footer can load again after a
        // refresh.
        mPullRefreshLayout.setHasMoreData(true)
    }


        /**
         * Registered at LOWEST priority; it forwards to the open onAccountChanged, so subclasses
         * change the reaction by overriding that method.
         */
        var accountListener: LogoutListener = object: LogoutListener(ListenerPriority.LOWEST) {
        override fun onAccountChanged() {
            super.onAccountChanged()
            this@BaseContainerFragment.onAccountChanged()
        }
    }

    fun finishRefresh(enable: Boolean = true) {
        mPullRefreshLayout.finishRefresh(enable)
    }

    fun finishLoadMore(enable: Boolean = true) {
        mPullRefreshLayout.finishLoadMore(enable)
    }
    /**
     * 显示全部完成状态
     */
    fun showLoadMoreAllFinished() {
        // Marks the end of data, then forces the footer into its all-finished state and relays it
        // out; the safe casts skip both steps when the footer is not a LoadMoreFooter.
        mPullRefreshLayout.noMoreData()
        (mPullRefreshLayout.footerView as? LoadMoreFooter)
                ?.onPullFinish(mPullRefreshLayout, PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH);
        (mPullRefreshLayout.footerView as? LoadMoreFooter)
                ?.requestLayout()
    }


    fun scrollToTop() {
        // At or above the top there is nothing to scroll, so the flag is left unchanged.
        if (scrollDistance <= 0) {
            return
        }
        // For example, 3000 px scrolls smoothly and leaves the distance to shrink through
        // onScrolled; 15000 px jumps at once and zeroes the distance by hand.
        if (scrollDistance < 10000) {
            scrollToTop = false;
            recyclerView.smoothScrollToPosition(0)
        } else {
            scrollDistance = 0;
            scrollToTop = true;
            recyclerView.scrollToPosition(0)
        }
    }

    override fun getPageName(): String {
        return "https://www.app.example/fake_url/jump_from_app?source=1.3.2"
    }
}
