/*
 * Loads one program's detail page and its follow-up data through LiveProgramApi, and publishes the
 * results on LiveData for the screen. loadProgramPage must run first: it zips the detail with the
 * chat log and sets the page state. When the user has permission, it then starts the group,
 * series, rating and recommendation loads, and each of these posts an event to eventLive. The
 * loaded detail, group and series list are kept in fields that the computed properties and the
 * open methods read, so these return defaults until those loads finish. Every tracked subscription
 * goes into one CompositeDisposable, which is cleared when switching to another video and when the
 * view model is cleared.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel

import com.quavivik.ralnotor.model.business.UserRatingInfo
import android.arch.lifecycle.LiveData
import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo
import com.quavivik.ralnotor.business.group.`object`.GroupStatBaseInfo
import com.quavivik.ralnotor.content.constant.ContentBottomState
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramSimpleInfoVo
import com.quavivik.ralnotor.core.http.exception.RemoteContentErrorException
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException
import com.quavivik.ralnotor.model.business.RatingTagInfo
import com.quavivik.ralnotor.model.business.RatingTagVo
import com.quavivik.ralnotor.model.business.RatingVo
import com.quavivik.ralnotor.product.ProductType

import o.AppConfig
import o.AppConfig3
import o.ChatMsgCache
import shared.CollectionUtils
import o.DownloadService
import o.RatingStateManager
import o.EvaluateEventVo
import o.EvaluateStatusManager
import o.GroupInfoEvent
import o.LiveProgramApi
import o.Logger3
import o.ProgramCallbackHolder
import o.ProgramDetailEvent
import o.ProgramEvaluateItem
import o.ProgramEvaluatePage
import o.ProgramPageStateVo
import o.ProgramSeriesPage
import o.ProgramSummaryPage
import o.RatingEvent
import o.RatingTagPage
import o.RecommendEvent
import o.SeriesVideosEvent
import o.ServiceLocator2
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData

public class ProgramViewModel : ViewModel() {

    /**
     * Holds the subscriptions of this view model's requests. clear() disposes them but leaves the
     * container usable for later loads, which resetState relies on.
     */
    private val mResourceReleaser = CompositeDisposable()
    private var mPrgDetail: ProgramDetailVo? = null
    private var mGroupInfo: GroupStatBaseInfo? = null
    private var mSeriesInfoVideos: SeriesAllVideoVo? = null
    /**
     * Video whose page is loaded, and the key used to find the current item in the series list. It
     * starts at 0, so a first call with id 0 does not reset state.
     */
    private var mVideoId = 0L


    /**
     * Single channel for several event kinds (detail, group, series, rating, recommend). As
     * LiveData it keeps only the latest value, so an observer that is not active sees just the
     * last event posted.
     */
    private val mEventsLiveData: MutableLiveData<ProgramCallbackHolder<Any>> = MutableLiveData()
    val eventLive: LiveData<ProgramCallbackHolder<Any>> = mEventsLiveData

    private val mPageOpenLiveData: MutableLiveData<ProgramCallbackHolder<Any>> = MutableLiveData()
    /**
     * Requests to open another page: summary, series, evaluate or rating tag.
     */
    val pageOpenLive: MutableLiveData<ProgramCallbackHolder<Any>> = mPageOpenLiveData

    /**
     * Loading, success, permission or error state, always paired with the detail held at that
     * moment, which may be null.
     */
    private val mPageState: MutableLiveData<ProgramPageStateVo> = MutableLiveData()
    val pageStateLive: MutableLiveData<ProgramPageStateVo> = mPageState

    /**
     * Visibility flag set only through setEvaluateVisible.
     */
    private val mEvaluatePage: MutableLiveData<Boolean> = MutableLiveData()
    val evaluateVisibleLive: MutableLiveData<Boolean> = mEvaluatePage

    /**
     * Set to true by updateSeriesPlayback when it is called with callback true.
     */
    private val mSeriesSelectLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val seriesRefreshLive: MutableLiveData<Boolean> = mSeriesSelectLiveData

    /**
     * Set to true only by triggerRatingTagRefresh.
     */
    private val mRatingTag: MutableLiveData<Boolean> = MutableLiveData()
    val ratingTagLive: MutableLiveData<Boolean> = mRatingTag

    // 课程详情
    private val mPrgPageDetailDataLiveData: MutableLiveData<ProgramDetailVo> = MutableLiveData()
    val detailLive: MutableLiveData<ProgramDetailVo> = mPrgPageDetailDataLiveData

    private val mTargetVideo: MutableLiveData<Long> = MutableLiveData()
    val videoIdLive: MutableLiveData<Long> = mTargetVideo

    private val mSwitchAnn: MutableLiveData<Boolean> = MutableLiveData()
    val sidebarLive: MutableLiveData<Boolean> = mSwitchAnn

    // 课程状态信息
    private val mPrgStatusInfoLiveData: MutableLiveData<ProgramSimpleInfoVo> = MutableLiveData()
    val simpleInfoLive: MutableLiveData<ProgramSimpleInfoVo> = mPrgStatusInfoLiveData

    // 评分信息
    private val mEvaluate: MutableLiveData<RatingVo> = MutableLiveData()
    val ratingLive: MutableLiveData<RatingVo> = mEvaluate
    /**
     * Set to true by refreshRecommends when asked to refresh, before the recommendations reload.
     */
    private val mRatingTagRefresh: MutableLiveData<Boolean> = MutableLiveData()
    val refreshLive: MutableLiveData<Boolean> = mRatingTagRefresh

    /**
     * Detail and chat log travel in one zipped request, so a failure of either one takes the error
     * branch and the detail is never shown without its chat log. Calling again with the same id
     * keeps the earlier detail in the loading state.
     */
    public fun loadProgramPage(videoId: Long, groupId: Long, skipChatLog: Boolean) {
        // 切换课程，则清除之前的课程缓存信息
        if (mVideoId != videoId) {
            // Disposes the previous video's pending requests, so their late results cannot
            // overwrite the new page's state.
            resetState()
            mVideoId = videoId
        }
        // Reports loading with whatever detail is held: null for a new video, the previous detail
        // on a reload of the same one.
        mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_LOADING)
        val detailObservable = LiveProgramApi.getProgramDetail(videoId, groupId)
        // With RALNOTOR and skipChatLog, the chat-log API is not called and an empty
        // ProgramChatMsgInfoVo becomes the second half of the pair.
        val chatMsgObservable = if (AppConfig.INSTANCE.productType == ProductType.RALNOTOR && skipChatLog) {
            Observable.just(ProgramChatMsgInfoVo())
        } else {
            LiveProgramApi.getProgramChatLogsInfo(videoId)
        }

        // zip emits once both sources have produced a value. In the skip case the second source is
        // ready at once.
        val combineObservable = Observable.zip(detailObservable, chatMsgObservable, DetailChatZipper)
        val disposable = combineObservable.subscribe({
            mPrgDetail = it.first
            // Without permission none of the follow-up loads run; only the page state changes.
            if (mPrgDetail!!.hasPermission()) {
                if (AppConfig3.INSTANCE.isChatCacheEnabled() || AppConfig.INSTANCE.productType == ProductType.RALNOTOR) {
                    // The chat log is cached only for programs not currently live, and the empty
                    // placeholder built for the skip case is never cached.
                    if (!mPrgDetail!!.isInLive
                            && !(AppConfig.INSTANCE.productType == ProductType.RALNOTOR && skipChatLog)) {
                        ChatMsgCache.put(videoId, it.second)
                    }
                }
                // 课程详情获取成功;
                mPrgPageDetailDataLiveData.value = mPrgDetail
                // 更新页面状态
                mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_SUCCESS)
                // 开始获取群Base信息
                mEventsLiveData.value = ProgramDetailEvent(mPrgDetail!!)
                // Each follow-up load posts its own event to eventLive, and none of them uses
                // another's result.
                loadGroupInfo(mPrgDetail!!.groupId)
                // 如果该课程下面有系列课程，则开始获取该系列的视频
                if (mPrgDetail!!.seriesInfo != null && mPrgDetail!!.seriesInfo!!.seriesId > 0) {
                    // Only a positive series id starts the series load; 0 or a negative id is
                    // treated as no series.
                    loadSeriesVideos(videoId, mPrgDetail!!.seriesInfo!!.seriesId)
                }
                // 需要展示评价时，加载评价标签和课程评分
                if (mPrgDetail!!.isShowEvaluate
                        && AppConfig.INSTANCE.productType == ProductType.RALNOTOR) {
                    loadEvaluateTags()
                    // With evaluate set to true the rating also fills ratingLive. A missing user
                    // card sends 0 as the teacher id.
                    loadRating(mPrgDetail!!.groupId, true, mPrgDetail!!.videoId,
                            mPrgDetail!!.userCard?.userId ?: 0L,
                            mPrgDetail!!.videoUrl, mPrgDetail!!.videoName)
                }
                // 加载推荐课程列表
                if (mPrgDetail!!.showRecommend
                        && AppConfig.INSTANCE.productType == ProductType.RALNOTOR) {
                    loadRecommends(videoId)
                }
            } else {
                // A reason given by the server selects SERVER_NO_PERMISSION; otherwise
                // NORMAL_NO_PERMISSION is used.
                if (mPrgDetail!!.noPermissionReason != null) {
                    mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_SERVER_NO_PERMISSION)

                } else {
                    mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_NORMAL_NO_PERMISSION)
                }
            }
        }, {
            it.printStackTrace()
            if (it is RemoteResultException) {
                val errorCode = it.errorCode
                // Two specific error codes map to their own states. Every other remote result
                // code, like any unrecognized error, falls back to LOADING_FAILED_REFRESH.
                if (errorCode == -43025) {
                    mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_DELETED)
                } else if (errorCode == -40402) {
                    mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_NOT_EXIST)
                } else {
                    mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_LOADING_FAILED_REFRESH)
                }
            } else if (it is RemoteContentErrorException) {
                // A content error carries a redirect URL, which is attached to the redirect-error
                // state.
                val pageStatus = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_SERVER_REDIRECT_ERROR)
                pageStatus.setRedirectUrl(it.redirectUrl)
                mPageState.value = pageStatus
            } else {
                mPageState.value = ProgramPageStateVo(mPrgDetail, ProgramPageState.STATUS_LOADING_FAILED_REFRESH)
            }
        })
        mResourceReleaser.add(disposable)
    }

    /**
     * 运营按钮状态
     */
    public val payButtonState: Int
        get() {
            // Stays INVALID until group info has loaded. A frozen group takes precedence over a
            // full one: frozen and full together gives PAUSE_PRESELL.
            var result: Int = ContentBottomState.PAY_BTN_STATE_INVALID.code
            if (mGroupInfo != null) {
                if (mGroupInfo!!.isFrozen) {
                    // 暂停预售中的课程
                    result = ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.code
                } else if (mGroupInfo!!.isFull) {
                    // 人满的课程
                    result = ContentBottomState.PAY_BTN_STATE_NUMBER_FULL.code
                } else {
                    result = ContentBottomState.PAY_BTN_STATE_INITIAL.code
                }
            }
            return result
        }

    /**
     * 当前课程是否需要支付购买
     */
    public val isPurchaseRequired: Boolean
        get() {
            // True in three cases: a trial viewer who is not a group member, or a charged or
            // private program without play permission. It is false before the detail loads.
            var payRequest = false
            if (mPrgDetail != null) {
                // Trial 试听不是群成员
                if (!mPrgDetail!!.isGroupMember && mPrgDetail!!.isTrial) {
                    payRequest = true
                } else if (!mPrgDetail!!.hasPlayPermission() && mPrgDetail!!.isCharge) {
                    payRequest = true
                } else if (!mPrgDetail!!.hasPlayPermission() && mPrgDetail!!.isPrivate) {
                    payRequest = true
                }
            }
            return payRequest
        }

    /**
     * 群名称
     */
    public val groupName: String
        get() = if (mGroupInfo != null && mGroupInfo!!.groupName != null) {
            // Gives an empty string when group info is not loaded or has no name.
            mGroupInfo!!.groupName
        } else {
            ""
        }


    /**
     * 获取前一个课程视频
     */
    public val previousVideo: ProgramDetailVo?
        get() {
            // Finds the current video in the series list and returns a new detail holding only the
            // id and name of the entry before it. Example: current at index 2 returns the item at
            // index 1. Gives null if the current video is first or absent, or if the list is empty
            // or not loaded.
            var previousVideo: ProgramDetailVo? = null
            if (mSeriesInfoVideos != null
                    && mSeriesInfoVideos!!.items != null
                    && !mSeriesInfoVideos!!.items!!.isEmpty()) {
                val videoList = mSeriesInfoVideos!!.items
                for (item in videoList!!) {
                    if (item.videoId == mVideoId) {
                        val position = videoList.indexOf(item)
                        if (position > 0) {
                            val preVideo = videoList[position - 1]
                            previousVideo = ProgramDetailVo()
                            previousVideo.videoId = preVideo.videoId
                            previousVideo.videoName = preVideo.videoName
                            return previousVideo
                        }
                    }
                }
            }
            return previousVideo
        }

    /**
     * 获取下一个课程视频
     */
    public val nextPlayableVideo: ProgramDetailVo?
        get() {
            // Looks only at the entry right after the current video. If that entry cannot play,
            // null is returned rather than searching further, and the last video also gives null.
            if (mSeriesInfoVideos != null
                    && mSeriesInfoVideos!!.items != null
                    && !mSeriesInfoVideos!!.items!!.isEmpty()) {
                val videoList = mSeriesInfoVideos!!.items
                for (item in videoList!!) {
                    if (item.videoId == mVideoId) {
                        var position = videoList.indexOf(item)
                        // 判断是否是最后一个视频
                        if (position < videoList.size - 1) {
                            position += 1
                            val nextVideo = videoList[position]
                            if (nextVideo.isCanPlay) {
                                val nextVideoDetail = ProgramDetailVo()
                                nextVideoDetail.videoId = nextVideo.videoId
                                nextVideoDetail.videoName = nextVideo.videoName
                                return nextVideoDetail
                            }
                        }
                    }
                }
            }
            return null
        }

    /**
     * Stores group info for payButtonState and groupName, and posts GroupInfoEvent. On failure
     * only the stack trace is printed, so those properties keep their defaults.
     */
    private fun loadGroupInfo(groupId: Long) {
        val disposable = LiveProgramApi.getProgramGroupInfo(groupId).subscribe({
            mGroupInfo = it
            mEventsLiveData.value = GroupInfoEvent(it)
            Logger3.w("ProgramViewModel", "GroupObserverData --> ")
        }, {
            it.printStackTrace()
        })
        mResourceReleaser.add(disposable)
    }

    /**
     * Numbers the series items from 1 and marks the one matching videoId as selected before
     * posting SeriesVideosEvent. It then registers the series ids with the download service
     * without firing seriesRefreshLive.
     */
    private fun loadSeriesVideos(videoId: Long, seriesId: Long) {
        val disposable = LiveProgramApi.getSeriesAllVideos(seriesId).subscribe({
            mSeriesInfoVideos = it
            // 设置序号与选中状态
            if (!CollectionUtils.isEmpty(mSeriesInfoVideos!!.items)) {
                for (item in mSeriesInfoVideos!!.items!!) {
                    item.index = mSeriesInfoVideos!!.items!!.indexOf(item) + 1
                    item.isSelected = item.videoId == videoId
                }
            }
            mEventsLiveData.value = SeriesVideosEvent(mSeriesInfoVideos!!)
            Logger3.w("ProgramViewModel", "SeriesObserverData --> ")
            syncSeriesPlayback(seriesId)
        }, {
            it.printStackTrace()
        })
        mResourceReleaser.add(disposable)
    }


    /**
     * Public entry that posts only the RatingEvent and leaves ratingLive untouched.
     */
    public fun loadRating(groupId: Long, videoId: Long, digitTeacherId: Long, videoUrl: String?, videoName: String?) {
        loadRating(groupId, false, videoId, digitTeacherId, videoUrl, videoName)
    }

    private fun loadRating(groupId: Long, evaluate: Boolean, videoId: Long, digitTeacherId: Long, videoUrl: String?, videoName: String?) {
        // The teacher id is narrowed with toInt, and a null url or name becomes an empty string.
        // On success, the shared rating state gets the server's user rating or, if that is absent,
        // a new UserRatingInfo holding only this video's id as a string and its name.
        val disposable = LiveProgramApi.getRatingInfo(groupId, videoId,
                digitTeacherId.toInt(), videoUrl ?: "", videoName ?: "")
                .subscribe({
                    // The pair is passed to EvaluateEventVo in reverse order: second, then first.
                    // The rating page (opened through the rating service) rates this program.
                    RatingStateManager.getInstance().ratingInfo = it.second.data?.userRatingInfo
                            ?: UserRatingInfo().apply { this.videoId = videoId.toString(); this.videoName = videoName }
                    val evaluateEvent = EvaluateEventVo(it.second, it.first)
                    mEventsLiveData.value = RatingEvent(evaluateEvent)
                    if (evaluate) {
                        mEvaluate.value = it.second
                    }
                }, {
                    it.printStackTrace()
                    // With evaluate set, a failure publishes null, so ratingLive still receives a
                    // value when the load fails.
                    if (evaluate) {
                        mEvaluate.value = null
                    }
                })
        mResourceReleaser.add(disposable)
    }

    public fun refreshRecommends(refresh: Boolean, videoId: Long) {
        if (refresh) {
            mRatingTagRefresh.value = true
        }
        loadRecommends(videoId)
    }

    private fun loadRecommends(videoId: Long) {
        val disposable = LiveProgramApi.getRecommendList(videoId)
                .subscribe(Consumer<ProgramRecommendListVo> {
                    // Items are numbered from 1, and each gets the list's dataSource copied onto
                    // it.
                    if (!CollectionUtils.isEmpty(it.items)) {
                        for (i in 0 until it.items!!.size) {
                            it.items!![i].index = i + 1
                            it.items!![i].dataSource = it.dataSource
                        }
                    }
                    val recommendWrapper = RecommendEvent(it)
                    recommendWrapper.setSuccess(true)
                    mEventsLiveData.value = recommendWrapper
                    Logger3.w("ProgramViewModel", "RecommendObserverData --> ")
                }, Consumer<Throwable> {
                    // A failure still posts a RecommendEvent, with an empty list and success
                    // false, so it differs from a successful empty result.
                    val recommendWrapper = RecommendEvent(ProgramRecommendListVo())
                    recommendWrapper.setSuccess(false)
                    mEventsLiveData.value = recommendWrapper
                    it.printStackTrace()
                })
        mResourceReleaser.add(disposable)
    }


    /**
     * On failure simpleInfoLive keeps its previous value; StatusErrorConsumer only prints the
     * error.
     */
    public fun loadSimpleInfo(videoId: Long) {
        val disposable = LiveProgramApi.getSimpleInfo(videoId).subscribe({
            mPrgStatusInfoLiveData.value = it
            Logger3.w("ProgramViewModel", "getProgramStatusInfo --> ")
        }, StatusErrorConsumer)
        mResourceReleaser.add(disposable)
    }

    /**
     * Tags live in the EvaluateStatusManager singleton, so once any load stores a non-empty list,
     * later calls skip the request. A null or empty list starts a new fetch, a null response
     * stores null, and a failure resets the tags to null.
     */
    private fun loadEvaluateTags() {
        // 如果标签列表已经存在，则无需请求标签;
        if (EvaluateStatusManager.getInstance().getRatingTags() != null
                && !EvaluateStatusManager.getInstance().getRatingTags().isEmpty()) {
            return
        }
        LiveProgramApi.getEvaluateTags()
                .subscribe(Consumer<RatingTagVo> {
                    if (it != null) {
                        EvaluateStatusManager.getInstance().setRatingTags(it.data)
                    } else {
                        EvaluateStatusManager.getInstance().setRatingTags(null as MutableList<RatingTagInfo>?)
                        Logger3.d("EvaluateTAG", "evaluate tag is null...")
                    }
                }, EvaluateTagErrorConsumer)
    }

    private fun syncSeriesPlayback(seriesId: Long) {
        // Initial sync after the series loads; callback false keeps seriesRefreshLive silent.
        updateSeriesPlayback(seriesId, false)
    }

    /**
     * Passes the series' video ids, in list order, to the download service. It returns early if
     * the list is missing or empty, and skips the call if no DownloadService is registered.
     */
    public fun updateSeriesPlayback(seriesId: Long, callback: Boolean) {
        if (mSeriesInfoVideos == null ||
                CollectionUtils.isEmpty(mSeriesInfoVideos!!.items)) {
            return
        }
        val videoIds = mutableListOf<Long>()
        for (info in mSeriesInfoVideos!!.items!!) {
            videoIds.add(info.videoId)
        }
        val downloadSrv = ServiceLocator2
                .getInstance()
                .getService(DownloadService::class.java)
        downloadSrv?.setSeriesVideoIds(seriesId, videoIds)
        // 设置刷新状态，刷新系列选集的状态;
        if (callback) {
            mSeriesSelectLiveData.value = true
        }
    }

    /**
     * Summary and series pages open only once a detail has loaded; the evaluate and rating-tag
     * pages open regardless.
     */
    public fun openProgramSummary() {
        Logger3.d("ProgramViewModel", "openProgramSummary --> ")
        if (mPrgDetail != null) {
            mPageOpenLiveData.value = ProgramSummaryPage(mPrgDetail!!)
        }
    }

    public fun openProgramSeries() {
        Logger3.d("ProgramViewModel", "openProgramSeries --> ")
        if (mPrgDetail != null) {
            mPageOpenLiveData.value = ProgramSeriesPage(mPrgDetail!!)
        }
    }

    public fun openProgramEvaluate(evaluateItemVo: ProgramEvaluateItem) {
        Logger3.d("ProgramViewModel", "openProgramEvaluate --> ")
        mPageOpenLiveData.value = ProgramEvaluatePage(evaluateItemVo)
    }

    public fun clickRatingTag() {
        Logger3.d("ProgramViewModel", "clickProgramRatingTag --> ")
        mPageOpenLiveData.value = RatingTagPage(true)
    }

    public fun setEvaluateVisible(show: Boolean) {
        mEvaluatePage.value = show
    }

    public fun triggerRatingTagRefresh() {
        mRatingTag.value = true
    }

    /**
     * The caller sets mVideoId right after this. Detail, series and group go back to null, so the
     * computed properties return their defaults for the new video.
     */
    private fun resetState() {
        mResourceReleaser.clear()
        mPrgDetail = null
        mSeriesInfoVideos = null
        mGroupInfo = null
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposes every tracked request, so none posts to LiveData after the view model is
        // cleared.
        mResourceReleaser.clear()
        Logger3.d("ProgramViewModel", "onCleared")
    }

}
