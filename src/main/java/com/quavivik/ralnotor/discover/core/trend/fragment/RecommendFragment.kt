/*
 * Shows a recommendation feed built with Tangram. It maps card and cell classes to the type keys
 * in the JSON, asks a RecommendDataController for content, and feeds the returned item arrays into
 * the engine: a full load replaces the list, while load-more and floor results are appended. The
 * controller answers through the Callback methods below, and every callback except the full-list
 * one clears the controller's loading flag. Click handling counts program clicks and writes
 * position and page into the clicked cell's JSON before tracking. Two event-bus topics are
 * registered in onCreateView and unregistered in onDestroyView. Through them, reservation changes
 * patch group-card JSON in place, and floor updates insert or replace one floor card.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy
import com.quavivik.ralnotor.discover.core.trend.card.view.BlockTouchIconLinearScrollView
import com.quavivik.ralnotor.discover.core.trend.card.view.CustomBannerView
import com.quavivik.ralnotor.discover.core.trend.card.view.GroupRankBannerView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerDspProjectItemLeft
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerDspProjectItemRight
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerIconFooterView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerIconItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerIconVerticalTwoItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerImageIconFourItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerProjectItemLeft
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerProjectItemRight
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerPromotionItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BlockTouchLinearScrollView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CommentFooterView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CommentHeaderView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CommentView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.ContentListHeaderView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CourseReviewView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.DSPView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.DividerView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupFissionItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupHorizontalCellItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupRankItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupRankSubItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupReserveItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.HeaderView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.LiveFloorHeaderView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.LiveHorizontalCellItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.ProgramListItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.ProjectHorizontalCellItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.RecommendBannerItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.RecommendDspBannerItem
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.TeacherHorizontalCellItem
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader as RecommendPullToRefreshHeader
import common.BannerContainerCard
import common.BusEvent
import common.BusEventListener
import common.CardClickSupport
import common.ContentRefreshable
import common.DiscoverCardType
import common.DiscoverListenerHolder
import common.EventBusService
import common.FloorInfoManager
import common.GroupCard
import common.IconScrollCard
import common.RecommendDataController
import common.RecommendEventHandler
import common.RecommendTracker
import com.tmall.wireless.tangram.structure.card.LinearScrollCard as ScrollFloorCard
import o.ServiceLocator2
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.card.SingleColumnCard
import com.tmall.wireless.tangram.structure.card.DoubleColumnCard
import com.tmall.wireless.tangram.structure.card.FourColumnCard
import com.tmall.wireless.tangram.structure.card.TripleColumnCard
import com.tmall.wireless.tangram.structure.cell.BannerCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import org.json.JSONArray
import org.json.JSONObject

/**
 * onCreateView hands this fragment to the controller as its callback and to the event bus as a
 * listener, so the callback and onEvent methods run against this instance.
 */
class RecommendFragment : BaseContainerFragment(), ContentRefreshable, RecommendDataController.Callback,
    BusEventListener {

    companion object {
        /**
         * Copies every entry of likeTagIDListBundle into a fresh Bundle, then adds the channel id.
         * putString runs after putAll, so an "ex_channel_id" key already in the given bundle is
         * overwritten. applyLikeTags later reads "likeTagIDList" from these same arguments.
         */
        fun newInstance(channelId: String, likeTagIDListBundle: Bundle): RecommendFragment {
            Log.e("TAG", "newInstance: $channelId")
            val args = Bundle()
            args.putAll(likeTagIDListBundle)
            // 增加频道ID
            args.putString("ex_channel_id", channelId)
            val fragment = RecommendFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Running count of clicks on "1" and "2" cards since the last full content load.
     * onContentListLoaded resets it to 0, so the first such click after a refresh is stamped with
     * position 1.
     */
    private var programPosition = 0

    private var firstLoad = false

    /**
     * Created anew in every onCreateView, with this fragment as its callback, so code that touches
     * it must run after onCreateView.
     */
    lateinit var mRecommendDataController: RecommendDataController

    /* 打点相关 */
    private var scrollTracked = false
    /**
     * Filled in onViewCreated from ViewConfiguration; a scroll step counts for tracking only if
     * its dy is larger than this value in pixels.
     */
    private var touchSlop = 0

    private val tag = RecommendFragment::class.java.simpleName

    /**
     * 推荐标签的id列表字符串，英文逗号分隔
     */
    var likeTagIds = ""

    /**
     * The order matters here: the controller must exist before applyLikeTags, because
     * applyLikeTags pushes the tag ids into it. Both statuses are reset to INIT for the new view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRecommendDataController = RecommendDataController()
        mRecommendDataController.setCallback(this)
        refreshStatus = RefreshStatus.INIT
        loadStatus = LoadStatus.INIT
        // 获取 like tag list
        applyLikeTags(arguments)
        firstLoad = true
        // Subscribes to the two topics that onEvent dispatches on; onDestroyView removes the same
        // two subscriptions.
        val busServiceManager = ServiceLocator2.getInstance().getService(EventBusService::class.java)
        busServiceManager.register("contentReserveChange", this)
        ServiceLocator2.getInstance().getService(EventBusService::class.java)
            .register("discover_floor", this)
        // View creation is left to the base class, which runs only after the controller and bus
        // listeners are in place.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initRefreshLayout() {
        super.initRefreshLayout()
        // Replaces the header with the pull-to-refresh header. context!! requires the fragment to
        // be attached when this runs.
        mPullRefreshLayout.setHeaderView(RecommendPullToRefreshHeader(context!!))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Page-visible tracking needs both the visibility hint and the resumed state. A hint that
        // arrives before resume sends nothing from here.
        if (isVisibleToUser && isResumed) {
            RecommendTracker.trackPageVisible(context)
        }
    }

    /**
     * 从bundle中获取likeTagList，并处理
     *
     * @param isNeedRefreshContent 是否需要刷新
     */
    fun applyLikeTags(
        likeTagIDListBundle: Bundle?,
        isNeedRefreshContent: Boolean = false
    ) {
        // Reads the integer list under "likeTagIDList" and joins it with commas, so [3, 17, 42]
        // becomes "3,17,42". A null bundle, a missing key or an empty list all give "". Any
        // exception is printed and swallowed.
        try {
            // 获取选中的推荐标签的id列表
            val likeTagIDList = likeTagIDListBundle?.getIntegerArrayList(
                "likeTagIDList"
            )
            if (null != likeTagIDList && likeTagIDList.size > 0) {
                // 将推荐标签ID列表从List转为英文逗号分隔的字符串
                likeTagIds = TextUtils.join(",", likeTagIDList)
                Log.d(tag, "mLikeTagIds: $likeTagIds")
            } else {
                likeTagIds = ""
            }
            // The result is pushed to the controller on every call, even when unchanged, so the
            // next request uses these ids.
            mRecommendDataController.setLikeTagIds(likeTagIds)

            // A true flag starts a full reload through loadData, which resets refreshStatus to
            // INIT and sends the request with the new ids.
            if (isNeedRefreshContent) {
                Log.d(tag, "refreshContent by likeTagList change, mLikeTagIds: $likeTagIds")
                loadData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The slop depends on the device's density, so it is read here, once a context is
        // available.
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledTouchSlop
        // Two-step scroll tracking. A drag start arms scrollTracked, and the first later
        // onScrolled step whose dy exceeds touchSlop sends one scroll event and disarms it. Each
        // drag therefore reports at most once, and only for positive dy. Example with touchSlop
        // 16: a step of dy 10 sends nothing, a following step of dy 20 tracks once, and later
        // steps send nothing until the next drag.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (scrollTracked && dy > touchSlop) {
                    scrollTracked = false
                    // 触发了滑动
                    RecommendTracker.trackListScroll(context)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 开始拖动
                when (newState) {
                    // Only the dragging state arms tracking. Idle and settling states leave the
                    // flag as it is, so an armed flag survives into a fling.
                    RecyclerView.SCROLL_STATE_DRAGGING -> scrollTracked = true
                }
            }
        })
        // 设置recycleView滑动监听
        for (onScrollListener in DiscoverListenerHolder.getScrollListeners()) {
            // Adds shared listeners after the tracking listener; entries whose get() returns null
            // are skipped. onDestroyView clears all of them together.
            onScrollListener.get()?.let { recyclerView.addOnScrollListener(it) }
        }
    }


    override fun getLayoutId() = R.layout.discover_fragment_recommend

    /**
     * 点击事件处理
     */
    private fun createCardClickHandler(): CardClickSupport {
        val clickSupport = CardClickSupport()
        clickSupport.setOnCardClickListener(object : CardClickSupport.OnCardClickListener {
            override fun onCardClick(cardType: String, cellData: JSONObject) {
                when (cardType) {
                    "1" -> {
                        // The counter rises before it is written. Clicking a program card and then
                        // a program-list card after a refresh stamps 1 and then 2.
                        programPosition++
                        cellData.put("programPosition", programPosition)
                        cellData.put("programPage", mRecommendDataController.getPage())
                        RecommendTracker.trackContentClick(
                            context, "program",
                            cellData.optString("contentId"),
                            mRecommendDataController.getPage(),
                            cellData.optString("algoTrack")
                        )
                    }
                    "2" -> {
                        programPosition++
                        cellData.put("programPosition", programPosition)
                        cellData.put("programPage", mRecommendDataController.getPage())
                        RecommendTracker.trackContentClick(
                            context, "programlist",
                            cellData.optString("contentId"),
                            mRecommendDataController.getPage(),
                            cellData.optString("algoTrack")
                        )
                    }
                    "3" -> RecommendTracker.trackCardClick(
                        context, "group",
                        cellData.optString("contentId"),
                        cellData.optString("algoTrack")
                    )
                    "4" -> RecommendTracker.trackCardClick(
                        context, "teacher",
                        cellData.optString("contentId"),
                        cellData.optString("algoTrack")
                    )
                    "5" -> RecommendTracker.trackCardClick(
                        context, "subject",
                        cellData.optString("title"),
                        cellData.optString("algoTrack")
                    )
                    "container-oneColumn" -> {
                        // opt returns an Object and == compares with equals, so only a String
                        // equal to this key sends low-price tracking. This is the same key
                        // registered as a cell type in configureBuilder.
                        if (cellData.opt("type") == "type_cell_content_price_low") {
                            RecommendTracker.trackLowPriceClick(
                                context, cellData.optString("contentId"),
                                cellData.optString("bi_usertag"), cellData.optString("tagList"), cellData.optInt("bi_page")
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        return clickSupport
    }

    /**
     * Installs the click handler through setAdapterBuilder, then maps card and cell classes to
     * type keys, using both numeric and string keys. Items in the loaded JSON are matched to
     * classes by these keys. Cell 67 is the type that refreshFloorCards replaces in place.
     */
    override fun configureBuilder(builder: TangramBuilder.InnerBuilder) {
        builder.setAdapterBuilder(createCardClickHandler())
        builder.registerCard(1, SingleColumnCard::class.java)
        builder.registerCard(DiscoverCardType.BANNER, BannerContainerCard::class.java)
        builder.registerCell("cc_card_CustomBannerView", CustomBannerView::class.java)
        builder.registerCell(11, RecommendBannerItem::class.java)
        builder.registerCell(14, RecommendDspBannerItem::class.java)
        builder.registerCell(21, BannerIconItem::class.java)
        builder.registerCell(22, BannerIconVerticalTwoItem::class.java)
        builder.registerCard(2, DoubleColumnCard::class.java)
        builder.registerCell("footer_divider", BannerIconFooterView::class.java)
        builder.registerCard(DiscoverCardType.ICON_SCROLL, IconScrollCard::class.java)
        builder.registerCell(41, BlockTouchIconLinearScrollView::class.java)
        builder.registerCell(31, BannerProjectItemLeft::class.java)
        builder.registerCell(32, BannerProjectItemRight::class.java)
        builder.registerCell("header_divider", DividerView::class.java)
        builder.registerCell(33, BannerDspProjectItemLeft::class.java)
        builder.registerCell(34, BannerDspProjectItemRight::class.java)
        builder.registerCard("container-threeColumn", TripleColumnCard::class.java)
        builder.registerCard("container-fourColumn", FourColumnCard::class.java)
        builder.registerCell(51, BannerImageIconFourItem::class.java)
        builder.registerCell(67, BannerPromotionItem::class.java)
        builder.registerCell("0", LiveHorizontalCellItem::class.java)
        builder.registerCell(1071, HeaderView::class.java)
        builder.registerCell(1072, LiveFloorHeaderView::class.java)
        builder.registerCell(1073, ContentListHeaderView::class.java)
        builder.registerCell("1", CourseReviewView::class.java)
        builder.registerCell("2", ProgramListItem::class.java)
        builder.registerCell("4", TeacherHorizontalCellItem::class.java)
        builder.registerCell("5", ProjectHorizontalCellItem::class.java)
        builder.registerCell("3", GroupHorizontalCellItem::class.java)
        builder.registerCard(DiscoverCardType.GROUP, GroupCard::class.java)
        builder.registerCell("cc_card_GroupRankBannerView", GroupRankBannerView::class.java)
        builder.registerCell(12, GroupRankItemView::class.java)
        builder.registerCell(13, GroupReserveItemView::class.java)
        builder.registerCell("8", GroupFissionItemView::class.java)
        builder.registerCell("type_cell_content_price_low", GroupRankSubItemView::class.java)
        builder.registerCard(DiscoverCardType.SCROLL_FLOOR, ScrollFloorCard::class.java)
        builder.registerCell(-3, BlockTouchLinearScrollView::class.java)
        builder.registerCell(61, CommentView::class.java)
        builder.registerCell(62, CommentHeaderView::class.java)
        builder.registerCell(63, CommentFooterView::class.java)
        builder.registerCell(99, DSPView::class.java)
    }

    override fun createEventHandler(): SimpleClickSupport {
        // Returns a new RecommendEventHandler on every call.
        return RecommendEventHandler()
    }

    /**
     * Full reload: refreshStatus goes back to INIT and loadStatus to LOADING before the request,
     * and the controller reports the outcome through the Callback methods.
     */
    override fun loadData() {
        super.loadData()
        refreshStatus = RefreshStatus.INIT
        loadStatus = LoadStatus.LOADING
        mRecommendDataController.loadContentList(refreshStatus)
    }

    override fun onRefreshStatusChanged(refreshStatus: RefreshStatus) {
        super.onRefreshStatusChanged(refreshStatus)
        // Stores the status from the base class first, so the request sends the same status the
        // fragment now holds.
        this.refreshStatus = refreshStatus
        loadStatus = LoadStatus.LOADING
        mRecommendDataController.loadContentList(this@RecommendFragment.refreshStatus)
    }

    override fun refreshContent(isNeedRefreshContent: Boolean) {
        // Requests a pull refresh without touching loadStatus; any exception from the request is
        // caught and ignored.
        try {
            refreshStatus = RefreshStatus.PULL_REFRESH
            mRecommendDataController.loadContentList(refreshStatus)
        } catch (e: Exception) {
        }

    }

    /**
     * 首页刷新成功后数据回调
     */
    override fun onContentListLoaded(jsonObject: JSONObject) {
        // A full load restarts click positions, so they count from 1 again on the new list.
        programPosition = 0
        loadStatus = LoadStatus.COMPLETE

        // Expects {"data":{"items":[...]}}. A missing data object or items array shows the error
        // layout instead of the list.
        val dataObj = jsonObject.optJSONObject("data")
        val dataList = dataObj?.optJSONArray("items")

        if (dataList != null) {
            // Subscribers to the refresh subject are told of new content, with an empty string,
            // before the engine's list is replaced.
            val mForcast = DiscoverListenerHolder.getContentRefreshSubject()
            mForcast?.onNext("")
            // setData replaces the whole list, unlike the appendData calls in the load-more and
            // floor callbacks.
            engine.setData(dataList)
            loadingStatusLayout.showContent()
        } else {
            loadingStatusLayout.showError()
        }
        finishRefresh()
        beginRefresh()
    }

    /**
     * 首页加载更多成功后数据回调
     */
    override fun onMoreContentListLoaded(jsonObject: JSONObject) {
        loadStatus = LoadStatus.COMPLETE
        // getJSONObject requires a "data" object. Only items may be absent, in which case nothing
        // is appended but load-more is still re-enabled.
        val items = jsonObject.getJSONObject("data").optJSONArray("items")
        if (items != null) {
            engine.appendData(items)
        }
        mPullRefreshLayout.setLoadMoreEnable(true)
        mPullRefreshLayout.setAutoLoadingEnable(true)
        // Clearing the controller's flag after re-enabling lets the next load-more request start.
        mRecommendDataController.setLoading(false)
    }

    override fun onFloorListLoaded(jsonObject: JSONObject) {
        loadStatus = LoadStatus.COMPLETE
        val items = jsonObject.getJSONObject("data").optJSONArray("items")
        // 空楼层处理 不展示
        if (items?.length() == 0) {
            Log.e(tag, "addFloorList get empty list. maybe floor is new Type ???")
        } else {
            engine.appendData(items)
        }
        finishLoadMore()
        mRecommendDataController.setLoading(false)
    }

    override fun onFloorLoaded(jsonObject: JSONObject, hasMore: Boolean) {
        loadStatus = LoadStatus.COMPLETE
        // The parameter is copied into a var so an empty floor can end paging. With items [] and
        // hasMore true, the all-finished footer is shown instead of finishLoadMore.
        var hasMore = hasMore
        val items = jsonObject.optJSONArray("items")
        // 空楼层处理 不展示
        if (items?.length() == 0) {
            hasMore = false
        } else {
            // The whole floor object is wrapped in a one-element array, so the floor itself
            // becomes a single appended card. An absent items array compares null with 0, takes
            // this branch, and keeps hasMore as passed.
            val betterCellData = JSONArray()
            betterCellData.put(jsonObject)
            engine.appendData(betterCellData)
        }
        if (hasMore) {
            finishLoadMore()
        } else {
            showLoadMoreAllFinished()
        }
        mRecommendDataController.setLoading(false)
    }

    /**
     * 首页刷新和加载更多失败回调
     */
    override fun onDataError(errorDescJSONObject: JSONObject) {
        loadStatus = LoadStatus.COMPLETE
        finishRefresh(false)
        Log.d(tag, "onDataError: $errorDescJSONObject")
        // The error JSON must carry cachePolicy as the enum's ordinal int; a missing key makes
        // getInt throw here. In the cache-only case the loading layout is shown instead of an
        // error.
        if (errorDescJSONObject.getInt("cachePolicy") == CachePolicy.CACHE_ONLY.ordinal) {
            loadingStatusLayout.showLoading()
        } else {
            // 刷新或加载更多失败，若有缓存，导致数据报错，则不显示页面的错误，防止出现列表数据已加载，但是还是显示错误状态页。当列表没有数据时才显示错误状态页
            val engineDataList = engine.groupBasicAdapter.components
            // With components already shown, the list is kept and the error page is skipped. The
            // flag is cleared here because the return skips the last line.
            if (!engineDataList.isEmpty()) {
                mRecommendDataController.setLoading(false)
                return
            }
            loadingStatusLayout.showError()
        }
        mRecommendDataController.setLoading(false)
    }

    override fun onLoadMoreContentListError(errorDescJSONObject: JSONObject) {
        Log.d(tag, "onLoadMoreContentListError: $errorDescJSONObject")
        // A failed load-more leaves the list and loadStatus unchanged, but ends the footer's
        // loading state and clears the controller's flag so another attempt can start.
        finishLoadMore(false)
        mRecommendDataController.setLoading(false)
    }

    override fun onAccountChanged() {
    }

    /**
     * Events with any type other than the two registered topics are ignored.
     */
    override fun onEvent(organizer: BusEvent) {
        // 预约状态更新
        if (organizer.type == "contentReserveChange") {
            updateReserveStatus(organizer)
        } else if (organizer.type == "discover_floor") {
            refreshFloorCards()
        }
    }

    /**
     * Scans every adapter component for cells whose parent card extras have a floorId equal to the
     * current floor id from FloorInfoManager; an empty id matches nothing. On the first match
     * while the floor is not yet inserted, the freshly parsed card goes in at the matching card's
     * index and the inserted flag is set. After that, only cells of type 67 trigger a replace of
     * their card. The card index comes from findCardIdxFor on the cell position i.
     */
    private fun refreshFloorCards() {
        val newFloorInfo = FloorInfoManager.getFloorInfo()
        val datas = engine.groupBasicAdapter.components
        datas.forEachIndexed { i, item ->
            val part = (item as? BaseCell<*>) ?: return@forEachIndexed
            if (!part.parent.extras.has("floorId")) {
                return@forEachIndexed
            }
            val floorId = part.parent.extras.optString("floorId", "")
            if (newFloorInfo.first.isNotEmpty() && newFloorInfo.first == floorId.toString()) {
                val now = FloorInfoManager.buildFloorData(newFloorInfo)
                // A new card is built and parsed from the latest floor info for each matching
                // cell.
                val needUpdateItems = engine.parseSingleData(now) as Card
                val startPosition = engine.groupBasicAdapter.findCardIdxFor(i)
                if (!FloorInfoManager.isFloorInserted()) {
                    engine.groupBasicAdapter.insertGroup(startPosition, listOf(needUpdateItems))
                    engine.groupBasicAdapter.notifyItemRangeInserted(i, needUpdateItems.cells.size)
                    FloorInfoManager.setFloorInserted(true)
                } else if (part.optIntParam("type") == 67) {
                    engine.groupBasicAdapter.replaceGroup(startPosition, listOf(needUpdateItems))
                    engine.groupBasicAdapter.notifyItemRangeChanged(i, needUpdateItems.cells.size)
                }

            }
        }
    }

    /**
     * Walks BannerCells in GROUP cards. Their parent's "items" holds sections, each with its own
     * "items" of content objects, and the object whose contentId equals the event id is updated. A
     * non-Int event data counts as 1, meaning reserved.
     */
    private fun updateReserveStatus(organizer: BusEvent) {
        val datas = engine.groupBasicAdapter.components
        loop@ for (item in datas) {
            val part = (item as? BaseCell<*>) ?: continue
            if (part is BannerCell && DiscoverCardType.GROUP == part.parent.stringType) {
                try {
                    val floorData = part.parent.extras.optJSONArray("items")
                    for (i in 0 until floorData.length()) {
                        val section = floorData.optJSONObject(i)
                        val sectionData = section.optJSONArray("items")
                        for (j in 0 until sectionData.length()) {
                            val data = sectionData.getJSONObject(j)
                            val contentId = data.optString("contentId")
                            if (contentId == organizer.id) {
                                Log.d(
                                    tag, "refresh by: "
                                            + organizer.id + " , and we have found baseCell: "
                                            + part + ", andLastStudyNum: "
                                            + data.optLong("studyNum")
                                )
                                // Positive data marks reserved and adds one study; zero or less
                                // marks unreserved and subtracts one, floored at 0. Example:
                                // studyNum 5 becomes 6 with data 1 and 4 with data 0; studyNum 0
                                // with data -1 stays 0.
                                if ((organizer.data as? Int ?: 1) > 0) {

                                    data.optJSONObject("forecastInfo")?.put("isReserve", true)
                                    data.put("studyNum", data.optLong("studyNum") + 1)
                                } else {
                                    data.optJSONObject("forecastInfo")?.put("isReserve", false)
                                    data.put(
                                        "studyNum",
                                        Math.max(data.optLong("studyNum") - 1, 0L)
                                    )
                                }
                                // Writes the patched array back under "items" in the card's
                                // extras.
                                part.parent.extras.put("items", floorData)

                                // Posting defers the adapter update and the re-broadcast to a
                                // later main-thread turn. The copy is sent under
                                // "contentReserveChange_GroupReserveItemView", which is not one of
                                // the two topics this fragment registered.
                                recyclerView.post(object : Runnable {
                                    override fun run() {
                                        engine.groupBasicAdapter.notifyUpdate(true)
                                        ServiceLocator2.getInstance()
                                            .getService(EventBusService::class.java).post(
                                                organizer.copy("contentReserveChange_GroupReserveItemView")
                                            )
                                    }
                                })

                                // 已找到对应内容，继续检查下一个组件
                                continue@loop
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A card whose extras lack either items array throws on length(); that cell is
                    // skipped after the stack trace is printed.
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every scroll listener, both the tracking one and the shared ones, since
        // onViewCreated adds them again for a new view.
        recyclerView.clearOnScrollListeners()
        val busServiceManager = ServiceLocator2.getInstance().getService(EventBusService::class.java)
        // Unregisters both topics from onCreateView, so bus events stop reaching a fragment whose
        // list is gone.
        busServiceManager.unregister("contentReserveChange", this)
        ServiceLocator2.getInstance().getService(EventBusService::class.java)
            .unregister("discover_floor", this)
    }

}
