/*
 * Drives loading for a channel page. An initial load or a pull refresh first fetches floors
 * through ChannelDataSource.loadFloors and keeps the returned ChannelCardsWrapper. Depending on
 * whether that response lists floor indexes and has cards, content is then fetched through
 * loadContent. Load-more pages through the remaining floors first and then the content list,
 * adding parsed cells to the last card of the adapter. loadStatus is set to LOADING before each
 * request and back to COMPLETE in its callbacks, and refresh and load-more events are ignored
 * while it is LOADING. A content timeline that is empty or "0" marks a first page, which replaces
 * the page data instead of adding to it.
 */
package com.quavivik.ralnotor.discover.core.ancient.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelCardsWrapper
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.tmall.wireless.tangram.dataparser.concrete.Card as ContentSection
import o.ChannelDataSource
import o.ChannelListener
import o.ChannelTitleListener
import o.DataCallback
import org.json.JSONArray

/**
 * Extends the base fragment for its arguments and Tangram setup, and implements ChannelListener so
 * the refresh and load callbacks arrive here.
 */
open class ChannelContentFragment : BaseAncientChannelFragment(), ChannelListener {
    /**
     * Receives the channel name from every INIT or PULL_REFRESH floor response. It may be null,
     * and then the name is dropped.
     */
    var channelTitleListener: ChannelTitleListener? = null
    /**
     * Null until the first floor response arrives. Its timeline, nextFloorIds and finish flags
     * decide what the next load-more asks for.
     */
    private var cardsWrapper: ChannelCardsWrapper? = null
    /**
     * True when the last refresh's floorIndexList held at least one entry. It chooses which
     * load-more path runs.
     */
    private var hasFloorIndex = false
    override fun onLoadFinished(isSuccess: Boolean) {}
    /**
     * A data load always starts as an INIT refresh.
     */
    override fun loadData() {
        super.loadData()
        onRefreshStatusChanged(RefreshStatus.INIT)
    }

    override fun onRefreshStatusChanged(status: RefreshStatus) {
        super.onRefreshStatusChanged(status)
        when (status) {
            RefreshStatus.INIT -> {
                // INIT does not check for a request already running, so a second loadData call
                // starts another floor request.
                loadStatus = LoadStatus.LOADING
                requestFloors(status, null)
            }
            RefreshStatus.PULL_REFRESH -> {
                // While a request is LOADING, a pull refresh is dropped and no callback is fired.
                if (loadStatus == LoadStatus.LOADING) {
                    return
                }
                loadStatus = LoadStatus.LOADING
                requestFloors(status, null)
            }
            RefreshStatus.LOAD_MORE -> {
                if (loadStatus == LoadStatus.LOADING) {
                    return
                }
                // Page through the remaining floors first, then the content list
                if (hasFloorIndex) {
                    if ((cardsWrapper != null && !cardsWrapper!!.isLoadFloorFinish)) {
                        loadStatus = LoadStatus.LOADING
                        requestFloors(status, cardsWrapper)
                    } else if ((cardsWrapper != null && !cardsWrapper!!.isLoadContentListFinish)) {
                        loadStatus = LoadStatus.LOADING
                        requestMoreContent()
                    }
                } else {
                    // Without floor indexes, load-more goes straight to requestContent, which
                    // appends to the last card when the returned timeline is not empty and not
                    // "0".
                    loadStatus = LoadStatus.LOADING
                    requestContent(status)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the stored timeline (null when there is no wrapper) with the wrapper itself. Each
     * result is handled by its own timeline: empty or "0" replaces the engine data and ends the
     * refresh, and any other value adds the cells to the last card and ends the load-more.
     */
    private fun requestContent(status: RefreshStatus) {
        ChannelDataSource
            .loadContent(
                channelId,
                if (cardsWrapper != null) cardsWrapper!!.loadContentListTimeline else null,
                cardsWrapper, object : DataCallback {
                    override fun onSuccess(result: Any?, isLocal: Boolean) {
                        handleResult(result as ChannelCardsWrapper, isLocal)
                    }

                    override fun onError(errorCode: Int?, errorMessage: String?) {
                        loadStatus = LoadStatus.COMPLETE
                        if (isUnavailable()) {
                            return
                        }
                        // Decides from the stored timeline which request failed. Empty or "0"
                        // means the first page, so the refresh is closed and the error layout is
                        // shown. Any other value means a later page, so only load-more is marked
                        // failed.
                        if (TextUtils.isEmpty(cardsWrapper?.loadContentListTimeline)
                            || TextUtils.equals("0", cardsWrapper?.loadContentListTimeline)
                        ) {
                            finishRefresh(false)
                            loadingStatusLayout.showError()
                        } else {
                            finishLoadMore(false)
                        }
                    }

                    fun handleResult(
                        result: ChannelCardsWrapper,
                        isLocal: Boolean
                    ) {
                        if (isUnavailable()) {
                            return
                        }
                        if (TextUtils.isEmpty(result.loadContentListTimeline)
                            || TextUtils.equals("0", result.loadContentListTimeline)
                        ) {
                            if ((cardsWrapper != null) && cardsWrapper!!.cards != null && cardsWrapper!!.cards.length() == 0) {
                                engine.setData(result.cards)
                            } else {
                                engine.setData(result.cards)
                            }
                            finishRefresh()
                            // When this first page is also the last one, load-more is shown as
                            // finished at once.
                            if (result.isLoadContentListFinish) {
                                showLoadMoreAllFinished()
                            }
                        } else {
                            try {
                                // This expects the last adapter item to be a ContentSection. An
                                // empty list or a different type throws here. The exception is
                                // caught and printed, and the load-more is reported as failed.
                                val sectionList =
                                    engine.groupBasicAdapter.groups[engine.groupBasicAdapter.groups.size - 1]
                                (sectionList as ContentSection).addCells(
                                    engine.parseComponent(
                                        result.cards
                                    )
                                )
                                sectionList.notifyDataChange()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                loadStatus = LoadStatus.COMPLETE
                                finishLoadMore(false)
                                return
                            }
                            if (result.isLoadContentListFinish) {
                                showLoadMoreAllFinished()
                            } else {
                                finishLoadMore(true)
                            }
                        }
                        // loadStatus returns to COMPLETE only after success. The content layout is
                        // shown only for INIT, since PULL_REFRESH already has visible content.
                        loadStatus = LoadStatus.COMPLETE
                        if (status == RefreshStatus.INIT) {
                            loadingStatusLayout.showContent()
                        }
                    }
                })
    }

    /**
     * Runs only from the LOAD_MORE branch with floor indexes, after the floors are finished. It
     * sends the same timeline and wrapper arguments as requestContent.
     */
    private fun requestMoreContent() {
        ChannelDataSource.loadContent(
            channelId,
            if (cardsWrapper != null) cardsWrapper!!.loadContentListTimeline else null,
            cardsWrapper, object : DataCallback {
                override fun onSuccess(result: Any?, isLocalCache: Boolean) {
                    handleMoreResult(result as ChannelCardsWrapper, isLocalCache)
                }

                // Unlike requestContent, this error path does not check isUnavailable and always
                // reports a failed load-more.
                override fun onError(errorCode: Int?, errorMessage: String?) {
                    loadStatus = LoadStatus.COMPLETE
                    finishLoadMore(false)
                }

                fun handleMoreResult(
                    result: ChannelCardsWrapper,
                    isLocalCache: Boolean
                ) {
                    if (isUnavailable()) {
                        return
                    }
                    if (!TextUtils.equals(
                            "0",
                            result.loadContentListTimeline
                        ) && !TextUtils.isEmpty(result.loadContentListTimeline)
                    ) {
                        // The cast requires the last adapter group to be a ContentSection, and the
                        // list of groups must not be empty.
                        val sectionList =
                            engine.groupBasicAdapter.groups[engine.groupBasicAdapter.groups.size - 1]
                        (sectionList as ContentSection).addCells(engine.parseComponent(result.cards))
                        sectionList.notifyDataChange()
                    } else if (result.cards.length() > 0) {
                        engine.setData(result.cards)
                    }
                    loadStatus = LoadStatus.COMPLETE
                    if (result.isLoadContentListFinish) {
                        showLoadMoreAllFinished()
                    } else {
                        finishLoadMore(true)
                    }
                }
            })
    }

    /**
     * Passes the wrapper's nextFloorIds, or "" when there is no wrapper, as on INIT and
     * PULL_REFRESH, where null is passed in.
     */
    private fun requestFloors(
        status: RefreshStatus,
        currentWrapper: ChannelCardsWrapper?
    ) {
        ChannelDataSource.loadFloors(
            channelId,
            channelName,
            currentWrapper?.nextFloorIds ?: "",
            currentWrapper, object : DataCallback {
                override fun onSuccess(result: Any?, isLocal: Boolean) {
                    handleResult(result as ChannelCardsWrapper, isLocal)
                }

                override fun onError(errorCode: Int?, errorMessage: String?) {
                    loadStatus = LoadStatus.COMPLETE
                    // Each refresh kind reports its own failure: INIT shows the error layout,
                    // while pull refresh and load-more close their indicators as failed.
                    when (status) {
                        RefreshStatus.INIT -> loadingStatusLayout.showError()
                        RefreshStatus.PULL_REFRESH -> finishRefresh(false)
                        RefreshStatus.LOAD_MORE -> finishLoadMore(false)
                        else -> {
                        }
                    }
                }

                fun handleResult(
                    result: ChannelCardsWrapper,
                    isLocal: Boolean
                ) {
                    if (isUnavailable()) {
                        return
                    }
                    when (status) {
                        RefreshStatus.INIT -> {
                            // A new wrapper replaces the old one, so paging state from the earlier
                            // load is dropped.
                            cardsWrapper = result
                            channelTitleListener?.onTitleReceived(result.channelBasicInfo?.channelName)
                            hasFloorIndex =
                                !(result.floorIndexList.isNullOrEmpty())
                            engine.setData(result.cards)
                            if (result.cards != null && result.cards.length() > 0) {
                                engine.setData(result.cards)
                                loadingStatusLayout.showContent()
                                loadStatus = LoadStatus.COMPLETE
                            } else {
                                // With no floor cards the page is cleared, and the timeline is set
                                // to "0" so that the content request that follows is treated as a
                                // first page. loadStatus stays LOADING until that request calls
                                // back.
                                engine.setData(JSONArray())
                                cardsWrapper?.loadContentListTimeline = "0"
                                if (hasFloorIndex) {
                                    requestContent(status)
                                }
                            }
                            // Taken together: floor indexes with cards show the floors and leave
                            // content for load-more, and floor indexes without cards request
                            // content once. Without floor indexes, content is requested once
                            // whatever the cards were.
                            if (!hasFloorIndex) {
                                requestContent(status)
                            }
                        }
                        RefreshStatus.PULL_REFRESH -> {
                            cardsWrapper = result
                            channelTitleListener?.onTitleReceived(result.channelBasicInfo?.channelName)
                            hasFloorIndex =
                                !(result.floorIndexList.isNullOrEmpty())
                            if (result.cards != null && result.cards.length() > 0) {
                                engine.setData(result.cards)
                                loadStatus = LoadStatus.COMPLETE
                                finishRefresh(true)
                                beginRefresh()
                            } else {
                                // With no cards the old page stays visible, and loadStatus stays
                                // LOADING until requestContent's callback completes the refresh.
                                cardsWrapper?.loadContentListTimeline = "0"
                                if (hasFloorIndex) {
                                    requestContent(status)
                                }
                            }
                            if (!hasFloorIndex) {
                                requestContent(status)
                            }
                        }
                        RefreshStatus.LOAD_MORE -> {
                            loadStatus = LoadStatus.COMPLETE
                            // setData replaces the engine data with this response's cards, and
                            // cardsWrapper is not reassigned here.
                            engine.setData(result.cards)
                            finishLoadMore(true)
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Stores its arguments under the same keys that onCreate reads, so a recreated fragment
         * gets back its id, name and inner flag.
         */
        fun newInstance(
            channelId: String,
            channelName: String,
            isInner: Boolean
        ): ChannelContentFragment {
            Log.e("TAG", "newInstance: $channelId")
            val bundle = Bundle()
            bundle.putBoolean("ex_is_inner", isInner)
            bundle.putString("ex_channel_name", channelName)
            bundle.putString("ex_channel_id", channelId)
            val fragment = ChannelContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
