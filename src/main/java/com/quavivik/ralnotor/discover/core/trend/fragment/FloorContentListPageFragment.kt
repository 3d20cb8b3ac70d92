/*
 * Shows a paged list of floor content cards through a Tangram engine, reading floorId, floorType,
 * ruleType and rankType from its arguments. Requests go through a FloorContentListPageViewModel
 * shared per activity and rankType, and onRefreshStatusChanged chooses the offset for each
 * request. Results arrive on the view model's LiveData and go to handleLoadSuccess or
 * handleLoadFailure, which replace the cards or append to them and drive the refresh and load-more
 * indicators. Between onCreateView and onDestroyView the fragment listens for
 * "contentReserveChange" events and updates the reserve state and count on matching type 65 cells.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment
import com.quavivik.ralnotor.discover.core.trend.viewmodel.FloorContentListPageViewModel
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CommentView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.FloorFissionItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.FloorLiveItemView
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.FloorReserveStatusItemView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import android.arch.lifecycle.Observer
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.dataparser.concrete.PojoAdapterBuilder as FloorAdapterBuilder
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import common.BusEvent as ContentChangeModel
import common.BusEventListener as ThreadDetailContract
import common.EventBusService as ContentEventChannel
import common.FloorEventHandler
import o.ReserveDialogHandler as FloorHost
import o.ServiceLocator2
import o.WebFeatureService

/**
 * 楼层多内容（带翻页）列表页
 *
 */
class FloorContentListPageFragment : BaseContainerFragment(), ThreadDetailContract {

    companion object {
        /**
         * The caller's arguments are copied into a new Bundle, and rankType is written after them,
         * so it overrides any rankType already in arguments.
         */
        fun newInstance(arguments: Bundle?, rankType: String = "1"): FloorContentListPageFragment {
            Log.d("TAG", "newInstance: $arguments, rankType: $rankType")
            val fragment = FloorContentListPageFragment()
            fragment.arguments = Bundle().apply {
                putAll(arguments)
                putString("rankType", rankType)
            }
            return fragment
        }
    }

    private var floorId = ""
    private var floorType = ""
    private var ruleType = ""
    private var rankType = "1"
    private var loadedOffset: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        floorId = arguments?.getString("floorId") ?: ""
        floorType = arguments?.getString("floorType") ?: ""
        ruleType = arguments?.getString("ruleType") ?: ""
        // A missing rankType falls back to "1", the same value as the newInstance default.
        rankType = arguments?.getString("rankType") ?: "1"
        val act = activity
        if (act != null) {
            // The observer is tied to this fragment's lifecycle. A success whose JSON payload is
            // null is dropped, and no handler runs for it.
            val liveData = FloorContentListPageViewModel.of(act, rankType).loadResult
            liveData.observe(this, object : Observer<Triple<Boolean, RefreshStatus, JSONObject?>> {
                override fun onChanged(triple: Triple<Boolean, RefreshStatus, JSONObject?>?) {
                    triple?.let {
                        if (it.first) {
                            it.third?.also { result ->
                                handleLoadSuccess(it.second, result)
                            }
                        } else {
                            handleLoadFailure(it.second)
                        }
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This registration is paired with the unregister in onDestroyView, so events only reach
        // the fragment while its view exists.
        ServiceLocator2.getInstance().getService(ContentEventChannel::class.java)
            .register("contentReserveChange", this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun initEngine() {
        super.initEngine()
        (activity as? FloorHost)?.also {
            // The activity is registered as the FloorHost service only when it implements that
            // type; otherwise nothing is registered.
            engine.register(FloorHost::class.java, it)
        }
    }

    override fun createEventHandler(): SimpleClickSupport {
        return FloorEventHandler()
    }

    override fun configureBuilder(builder: TangramBuilder.InnerBuilder) {
        builder.setAdapterBuilder(FloorAdapterBuilder())

        // 配置点评卡片
        builder.registerCell(61, CommentView::class.java)
        // 配置live卡片
        builder.registerCell(64, FloorLiveItemView::class.java)
        // Type 65 must stay in line with the type onEvent looks for when it updates reserve state.
        builder.registerCell(65, FloorReserveStatusItemView::class.java)
        builder.registerCell(66, FloorFissionItemView::class.java)
    }

    override fun loadData() {
        super.loadData()
        // The first load is an INIT request, so it starts at offset 0.
        onRefreshStatusChanged(RefreshStatus.INIT)
    }

    @SuppressLint("CheckResult")
    override fun onRefreshStatusChanged(refreshStatus: RefreshStatus) {
        super.onRefreshStatusChanged(refreshStatus)
        loadStatus = LoadStatus.LOADING
        // loadedOffset only moves on a successful load-more, so a failed one asks for the same page
        // again. After two successful load-mores loadedOffset is 40, and the next request uses
        // offset 60.
        val offset = when (refreshStatus) {
            RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> {
                0
            }
            RefreshStatus.LOAD_MORE -> {
                loadedOffset + 20
            }
        }
        // Without an activity no request is sent, and loadStatus stays LOADING.
        activity?.let {
            FloorContentListPageViewModel.of(it, rankType).loadFloorContent(
                it.hashCode(),
                refreshStatus, floorType, floorId, offset, rankType, ruleType
            )
        }
    }

    private fun handleLoadSuccess(refreshStatus: RefreshStatus, result: JSONObject) {
        val nextPage = result.optBoolean("nextPage")
        // INIT and PULL_REFRESH both reset loadedOffset to 0 and replace every card. A later
        // load-more therefore asks for offset 20.
        if (refreshStatus == RefreshStatus.PULL_REFRESH || refreshStatus == RefreshStatus.INIT) {
            loadedOffset = 0
            finishRefresh(true)
            engine.setData(result.optJSONArray("cards") ?: JSONArray())
            // Emptiness is judged only by the items of the first card. A response whose first card
            // has no items shows the empty state even if later cards have content.
            if ((result.optJSONArray("cards")?.optJSONObject(0)?.optJSONArray("items")?.length() ?: 0) == 0) {
                // When ruleType is "2", the empty view gets live-specific text and a visible
                // action that opens WebFeatureService with this fragment's context.
                if (ruleType == "2") {
                    loadingStatusLayout.setEmptyText(
                        R.id.cc_uikit_text_empty,
                        context?.getString(R.string.discover_empty_live_title)
                    )
                    loadingStatusLayout.findViewById<View>(R.id.empty_action).visibility =
                        View.VISIBLE
                    loadingStatusLayout.findViewById<View>(R.id.empty_action)?.setOnClickListener {
                        ServiceLocator2.getInstance().getService(WebFeatureService::class.java)?.open(
                            context!!
                        )
                    }
                }
                loadingStatusLayout.showEmpty()
            } else {
                loadingStatusLayout.showContent()
            }

            if (!nextPage) {
                showLoadMoreAllFinished()
            }
        } else {
            // The offset grows by a fixed 20 on each successful load-more, whatever number of
            // cards came back.
            loadedOffset += 20
            // Without a next page the footer shows that everything is loaded; otherwise the
            // load-more indicator simply finishes as successful.
            if (!nextPage) {
                showLoadMoreAllFinished()
            } else {
                finishLoadMore(true)
            }
            engine.appendData(result.optJSONArray("cards"))
        }
    }

    private fun handleLoadFailure(refreshStatus: RefreshStatus) {
        when (refreshStatus) {
            // Only the initial load replaces the page with the error state. Failed refreshes and
            // load-mores just end their indicator and keep the cards already shown.
            RefreshStatus.INIT -> {
                loadingStatusLayout.showError()
            }
            RefreshStatus.PULL_REFRESH -> {
                finishRefresh(false)
            }
            RefreshStatus.LOAD_MORE -> {
                finishLoadMore(false)
            }
        }
    }

    @Throws(JSONException::class)
    override fun onEvent(changeModel: ContentChangeModel) {
        val rawList = engine.groupBasicAdapter.components
        for (obj in rawList) {
            // The nullable type check also lets null entries through, and the next line skips them
            // with continue.
            if (obj is BaseCell<*>?) {
                val baseCell: BaseCell<*> = obj ?: continue
                // A cell matches when it has type 65 and its contentId equals the event id. Every
                // matching cell is updated.
                if (baseCell.type == 65 && baseCell.optStringParam("contentId") == changeModel.id) {
                    Log.d(
                        "FloorContentListPage", "refresh by: " + changeModel.id + " , and we have found baseCell: "
                                + baseCell.toString() + ", andLastStudyNum: " + baseCell.optLongParam("studyNum")
                    )
                    // Event data that is not an Int counts as an increment of 1.
                    val reserveNumChange: Int = changeModel.data as? Int ?: 1
                    // A positive change marks the cell as reserved and adds one to studyNum.
                    // Otherwise it marks it unreserved and subtracts one, floored at 0, so a
                    // studyNum of 0 stays 0.
                    if (reserveNumChange > 0) {
                        baseCell.extras?.optJSONObject("forecastInfo")?.put("isReserve", true)
                        baseCell.extras?.put("studyNum", baseCell.optLongParam("studyNum") + 1)
                    } else {
                        baseCell.extras?.optJSONObject("forecastInfo")?.put("isReserve", false)
                        baseCell.extras?.put("studyNum", maxOf(baseCell.optLongParam("studyNum") - 1, 0L))
                    }
                    // The adapter refresh is posted to the RecyclerView's message queue instead of
                    // running inline, and each matching cell posts its own refresh.
                    recyclerView.post {
                        engine.groupBasicAdapter.notifyUpdate(true)
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        ServiceLocator2.getInstance().getService(ContentEventChannel::class.java)
            .unregister("contentReserveChange", this)
    }
}
