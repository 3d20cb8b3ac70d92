/*
 * Shows a program's detail page as one RecyclerView list of typed rows: a detail row, an optional
 * series row, teacher and group rows and, in RALNOTOR builds, evaluate and recommend sections.
 * Around the list sit a tab anchor bar, an exception view and slide-up child panels. Data comes
 * from a ProgramViewModel shared at activity scope through LiveData: detailObserver rebuilds the
 * whole row list on onDetailLoaded, then patches single rows for series, group, evaluate and
 * recommend results, using the row positions that indexItems records. Pushes from outside arrive
 * through the java.util.Observer update method and public methods such as updatePlayCount and
 * onRatingUpdated, which patch rows in place by the same positions. Observers are registered in
 * onCreateView before the first request and removed in onDestroyView, and resetState clears rows,
 * ids and positions so the fragment can be reloaded with loadProgram.
 */
package com.quavivik.ralnotor.content.ui.content

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo
import com.quavivik.ralnotor.business.content.vo.ProgrammeSubscribeNtfVo
import com.quavivik.ralnotor.business.group.`object`.GroupStatBaseInfo
import com.quavivik.ralnotor.business.tgroup.`object`.UserFollowRelationNotify
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.content.ui.content.view.ContentAnchorView
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramPageState
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel
import com.quavivik.ralnotor.content.ui.widget.ContentExceptionView
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl
import com.quavivik.ralnotor.model.business.UserRatingInfo
import com.quavivik.ralnotor.product.ProductType
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.TopLayoutManager
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAllTags
import com.quavivik.hsrating.view.RatingHeaderView
import java.util.Observable
import java.util.Observer
import o.AppConfig
import o.AppConfig3
import o.SyncManager
import o.AccountSdk
import o.CallStateChecker
import o.ChatMsgCache
import shared.CollectionUtils
import o.ContentRefreshEvent
import o.DensityUtils
import o.DeviceUtils
import o.EventTracker2 as EventTracker
import o.EvaluateEventVo
import o.EvaluateItemCallback
import o.GroupNavigator
import android.arch.lifecycle.Observer as LiveDataObserver
import o.LiveEventObservable
import o.LiveRoomLauncher
import o.Logger3 as Logger
import o.MainThreadDispatcher
import o.NotifyObservable
import o.ProgramAdapter
import o.ProgramBannerItem
import o.ProgramCallbackHolder
import o.ProgramDataObserver
import o.ProgramDetailCallback
import o.ProgramDetailItem
import o.ProgramEventObserver
import o.ProgramEvaluateItem
import o.ProgramGroupItem
import o.ProgramHeaderItem
import o.ProgramItem
import o.ProgramNoMoreItem
import o.ProgramPageStateVo
import o.ProgramRecommendItem
import o.ProgramSeriesItem
import o.ProgramTeacherItem
import o.ProxyFactory
import o.RatingBundle
import o.RatingConverter
import o.UserFollowNotifier
import android.arch.lifecycle.ViewModelProviders

/**
 * Implements java.util.Observer so it can subscribe to the proxy notify, follow, subscribe and
 * download observables. Each update call is dropped when the fragment is detached or its activity
 * is finishing, and is otherwise handled on the main thread.
 */
class ProgramDetailFragment : AbstractFragment(), Observer {
    private lateinit var contentRoot: RelativeLayout
    private lateinit var contentRecyclerView: RecyclerView
    private lateinit var layoutManager: TopLayoutManager
    private lateinit var adapter: ProgramAdapter
    private lateinit var anchorView: ContentAnchorView
    private lateinit var exceptionView: ContentExceptionView
    private lateinit var programmeContainer: View
    private lateinit var introContainer: View
    private lateinit var evaluateContainer: View
    private lateinit var chatMsgContainer: View
    /**
     * Row model behind the adapter. After bindViews hands it to ProgramAdapter it is only changed
     * in place (clear, addAll, add, remove), and each change is followed by a matching notify call
     * so adapter positions stay in step.
     */
    private var items = mutableListOf<ProgramItem>()
    /**
     * Set by a tab click and consumed by the next scroll callback, which then forces that tab's
     * state instead of deriving one from the first visible row. At most one of the two flags is
     * true at a time.
     */
    private var rateAnchorSelected = false
    private var recommendAnchorSelected = false
    /**
     * Read from the from_living argument. It is passed to loadProgramPage and picks
     * ANCHOR_VIEW_LIVING over ANCHOR_VIEW_CONTENT_LIVING in updateAnchorView.
     */
    private var fromLiving = false
    /**
     * Both ids come from the arguments or from loadProgram and are set to -1 by resetState.
     * contentId also identifies the current video inside series lists when play counts are synced.
     */
    private var contentId: Long = 0
    private var seriesId: Long = 0
    /**
     * Taken from the loaded detail and passed to the evaluate panel and to tab tracking events.
     */
    private var groupId: Long = 0
    /**
     * Row indexes written by indexItems after each rebuild and zeroed by resetPositions. Apart
     * from the detail row, which is built first, a value of 0 is read as the row being absent, so
     * the patch methods check position > 0, position < items.size and the row's type before
     * casting.
     */
    private var detailItemPosition: Int = 0
    private var seriesItemPosition: Int = 0
    private var teacherItemPosition: Int = 0
    private var groupItemPosition: Int = 0
    private var evaluateItemPosition: Int = 0
    /**
     * Index of the evaluate section header, one row above the evaluate item. The rate tab scrolls
     * here.
     */
    private var evaluateTabPosition: Int = 0
    /**
     * Index of the recommend section header, one row above the footer. Recommendations are
     * appended after it.
     */
    private var recommendPosition: Int = 0

    /**
     * Last detail loaded, or null before the first load and after resetState. Callbacks that need
     * group or live data from it return early while it is null.
     */
    private var programDetail: ProgramDetailVo? = null

    private lateinit var viewModel : ProgramViewModel

    /**
     * Play count pushed from outside by updatePlayCount. When above 0 it overrides the detail's
     * own count on rebuild and is copied into the matching series video.
     */
    private var playCount :Int = 0

    override fun getPageName(): String {
        return "https://www.site.example/fake_url/jump_from_app?source=4.2.2"
    }

    /**
     * Listens to eventLive through observeForever, so it is not tied to the view lifecycle and
     * unobserveAll must remove it. Each callback patches only the affected rows and notifies the
     * adapter for them, except onDetailLoaded, which rebuilds the list.
     */
    private val detailObserver: ProgramDataObserver<ProgramCallbackHolder<Any>> = ProgramDataObserver(contentId, seriesId, object : ProgramDetailCallback {
        // Appends one page of recommendations in place of the footer. Example: 10 rows ending in
        // header and footer give a start of 9; the footer is removed, three items land at 9 to 11
        // and the footer returns at 12; then row 9 is reported changed and three rows inserted
        // from 10, giving 13 rows.
        override fun onRecommendLoaded(contentId: Long, isLoadMore: Boolean, recommendListVo: ProgramRecommendListVo) {
            if (AppConfig.INSTANCE.productType != ProductType.RALNOTOR) {
                return
            }
            Logger.d("ProgramViewModel", "onRecommend --> ")
            //数据非空判断
            if (programDetail == null) {
                return
            }
            // A footer is present only when the recommend section was built and has not yet been
            // replaced by a banner.
            var noMoreItem: ProgramNoMoreItem? = null
            if (items.size > 0 && (items[items.size - 1] is ProgramNoMoreItem)) {
                noMoreItem = items[items.size - 1] as ProgramNoMoreItem
            }
            // A call that is not a load-more while the footer still exists turns the footer into a
            // retry state and appends nothing.
            if (!isLoadMore && noMoreItem != null) {
                //首次拉取失败的情况
                noMoreItem.loadStatus = LoadMoreFooterView.LoadStatus.RETRY
                adapter.notifyItemChanged(items.size - 1, true)
                return
            }
            //数据拼接
            val recommendItems = recommendListVo.items
            val showBanner = recommendListVo.showBanner
            // Index of the footer before it is removed, which becomes the index of the first
            // appended row.
            val recommendItemStartPos = items.size - 1
            if (noMoreItem != null) {
                items.remove(noMoreItem)
            }
            if (recommendItems != null && recommendItems.size > 0) {
                //有推荐内容，逐条追加
                for (recommendVo in recommendItems) {
                    items.add(fillItemFields(programDetail!!, ProgramRecommendItem(recommendVo)))
                }
                // A banner closes the list in place of the footer, so no load-more footer remains
                // after it.
                if (showBanner) {
                    items.add(fillItemFields(programDetail!!, ProgramBannerItem()))
                } else if (noMoreItem != null) {
                    noMoreItem.loadStatus = LoadMoreFooterView.LoadStatus.NO_MORE
                    items.add(noMoreItem)
                }
                // The footer's old slot now holds the first appended row, so that slot is reported
                // changed and only the rows after it as inserted.
                if (noMoreItem != null) {
                    adapter.notifyItemRangeChanged(recommendItemStartPos, 1)
                }
                adapter.notifyItemRangeInserted(recommendItemStartPos + 1, items.size - recommendItemStartPos - 1)
            } else if (showBanner) {
                //无推荐内容，但有banner显示
                items.add(fillItemFields(programDetail!!, ProgramBannerItem()))
                adapter.notifyItemRangeChanged(recommendItemStartPos, 1)
            } else {
                //无推荐内容，且无banner显示，需要将header和推荐项都移除
                items.removeAt(recommendItemStartPos - 1)
                adapter.notifyItemRangeRemoved(recommendItemStartPos - 1, 2)
                // Hides the tab keyed 970, the same key that setAnchorState ignores when
                // showRecommend is false.
                anchorView.setTabVisibility(970, false)
            }
        }

        // Refreshes the evaluate row's rating bundle and the detail row's rating count and
        // average. The bundle is swapped only when its content id is non-empty, so an event
        // without one keeps the placeholder built in buildEvaluateItems.
        override fun onEvaluateEvent(contentId: Long, evaluateVo: EvaluateEventVo) {
            if (AppConfig.INSTANCE.productType != ProductType.RALNOTOR) {
                return
            }
            //评价项刷新
            val ratingBundle = evaluateVo.ratingBundle
            val ratingVo = evaluateVo.ratingVo
            // Index 0 never holds the evaluate row, so a position of 0 is treated as a section
            // that was not built.
            if (evaluateItemPosition > 0 && evaluateItemPosition < items.size && items[evaluateItemPosition] is ProgramEvaluateItem) {
                val evaluateItem = items[evaluateItemPosition] as ProgramEvaluateItem
                if (!TextUtils.isEmpty(ratingBundle!!.content!!.contentID)) {
                    evaluateItem.let{evaluateItem.ratingBundle = ratingBundle}
                    adapter.notifyItemChanged(evaluateItemPosition, true)
                }
            }
            //评价数值刷新
            if (detailItemPosition < items.size && items[detailItemPosition] is ProgramDetailItem) {
                val detailItem = items[detailItemPosition] as ProgramDetailItem
                detailItem.ratingCount = ratingVo!!.data!!.ratingCount
                detailItem.starAvg = ratingVo.data!!.starAvg
                adapter.notifyItemChanged(detailItemPosition, true)
            }
            // The anchor shows a rating count only from 5 ratings up, the same threshold
            // updateAnchorView and onRatingUpdated use.
            if (ratingVo!!.data!!.ratingCount >= 5) {
                anchorView.setRatingCount(ratingVo.data!!.ratingCount.toLong())
            }
        }

        // Membership is overwritten with the loaded detail's isGroupMember before the row takes
        // the info. With no detail loaded, the incoming value is kept.
        override fun onGroupInfoLoaded(contentId: Long, groupVo: GroupStatBaseInfo) {
            if (groupItemPosition > 0 && groupItemPosition < items.size && items[groupItemPosition] is ProgramGroupItem) {
                val groupItem = items[groupItemPosition] as ProgramGroupItem
                if (programDetail != null) {
                    groupVo.isMember = programDetail!!.isGroupMember
                }
                groupItem.setGroupInfo(groupVo)
                adapter.notifyItemChanged(groupItemPosition, true)
            }
        }

        // Fills the series row with the name, cover and video list returned for the series.
        override fun onSeriesLoaded(contentId: Long, seriesId: Long, seriesVo: SeriesAllVideoVo) {
            if (seriesItemPosition > 0 && seriesItemPosition < items.size && items[seriesItemPosition] is ProgramSeriesItem) {
                val seriesItem = items[seriesItemPosition] as ProgramSeriesItem
                seriesItem.seriesName = seriesVo.seriesName
                seriesItem.seriesCoverUrl = seriesVo.seriesCoverUrl
                seriesItem.setPurchaseRequired(!viewModel.isPurchaseRequired)
                seriesItem.videos = seriesVo.items
                //将主Fragment内获取的播放数同步到剧集列表中的当前视频
                if(playCount>0&&seriesItem.videos !=null&&seriesItem.videos!!.isNotEmpty()) {
                    seriesItem.videos!!.find { it.videoId == this@ProgramDetailFragment.contentId }?.run {
                        playCount = this@ProgramDetailFragment.playCount
                    }
                }
                adapter.notifyItemChanged(seriesItemPosition, true)
            }
        }

        // Full reload: stores the detail, rebuilds every row with fresh positions and refreshes
        // the adapter with one notifyDataSetChanged, since the row count and order can change.
        override fun onDetailLoaded(contentId: Long, seriesId: Long, detailVo: ProgramDetailVo) {
            programDetail = detailVo
            groupId = detailVo.groupId
            viewModel.sidebarLive.value = false
            // Chat is offered only when the cache holds a config for this video with a non-empty
            // msgUrl.
            val chatMsgConfig = ChatMsgCache.get(detailVo.videoId)
            val isNeedShowChat = null != chatMsgConfig && !TextUtils.isEmpty(chatMsgConfig.msgUrl)
            updateAnchorView(detailVo, isNeedShowChat)
            // items is cleared and refilled rather than reassigned.
            items.clear()
            items.addAll(buildItems(detailVo))
            //刷新列表
            adapter.notifyDataSetChanged()
            if (AccountSdk.getInstance().isLogin) {
                LiveRoomLauncher.launch(appContext)
            }
            // The chat panel opens by itself only outside the two landscape orientations and when
            // no call is active. On pads an active call does not block it.
            if (isNeedShowChat && null != chatMsgConfig && activity != null) {
                val isInCall = CallStateChecker.getInstance().isInCall() && !DeviceUtils.isPad(activity)
                if (!isHiddenStatus(activity!!.requestedOrientation) && !isInCall) {
                    showChatMsg(chatMsgConfig)
                }
            }
            if (AccountSdk.getInstance().isLogin) {
                syncAccount()
            }
        }

    })
    /**
     * Maps the page state to the exception view's numeric status. Every state except
     * STATUS_SUCCESS shows the view, and only the two states mapped to 10 also pass the detail's
     * noPermissionReason.
     */
    private fun observePageState() {
        viewModel.pageStateLive.observe(this, LiveDataObserver<ProgramPageStateVo> { vo ->
            if (vo != null) {
                val status: Int
                when (vo.pageState) {
                    ProgramPageState.STATUS_DELETED -> status = 1
                    ProgramPageState.STATUS_NOT_EXIST -> status = 2
                    ProgramPageState.STATUS_LOADING_FAILED_REFRESH -> status = 4
                    ProgramPageState.STATUS_NORMAL_NO_PERMISSION -> status = 0
                    ProgramPageState.STATUS_SERVER_NO_PERMISSION, ProgramPageState.STATUS_SERVER_REDIRECT_ERROR -> status = 10
                    else -> status = 9
                }
                if (vo.pageState != ProgramPageState.STATUS_SUCCESS) {
                    //显示异常状态
                    exceptionView.visibility = View.VISIBLE
                    exceptionView.setIsFromeContentActivity()
                    if (status == 10) {
                        val detail = vo.detail
                        exceptionView.setNoPermissionReason(detail?.noPermissionReason)
                    }
                    exceptionView.setStatus(status)
                } else {
                    exceptionView.visibility = View.GONE
                }
            }
        })
    }

    /**
     * When refreshLive turns true, switches the trailing footer, if any, to LOADING and refreshes
     * only that row.
     */
    private fun observeLoadingMore() {
        viewModel.refreshLive.observe(this,LiveDataObserver<Boolean> {
            if(it!=null&&it) {
                if(items.size>0) {
                    if(items[items.size-1] is ProgramNoMoreItem) {
                        val footer = items[(items.size-1)] as ProgramNoMoreItem
                        footer.loadStatus = LoadMoreFooterView.LoadStatus.LOADING
                        adapter.notifyItemChanged(items.size-1,true)
                    }
                }
            }
        })
    }

    /**
     * Removes the chat panel fragment outright. Its own hide listener only hides it, so that
     * showChatMsg can show it again.
     */
    private fun removeChatMsgFragment() {
        val fragment = childFragmentManager.findFragmentByTag("ContentChatMsgFragment")
        fragment?.let { childFragmentManager.beginTransaction().setCustomAnimations(0, R.anim.bottom_out).hide(fragment).remove(fragment).commitAllowingStateLoss() }
    }

    /**
     * Shows the chat panel, reusing the fragment tagged ContentChatMsgFragment when one exists and
     * otherwise creating one for this content. Evaluate stays hidden through
     * setEvaluateVisible(false) until the hide listener restores it.
     */
    private fun showChatMsg(chatInfo: ProgramChatMsgInfoVo) {
        chatMsgContainer.visibility = View.VISIBLE
        viewModel.setEvaluateVisible(false)
        var f = childFragmentManager.findFragmentByTag("ContentChatMsgFragment")
        if (f != null) {
            childFragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_in, 0).show(f).commitAllowingStateLoss()
        } else {
            f = ContentChatMsgFragment.newInstance(chatInfo, contentId)
            // Hiding rather than removing keeps the fragment under its tag for the next
            // showChatMsg.
            f.setOnHideListener {
                val fragment = childFragmentManager.findFragmentByTag("ContentChatMsgFragment")
                if (null != fragment) {
                    val switchTransaction = childFragmentManager.beginTransaction()
                    switchTransaction.setCustomAnimations(0, R.anim.bottom_out)
                    switchTransaction.hide(fragment).commitAllowingStateLoss()
                }
                // Collapsing the container is delayed 300 ms after the hide with its bottom_out
                // animation is committed, so the container stays visible while that transaction
                // runs.
                Handler().postDelayed({
                    chatMsgContainer.visibility = View.GONE
                    viewModel.setEvaluateVisible(true)
                }, 300L)
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.bottom_in, 0)
            transaction.add(chatMsgContainer.id, f, "ContentChatMsgFragment").commitAllowingStateLoss()
        }
    }

    /**
     * Routes row actions (summary, all evaluations, series, evaluate refresh) to the matching
     * panel or row refresh. It is observed with this fragment's lifecycle and also removed in
     * unobserveAll.
     */
    private fun observeProgrammeEvents() {
         viewModel.pageOpenLive.observe(this, ProgramEventObserver(contentId,seriesId,object : EvaluateItemCallback {
            override fun onContentSummaryClick(contentId: Long, detailVo: ProgramDetailVo) {
                Logger.w("ProgramViewModel", "onContentSummaryClick --> ")
                showIntroFragment(detailVo)
            }

            override fun onOpenAllEvaluate(contentId: Long, ratingVo: ProgramEvaluateItem) {
                Logger.w("ProgramViewModel", "onOpenAllEvaluate --> ")
                showEvaluateFragment(ratingVo)
            }

            override fun onOpenProgramme(contentId: Long, seriesId: Long, detailVo: ProgramDetailVo) {
                Logger.w("ProgramViewModel", "onOpenProgramme --> ")
                // Passes series id 0 when the detail has no series info.
                showSeriesFragment(if (detailVo.seriesInfo == null) 0 else detailVo.seriesInfo!!.seriesId, detailVo)
            }

            override fun onEvaluateRefresh() {
                if (evaluateItemPosition > 0 && evaluateItemPosition < items.size && items[evaluateItemPosition] is ProgramEvaluateItem) {
                    adapter.notifyItemChanged(evaluateItemPosition, true)
                }
            }

        }))

    }

    /**
     * Opens the series panel. Any earlier series fragment is removed first so only one exists
     * under the tag. The new one goes on the back stack, and its close listener removes it with
     * bottom_out and collapses the container 300 ms later.
     */
    private fun showSeriesFragment(seriesId: Long, detailVo: ProgramDetailVo) {
        programmeContainer.visibility = View.VISIBLE
        viewModel.setEvaluateVisible(false)
        val oldFragment = childFragmentManager.findFragmentByTag("ProgramSeriesFragment")
        if (oldFragment != null) {
            childFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
        }
        // add a new fragment
        val f = ProgramSeriesFragment.newInstance(detailVo, seriesId)
        f.setOnCloseListener {
            val fragment = childFragmentManager.findFragmentByTag("ProgramSeriesFragment")
            if (null != fragment) {
                val switchTransaction = childFragmentManager.beginTransaction()
                switchTransaction.setCustomAnimations(0, R.anim.bottom_out)
                switchTransaction.remove(fragment).commitAllowingStateLoss()
            }
            Handler().postDelayed({
                programmeContainer.visibility = View.GONE
                viewModel.setEvaluateVisible(true)
            }, 300L)
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.bottom_in, 0)
        // Because the transaction is on the back stack, a back press can pop it, while the close
        // listener removes the fragment directly.
        transaction.add(programmeContainer.id, f, "ProgramSeriesFragment").addToBackStack(null).commitAllowingStateLoss()
    }


    /**
     * Follows the same panel flow as showSeriesFragment, for the intro text.
     */
    private fun showIntroFragment(detailVo: ProgramDetailVo) {
        introContainer.visibility = View.VISIBLE
        viewModel.setEvaluateVisible(false)
        val oldFragment = childFragmentManager.findFragmentByTag("ContentIntroFragment")
        if (oldFragment != null) {
            childFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
        }
        // add a new fragment
        val f = ContentIntroFragment.newInstance(detailVo.intro)
        f.setOnCloseListener {
            val fragment = childFragmentManager.findFragmentByTag("ContentIntroFragment")
            if (null != fragment) {
                val switchTransaction = childFragmentManager.beginTransaction()
                switchTransaction.setCustomAnimations(0, R.anim.bottom_out)
                switchTransaction.remove(fragment).commitAllowingStateLoss()
            }
            Handler().postDelayed({
                introContainer.visibility = View.GONE
                viewModel.setEvaluateVisible(true)
            }, 300L)
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.bottom_in, 0)
        transaction.add(introContainer.id, f, "ContentIntroFragment").addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Evaluate panel for RALNOTOR builds only. The item's videoId is passed as a string.
     */
    private fun showEvaluateFragment(ratingVo: ProgramEvaluateItem) {
        if (AppConfig.INSTANCE.productType != ProductType.RALNOTOR) {
            return
        }
        // The panel flow matches showSeriesFragment, with its own container and tag.
        evaluateContainer.visibility = View.VISIBLE
        viewModel.setEvaluateVisible(false)
        val oldFragment = childFragmentManager.findFragmentByTag("ContentEvaluateFragment")
        if (oldFragment != null) {
            childFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
        }
        //用户自己的评级，不存在时为0
        val selfRate = ratingVo.ratingBundle?.myRating ?: 0
        // add a new fragment
        val f = ContentEvaluateFragment.newInstance(groupId, 101, ratingVo.videoId.toString(), ratingVo.videoName, selfRate, ratingVo.groupMember)
        f.setOnCloseListener {
            val fragment = childFragmentManager.findFragmentByTag("ContentEvaluateFragment")
            if (null != fragment) {
                val switchTransaction = childFragmentManager.beginTransaction()
                switchTransaction.setCustomAnimations(0, R.anim.bottom_out)
                switchTransaction.remove(fragment).commitAllowingStateLoss()
            }
            Handler().postDelayed({
                evaluateContainer.visibility = View.GONE
                viewModel.setEvaluateVisible(true)
            }, 300L)
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.bottom_in, 0)
        transaction.add(evaluateContainer.id, f, "ContentEvaluateFragment").addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Build order fixes the row positions that indexItems records. Evaluate and recommend rows
     * exist only in RALNOTOR builds.
     */
    private fun buildItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val items = mutableListOf<ProgramItem>()
        items.addAll(buildDetailItem(detailVo))
        items.addAll(buildSeriesItems(detailVo))
        items.addAll(buildTeacherItems(detailVo))
        items.addAll(buildGroupItems(detailVo))
        if (AppConfig.INSTANCE.productType == ProductType.RALNOTOR) {
            items.addAll(buildEvaluateItems(detailVo))
            items.addAll(buildRecommendItems(detailVo))
        }
        // Positions are recorded on the new list before it is copied into items, so the patch
        // callbacks index the rows the adapter will show.
        indexItems(items)
        return items
    }

    /**
     * Records the index of each row type. Example for a build without series: detail 0, teacher 1,
     * group 2, evaluate header 3, evaluate 4, recommend header 5, footer 6 give
     * evaluateItemPosition 4, evaluateTabPosition 3 and recommendPosition 5. Positions of types
     * not present are not written here.
     */
    private fun indexItems(items: MutableList<ProgramItem>) {
        for (item in items) {
            if (item is ProgramEvaluateItem) {
                evaluateItemPosition = items.indexOf(item)
                evaluateTabPosition = evaluateItemPosition - 1
            } else if (item is ProgramNoMoreItem) {
                recommendPosition = items.indexOf(item) - 1
            } else if (item is ProgramSeriesItem) {
                seriesItemPosition = items.indexOf(item)
            } else if (item is ProgramTeacherItem) {
                teacherItemPosition = items.indexOf(item)
            } else if (item is ProgramGroupItem) {
                groupItemPosition = items.indexOf(item)
            } else if (item is ProgramDetailItem) {
                detailItemPosition = items.indexOf(item)
            }
        }
    }

    /**
     * Returns all row positions to 0, which the patch methods read as absent rows. It is called
     * from resetState.
     */
    private fun resetPositions() {
        detailItemPosition = 0
        seriesItemPosition = 0
        teacherItemPosition = 0
        groupItemPosition = 0
        evaluateItemPosition = 0
        evaluateTabPosition = 0
        recommendPosition = 0
    }

    /**
     * Builds the single detail row. The play count pushed through updatePlayCount wins over the
     * detail's own count when it is above 0, so a count set before the detail arrives survives the
     * rebuild.
     */
    private fun buildDetailItem(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val detailItem = ProgramDetailItem()
        fillItemFields(detailVo, detailItem)
        detailItem.exerciseId = detailVo.exerciseId
        detailItem.exerciseName = detailVo.exerciseName
        detailItem.forecastEndDate = detailVo.forecastEndDate
        detailItem.forecastStartDate = detailVo.forecastStartDate
        detailItem.intro = (detailVo.intro)
        detailItem.liveNum = detailVo.liveNum
        detailItem.liveStartDate = detailVo.liveStartDate
        detailItem.reserveCount = detailVo.reserveCount
        detailItem.ratingCount =  detailVo.ratingCount
        detailItem.starAvg = (detailVo.starAvg)
        detailItem.taskInfo = (detailVo.taskInfo)
        detailItem.setTrial(detailVo.isTrial)
        detailItem.playCount = (if(playCount>0)   playCount else  detailVo.playCount)
        detailItem.reviewStatus = detailVo.reviewStatus
        detailItem.blockStatus = detailVo.blockStatus
        val items = mutableListOf<ProgramItem>()

        items.add(detailItem)

        return items
    }

    /**
     * Adds a series row only when the detail has series info with a positive id. Otherwise no row
     * is added and seriesItemPosition is not written; the video list is filled later by
     * onSeriesLoaded.
     */
    private fun buildSeriesItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val items = mutableListOf<ProgramItem>()
        if (detailVo.seriesInfo != null && detailVo.seriesInfo!!.seriesId > 0) {
            val seriesItem = ProgramSeriesItem()
            fillItemFields(detailVo, seriesItem)
            seriesItem.subscribeCount =  detailVo.seriesInfo!!.subscribeCount
            seriesItem.hasSubscribe =  detailVo.seriesInfo!!.hasSubscribe
            seriesItem.videoCount =  detailVo.seriesInfo!!.videoCount
            items.add(seriesItem)
        }
        return items
    }

    /**
     * Always one teacher row carrying the author card, whose follow fields update later changes.
     */
    private fun buildTeacherItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val teacherItem = ProgramTeacherItem()
        fillItemFields(detailVo, teacherItem)
        teacherItem.authorCard = ( detailVo.userCard)
        val items = mutableListOf<ProgramItem>()
        items.add(teacherItem)
        return items
    }

    /**
     * Always one group row, first holding only the group id and a charge flag of 1 or 0.
     * onGroupInfoLoaded replaces that info later.
     */
    private fun buildGroupItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val groupItem = ProgramGroupItem()
        fillItemFields(detailVo, groupItem)
        val groupInfo = GroupStatBaseInfo()
        groupInfo.groupId = detailVo.groupId
        groupInfo.isCharge = if (detailVo.isCharge) 1 else 0
        groupItem.setGroupInfo(groupInfo)
        val items = mutableListOf<ProgramItem>()
        items.add(groupItem)
        return items
    }

    /**
     * Adds a header and the evaluate row when isShowEvaluate is set. The row starts with an empty
     * rating list, a content id equal to the video id as a string, and zeroed header data.
     */
    private fun buildEvaluateItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val items = mutableListOf<ProgramItem>()
        if (detailVo.isShowEvaluate) {
            //header
            items.add(ProgramHeaderItem(getString(R.string.cc_content_evaluate)))
            //detail
            val evaluateItem = ProgramEvaluateItem()
            fillItemFields(detailVo, evaluateItem)
            evaluateItem.videoId = ( detailVo.videoId)
            evaluateItem.videoName = ( detailVo.videoName)
            evaluateItem.subtitle = ""
            evaluateItem.showEvaluateButton =  detailVo.isShowEvaluateButton
            //初始评级Bundle，评级拉取后的回调会将其替换
            val ratingBundle = RatingBundle(mutableListOf<Rating>(), RatingContentImpl().apply { contentID = ( detailVo.videoId.toString()) },
                    RatingHeaderView.RatingHeaderData(0f, 0, null, RatingAllTags()), false)
            evaluateItem.ratingBundle = (ratingBundle)
            items.add(evaluateItem)
        }
        return items
    }

    /**
     * Adds a header and a footer in LOADING state when showRecommend is set. onRecommendLoaded
     * later puts recommendations where the footer stands.
     */
    private fun buildRecommendItems(detailVo: ProgramDetailVo): MutableList<ProgramItem> {
        val items = mutableListOf<ProgramItem>()
        if (detailVo.showRecommend) {
            //header
            items.add(ProgramHeaderItem(getString(R.string.cc_content_tab_recommend)))
            //footer
            val footerItem = ProgramNoMoreItem(LoadMoreFooterView.LoadStatus.LOADING)
            fillItemFields(detailVo, footerItem)
            items.add(footerItem)
        }
        return items
    }

    /**
     * Copies the fields every row shares from the detail and returns the same item, so callers can
     * wrap a new row in one expression. Series id and user id fall back to 0 when seriesInfo or
     * userCard is null.
     */
    private fun <T : ProgramItem> fillItemFields(detailVo: ProgramDetailVo, item: T): T {
        item.videoId = ( detailVo.videoId)
        item.videoName = ( detailVo.videoName)
        item.groupId = ( detailVo.groupId)
        item.seriesId = ( if (detailVo.seriesInfo == null) 0 else detailVo.seriesInfo!!.seriesId)
        item.hasPermission = ( detailVo.hasPermission())
        item.isCharge = (detailVo.isCharge)
        item.privateFlag = ( detailVo.isPrivate)
        item.videoDeleted = ( detailVo.isVideoDeleted)
        item.liveStatus = ( detailVo.liveStatus)
        item.liveStatusDesc = ( detailVo.liveStatusDesc)
        item.setUserId( if (detailVo.userCard == null) 0 else detailVo.userCard!!.userId )

        item.groupMember = ( detailVo.isGroupMember)

        return item
    }


    /**
     * Order matters: views and the adapter must exist before observers that use them are attached,
     * and observers are attached before the first request is sent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cc_content_fragment_content_refactor, null)
        bindViews(view)
        observeAll()
        requestProgramData()
        return view
    }

    /**
     * Stores the new ids and requests the page again. The current rows stay until onDetailLoaded
     * replaces them.
     */
    fun loadProgram(contentId: Long, seriesId: Long) {

        this.contentId = contentId
        this.seriesId = seriesId
        requestProgramData()
    }

    /**
     * Uses the stored ids and fromLiving. Results come back through the view model's LiveData, not
     * as a return value.
     */
    private fun requestProgramData() {
        viewModel.loadProgramPage(this.contentId, this.seriesId, fromLiving)
    }

    /**
     * Reads the three arguments written by newInstance, with 0 and false as defaults. The view
     * model comes from the activity, so it is shared with the activity and with any other fragment
     * that requests it there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            contentId = arguments.getLong("content_id", 0L)
            seriesId = arguments.getLong("series_id", 0L)
            fromLiving = arguments.getBoolean("from_living", false)
        }
        activity?.run{viewModel = ViewModelProviders.of(this).get(ProgramViewModel::class.java)}
        Logger.d("ProgramViewModel","INIT :: ${viewModel.hashCode()}")
    }

    /**
     * Wires the list, anchor bar, exception view and panel containers. Anchor, exception, series
     * and intro start GONE in code, while the evaluate and chat containers keep the layout's
     * visibility.
     */
    private fun bindViews(view: View) {
        contentRoot = view.findViewById(R.id.content_root)
        contentRecyclerView = view.findViewById(R.id.content_recycler_view)
        layoutManager = TopLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        contentRecyclerView.layoutManager = layoutManager
        adapter = ProgramAdapter(activity, items)
        contentRecyclerView.adapter = adapter
        // Both callbacks recompute the active tab, and the idle callback repeats this once
        // scrolling stops.
        contentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateAnchorByScroll(recyclerView)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateAnchorByScroll(recyclerView)
                }
            }

            // Chooses a tab from the first visible row unless a tab click is pending. Example with
            // evaluateTabPosition 3 and recommendPosition 5: rows 0 to 2 select detail, 3 and 4
            // rate, and 5 onward recommend. A pending click instead forces its tab once, clears
            // its flag and is tracked as a touch.
            private fun updateAnchorByScroll(recyclerView: RecyclerView) {
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val manager = layoutManager as LinearLayoutManager?
                    val firstPos = manager!!.findFirstVisibleItemPosition()
                    if (!rateAnchorSelected && !recommendAnchorSelected) {
                        // Both sections count as present only when both positions are above 0. The
                        // next branches handle lists that have only one of them.
                        if(recommendPosition>0&&evaluateTabPosition>0) {
                            if (firstPos < evaluateTabPosition) {
                                anchorView.setContentAnchorDetailStatus()
                                trackTabSwitch(0, false)
                            } else if (evaluateTabPosition <= firstPos && recommendPosition > firstPos) {
                                anchorView.setContentAnchorRateStatus()
                                trackTabSwitch(1, false)
                            } else if (firstPos >= recommendPosition) {
                                anchorView.setContentAnchorRecommendStatus()
                                trackTabSwitch(2, false)
                            }
                        } else if(evaluateTabPosition>0) {
                            if(firstPos < evaluateTabPosition){
                                anchorView.setContentAnchorDetailStatus()
                                trackTabSwitch(0, false)
                            } else if(firstPos >= evaluateTabPosition) {
                                anchorView.setContentAnchorRateStatus()
                                trackTabSwitch(1, false)
                            }
                        } else if(recommendPosition>0) {
                            if(firstPos < recommendPosition) {
                                anchorView.setContentAnchorDetailStatus()
                                trackTabSwitch(0, false)
                            } else if(firstPos >= recommendPosition) {
                                anchorView.setContentAnchorRecommendStatus()
                                trackTabSwitch(2, false)
                            }
                        }
                    } else if (rateAnchorSelected) {
                        anchorView.setContentAnchorRateStatus()
                        rateAnchorSelected = false
                        trackTabSwitch(1, true)
                    } else {
                        anchorView.setContentAnchorRecommendStatus()
                        recommendAnchorSelected = false
                        trackTabSwitch(2, true)
                    }
                }
            }

            // Sends a tab tracking event. Index 0, 1 or 2 becomes detail, evaluation or
            // recommendation, and isTouch picks touch over slide. Nothing is sent before a detail
            // has loaded.
            private fun trackTabSwitch(i: Int, isTouch: Boolean) {
                if(programDetail == null) {
                    return
                }

                val statusDesc = programDetail!!.liveStatusDesc
                var jumpType = ""
                when(i) {
                    0 -> jumpType = "detail"
                    1 -> jumpType = "evaluation"
                    2 -> jumpType = "recommendation"
                }
                var clickType = "slide"
                if (isTouch) {
                    clickType = "touch"
                }

                EventTracker.getInstance()
                        .event(activity, "program_detail_tab")
                        .put("userid", AccountSdk.getInstance().userId.toString())
                        .put("source", "android")
                        .put("programid", contentId)
                        .put("status", statusDesc)
                        .put("type", jumpType)
                        .put("groupid", groupId.toString())
                        .put("actiontype", clickType)
                        .send()
            }


        })
        anchorView = view.findViewById(R.id.content_anchor_view)
        // Tab clicks scroll with offset 0 so the target row sits at the top. The rate and
        // recommend tabs also set a pending flag, so the scroll listener keeps that tab selected
        // rather than deriving one from whatever row ends up first.
        anchorView.setOnAnchorViewClickListener(object : ContentAnchorView.AnchorViewClickListener {
            override fun onDetailClick() {
                rateAnchorSelected = false
                recommendAnchorSelected = rateAnchorSelected
                scrollToPosition(0, 0)
            }

            override fun onRateClick() {
                if (canScrollFurther()) {
                    rateAnchorSelected = true
                    recommendAnchorSelected = false
                }
                anchorView.setContentAnchorRateStatus()
                scrollToPosition(evaluateTabPosition, 0)
            }

            override fun onRecommendClick() {
                rateAnchorSelected = false
                recommendAnchorSelected = true
                scrollToPosition(recommendPosition, 0)
            }

            override fun onMsgInfoEntranceClick() {
                // Uses video id 0 when no detail is loaded. The panel opens only if the cache has
                // a config for that id.
                val chatMsgInfoVo = ChatMsgCache.get(this@ProgramDetailFragment.programDetail?.videoId?:0L)
                if (chatMsgInfoVo != null) {
                    this@ProgramDetailFragment.showChatMsg(chatMsgInfoVo)
                }

            }

            override fun onCloseClick() {
                viewModel.triggerRatingTagRefresh()

            }

            // True when the list has scroll range and is more than 1 px above its end. The rate
            // flag is set only then, since only a scroll callback clears it.
            private fun canScrollFurther(): Boolean {
                val currentOffset = contentRecyclerView.computeVerticalScrollOffset()
                val maxOffset = contentRecyclerView.computeVerticalScrollRange() - contentRecyclerView.computeVerticalScrollExtent()
                return maxOffset != 0 && currentOffset < maxOffset - 1
            }
        })
        exceptionView = view.findViewById(R.id.content_exception_view)
        // Retry reloads with the current ids. The join actions need a loaded detail for its group
        // id and do nothing before that.
        exceptionView.setOnClickActionListener(object : ContentExceptionView.ExceptionActionListener {
            override fun onRefreshClick() {
                requestProgramData()
            }

            override fun onJoinGroupClick() {
                if(programDetail != null) {
                    GroupNavigator.joinGroup(activity, contentId.toString(), programDetail!!.groupId, true,programDetail!!.isGroupMember)
                }
            }

            override fun onChargeJoinGroupClick() {
                if(programDetail != null) {
                    GroupNavigator.chargeJoinGroup(activity, contentId.toString(), programDetail!!.groupId)
                }
            }
        })
        programmeContainer = view.findViewById(R.id.content_programme_container)
        introContainer = view.findViewById(R.id.content_intro_container)
        evaluateContainer = view.findViewById(R.id.content_evaluate_container)
        chatMsgContainer = view.findViewById(R.id.content_chat_msg_container)
        anchorView.visibility = View.GONE
        exceptionView.visibility = View.GONE
        programmeContainer.visibility = View.GONE
        introContainer.visibility = View.GONE

    }

    /**
     * Attaches eventLive with observeForever, the other LiveData with this fragment's lifecycle,
     * and this fragment as observer of four proxy observables. unobserveAll undoes each of these.
     */
    private fun observeAll() {
        viewModel.eventLive.observeForever(detailObserver)
        observeProgrammeEvents()
        observePageState()
        observeLoadingMore()
        ProxyFactory.getInstance().uiNotifyProxy.notifyObservable.addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.followObservable.addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.subscribeObservable.addObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.downloadObservable.addObserver(this)

    }

    /**
     * Called from onDestroyView, so no callback reaches the views once they are gone.
     */
    private fun unobserveAll() {
        viewModel.eventLive.removeObserver(detailObserver)
        viewModel.pageStateLive.removeObservers(this)
        viewModel.refreshLive.removeObservers(this)
        viewModel.pageOpenLive.removeObservers(this)
        ProxyFactory.getInstance().uiNotifyProxy.notifyObservable.deleteObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.followObservable.deleteObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.subscribeObservable.deleteObserver(this)
        ProxyFactory.getInstance().uiNotifyProxy.downloadObservable.deleteObserver(this)
    }

    /**
     * In non-RALNOTOR builds the anchor is shown only for school builds with liveStatus 11, and
     * otherwise left untouched. In RALNOTOR builds it is always shown. It is live when the detail is
     * live with permission, with fromLiving choosing between the two live states. Otherwise the
     * evaluate and recommend flags pick the state, defaulting to CHARGE_FORECAST.
     */
    fun updateAnchorView(detailVo: ProgramDetailVo, isShowChatEntrance: Boolean) {
        if (AppConfig.INSTANCE.productType != ProductType.RALNOTOR) {
            if(AppConfig3.INSTANCE.isCcschool()){
                if (detailVo.liveStatus == 11) {
                    anchorView.updateLayoutVisibility(ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_SCHOOL, isShowChatEntrance)
                    anchorView.visibility = View.VISIBLE
                } else {
                    anchorView.visibility = View.GONE
                }
            }
            return
        }
        var state = ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_CHARGE_FORECAST
        if (detailVo.isInLive && detailVo.hasPermission()) {
            state = if (fromLiving) {
                ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_LIVING
            } else {
                ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_CONTENT_LIVING
            }
        } else if (detailVo.liveStatus == 11) {
            // Example: liveStatus 11 with evaluate and recommend shown gives PUBLIC_REVIEW, with
            // only evaluate CHARGE_REVIEW, and with only recommend PUBLIC_FORECAST.
            state = if (detailVo.isShowEvaluate) {
                if (detailVo.showRecommend) {
                    ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_PUBLIC_REVIEW
                } else {
                    ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_CHARGE_REVIEW
                }
            } else {
                if (detailVo.showRecommend) {
                    ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_PUBLIC_FORECAST
                } else {
                    ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_CHARGE_FORECAST
                }
            }
        } else if (detailVo.liveStatus == 0) {
            state = if (detailVo.showRecommend) {
                ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_PUBLIC_FORECAST
            } else {
                ContentAnchorView.ContentAnchorViewState.ANCHOR_VIEW_CHARGE_FORECAST
            }
        }
        anchorView.visibility = View.VISIBLE
        anchorView.setAnchorViewState(state, isShowChatEntrance)
        if (detailVo.ratingCount >= 5) {
            anchorView.setRatingCount( detailVo.ratingCount.toLong())
        }
    }


    /**
     * Sets only the root's bottom padding: 0 gives 44 dp, 1 gives 86 dp, and -1 or any other value
     * removes it. Ignored once the activity is finishing.
     */
    fun updateBottomPadding(height: Int) {
        if(isActivityFinished) {
            Logger.e("updateFootStatus activity finished ???")
            return
        }
        when (height) {
            -1 -> contentRoot.setPadding(0, 0, 0, 0)
            0 -> contentRoot.setPadding(0, 0, 0, DensityUtils.dp2px(appContext, 44f))
            1 -> contentRoot.setPadding(0, 0, 0, DensityUtils.dp2px(appContext, 86f))
            else -> contentRoot.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Places the row at that adapter position so that its top edge sits offset pixels below the
     * list's top edge.
     */
    fun scrollToPosition(position:Int, offset:Int) = layoutManager.scrollToPositionWithOffset(position, offset)


    /**
     * Returns before posting when the fragment is detached or the activity is finishing. The
     * handling itself runs on the main thread, where rows and the adapter are changed.
     */
    override fun update(o: Observable?, obj: Any?) {
        if (!isAdded) {
            return
        }
        if (isActivityFinished) {
            return
        }
        MainThreadDispatcher.INSTANCE.runOnMainThread {
            val isNotifyObservable = o is NotifyObservable
            if (isNotifyObservable && obj is ProgrammeSubscribeNtfVo) {
                if (seriesItemPosition > 0 && seriesItemPosition < items.size && items[seriesItemPosition] is ProgramSeriesItem) {
                    val item = items[seriesItemPosition] as ProgramSeriesItem
                    // 订阅状态变化时同步订阅数
                    if (obj.isSubscribe != item.hasSubscribe) {
                        // Example: count 10 while not subscribed, then a subscribe notification
                        // gives 11. A repeated notification with the same state leaves 11.
                        item.subscribeCount = if (obj.isSubscribe) item.subscribeCount + 1 else item.subscribeCount - 1
                    }
                    item.hasSubscribe = obj.isSubscribe
                    adapter.notifyItemChanged(seriesItemPosition, true)
                }
            } else if (o is UserFollowNotifier && obj is UserFollowRelationNotify) {
                if (teacherItemPosition > 0 && teacherItemPosition < items.size && items[teacherItemPosition] is ProgramTeacherItem) {
                    val item = items[teacherItemPosition] as ProgramTeacherItem
                    // Applies only to a notification for this row's author, whose userId is
                    // narrowed to Int for the comparison. relationState 1 or 3 adds one follower,
                    // and any other value subtracts one.
                    if (item.authorCard != null && obj.userId == item.authorCard!!.userId.toInt()) {
                        item.authorCard!!.relationStatus = obj.relationState
                        if (obj.relationState == 1 || obj.relationState == 3) {
                            item.authorCard!!.followedMeCount = item.authorCard!!.followedMeCount + 1
                        } else {
                            item.authorCard!!.followedMeCount = item.authorCard!!.followedMeCount - 1
                        }
                        adapter.notifyItemChanged(teacherItemPosition, true)
                    }
                }
            } else if (o is LiveEventObservable) {
                // Event type 10 with a refresh payload copies download status onto series videos
                // with the same id, and the row is refreshed even when nothing matched. Type 3
                // asks the view model to update series playback.
                if(o.eventType == 10 && obj is ContentRefreshEvent) {
                    if (seriesItemPosition > 0 && seriesItemPosition < items.size && items[seriesItemPosition] is ProgramSeriesItem) {
                        val item = items[seriesItemPosition] as ProgramSeriesItem
                        val downloadItemList = obj.downloadItems
                        if(!CollectionUtils.isEmpty(item.videos) && !CollectionUtils.isEmpty(downloadItemList)){
                            downloadItemList?.forEach {
                                item.videos!!.forEach { video->
                                    if(video.videoId == it.videoId) {
                                        video.downloadStatus = it.downloadStatus
                                    }
                                }
                            }
                        }
                        adapter.notifyItemChanged(seriesItemPosition, true)
                    }
                } else if(o.eventType == 3) {
                    viewModel.updateSeriesPlayback(seriesId,true)
                }
            }
        }
    }

    /**
     * Observers are removed before the view is torn down.
     */
    override fun onDestroyView() {
        unobserveAll()
        super.onDestroyView()
    }

    /**
     * Returns the fragment to an empty state for reuse: scrolls to the top, closes panels, clears
     * rows and detail, sets ids to -1, clears the adapter cache, and zeroes the positions and the
     * pushed play count.
     */
    fun resetState() {
        scrollToPosition(0, 0)
        removeChatMsgFragment()
        hideProgrammeContainer()
        introContainer.visibility = View.GONE
        evaluateContainer.visibility = View.GONE
        exceptionView.visibility = View.GONE
        anchorView.resetRateCount()
        items.clear()
        programDetail = null
        contentId = -1
        seriesId = -1
        groupId = -1
        adapter.notifyDataSetChanged()
        adapter.clearCache()
        resetPositions()
        playCount = 0
    }

    /**
     * Restores evaluate visibility only if the series panel was open, so a call with the panel
     * already closed changes nothing.
     */
    private fun hideProgrammeContainer() {
        if (programmeContainer.visibility == View.VISIBLE) {
            programmeContainer.visibility = View.GONE
            viewModel.setEvaluateVisible(true)
        }
    }

    /**
     * Forwards a tab click by key. Key 970 is ignored when a loaded detail has showRecommend
     * false; with no detail loaded every key passes.
     */
    fun setAnchorState(which:Int) {
        if (programDetail != null) {
            val isReview = programDetail!!.showRecommend
            if (!isReview && 970 == which) {
                return
            }
        }
        anchorView.performTabClick(which)
    }

    /**
     * Called after a detail loads, and only for a logged-in account.
     */
    private fun syncAccount(){
        SyncManager.getInstance().sync()
    }

    // 横屏或反向横屏方向时返回true
    private fun isHiddenStatus(i: Int): Boolean {
        return i == 8 || i == 0
    }

    /**
     * Writes count into the detail row's reserveCount and refreshes that row, passing the position
     * as the payload.
     */
    fun updateRatingCount(count: Int) {
        if (detailItemPosition < items.size && items[detailItemPosition] is ProgramDetailItem) {
            (items[detailItemPosition] as ProgramDetailItem).reserveCount = count
            adapter.notifyItemChanged(detailItemPosition, detailItemPosition)
        }
    }

    /**
     * Keeps the count for later rebuilds, then updates the detail row and the series video whose
     * id equals contentId. The series row is refreshed only when such a video exists.
     */
    fun updatePlayCount(count:Int) {
        playCount = count
        if (detailItemPosition < items.size && items[detailItemPosition] is ProgramDetailItem) {
            (items[detailItemPosition] as ProgramDetailItem).playCount = count
            adapter.notifyItemChanged(detailItemPosition,true)
        }
        if(seriesItemPosition>0&&seriesItemPosition < items.size && items[seriesItemPosition] is ProgramSeriesItem) {
            val item = items[seriesItemPosition] as ProgramSeriesItem
            if(item.videos!=null&& item.videos!!.isNotEmpty()) {
                item.videos!!.find { it.videoId == contentId }?.run{
                    this.playCount = count
                    adapter.notifyItemChanged(seriesItemPosition,true)
                }
            }
        }
    }

    /**
     * RALNOTOR only. Updates the header rating and count, and the comment of the first rating whose
     * id equals ratingUserId. It then asks the view model to reload ratings if a detail is loaded.
     */
    fun onRatingUpdated(ratingInfo: UserRatingInfo, count: Int) {
        if (AppConfig.INSTANCE.productType != ProductType.RALNOTOR) {
            return
        }
        if (count >= 5) {
            anchorView.setRatingCount(count.toLong())
        }
        if (evaluateItemPosition > 0 && evaluateItemPosition < items.size && items[evaluateItemPosition] is ProgramEvaluateItem) {
            val item = items[evaluateItemPosition] as ProgramEvaluateItem
            if (item.ratingBundle != null) {
                if (item.ratingBundle!!.headerData != null) {
                    // The header shows the user's own rating, converted from ratingInfo.
                    item.ratingBundle!!.headerData!!.rating = RatingConverter.converse(ratingInfo)
                }
            }
            //刷新评级数值
            if (item.ratingBundle != null) {
                if (item.ratingBundle!!.headerData != null) {
                    item.ratingBundle!!.headerData!!.ratingCount = count.toLong()
                }
            }
            if (item.ratingBundle != null) {
                val ratings = item.ratingBundle!!.ratings
                if (ratings != null && ratings.size > 0) {
                    for (rating in item.ratingBundle!!.ratings!!) {
                        if (rating.id == ratingInfo.ratingUserId) {
                            rating.comment = ratingInfo.ratingContent
                            rating.lastUpdateDate = ratingInfo.updateTime
                            break
                        }
                    }
                }
            }
            adapter.notifyItemChanged(evaluateItemPosition, true)
        }
        // The parameters come from the loaded detail, and the user id falls back to 0 when it has
        // no user card.
        programDetail?.let { viewModel.loadRating(it.groupId, it.videoId, if(it.userCard == null) 0 else it.userCard!!.userId, it.videoUrl, it.videoName) }
    }

    companion object {
        /**
         * Defaults fromLiving to false.
         */
        fun newInstance(contentId: Long, seriesId: Long): ProgramDetailFragment {
            return newInstance(contentId, seriesId, false)
        }

        /**
         * Stores the ids and fromLiving in the arguments under the keys that onCreate reads.
         */
        fun newInstance(contentId: Long, seriesId: Long, fromLiving: Boolean): ProgramDetailFragment {
            val fragment = ProgramDetailFragment()
            val arguments = Bundle()
            arguments.putLong("content_id", contentId)
            arguments.putLong("series_id", seriesId)
            arguments.putBoolean("from_living", fromLiving)
            fragment.arguments = arguments
            return fragment
        }
    }

}
