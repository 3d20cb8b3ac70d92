/*
 * Drives a page that lists the ratings for one content item. It turns list, pull and click events
 * from the view into paged requests through ImageLoaderUtil and pushes the results back into the
 * PageView. Every load goes through loadData. INIT and REFRESH replace the list and then fetch the
 * content header and tags, while LOAD_MORE appends the next page. The rating list, paging state
 * and header data live in _ratingPageData and _ratingPaging, which all callbacks share. Stick,
 * reply and complain actions record a tracking event and call the service, and the stick and reply
 * actions, on success, reload the list and tell RatingDataManager the content changed.
 */
package com.quavivik.hsrating.page

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.legacy.view.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsrating.legacy.view.swiperefresh.SwipeRefreshPageListView
import com.quavivik.hsrating.legacy.view.swiperefresh.SwipeRefreshPageListView.LoadDataType
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAllTags
import com.quavivik.hsrating.model.RatingContentResult
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hsrating.recyclerview.LoadMoreStatus
import com.quavivik.hsrating.view.RatingHeaderView

import common.EventTracker
import o.ImageLoaderUtil
import shared.CollectionUtils as ListUtils
import common.LoadingHelper
import o.Logger3 as Logger
import common.PagingList
import common.RatingDataListener
import common.RatingDataManager
import common.RatingPageData
import common.ResultCallback
import o.ToastUtils
import common.TrackingKeys
import common.ValueUtils

class RatingPagePresenter(val view: RatingPageConstract.PageView, val ratingType: Int,
                          val ratingContentID: String, val userId: Long?) : RatingPageConstract.IPresenter, RatingDataListener {
    /**
     * Set by onRetry. Once it is true, setCanRating pushes the header to the view at once instead
     * of waiting for the next header load. Nothing in this class sets it back to false.
     */
    private var isRetryPending: Boolean = false
    private var ratingTags = RatingAllTags()
    /**
     * Optional; while it is null, both interception queries answer false.
     */
    private var ratingActionListener: RatingHeaderView.RatingActionListener? = null

    /**
     * Holds the loaded content, the shown ratings list, the header data and the canRating flag,
     * all read and written by the request callbacks.
     */
    private val _ratingPageData: RatingPageData
    private val _ratingPaging: PagingList<Rating>

    init {
        //RatingPageData.ratings 采用浅复制
        _ratingPageData = RatingPageData(null, ArrayList(), RatingHeaderView.RatingHeaderData(0.0f, 0L, null, RatingAllTags()), false)
        // The page size of 20 is the count every loadData request asks for.
        _ratingPaging = PagingList(_ratingPageData.ratings, 20)
        // Registering lets this presenter receive RatingDataManager's listener callbacks as long
        // as it stays registered.
        RatingDataManager.register(this)
    }

    override fun onRetry() {
        isRetryPending = true
    }

    override fun onReset() {
    }

    override fun onStatusChanged(status: LoadingStatus?) {
        // The given status is ignored, and any status change restarts with a first-page load.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT)
    }

    override fun onNeedData() {
        Log.d("RatingPagePresenter", "onNeedData")
        loadData(SwipeRefreshPageListView.LoadDataType.INIT)
    }

    override fun onRefresh() {
        Log.d("RatingPagePresenter", "onRefresh")
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
    }

    override fun onLoadMore() {
        Log.d("RatingPagePresenter", "onLoadMore")
        // Shows the loading footer before the request. loadData later sets HAS_MORE, NO_MORE or
        // RETRY when the request answers.
        view.setLoadMoreStatus(LoadMoreStatus.LOADING)
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    override fun onPullStartToRefresh(base: SwipeRefreshAdapterViewBase<*>?) {
        Log.d("RatingPagePresenter", "onPullStartToRefresh")
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
    }

    override fun onPullEndToRefresh(base: SwipeRefreshAdapterViewBase<*>?) {
        Log.d("RatingPagePresenter", "onPullEndToRefresh")
        // Pulling from the end fetches the next page like onLoadMore, but without setting the
        // footer to LOADING first.
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        when (view.id) {
            // The retry button in the load-more footer, which appears after a failed LOAD_MORE set
            // RETRY. It asks for the same next page again.
            R.id.rating_load_more_retry -> {
                Log.d("RatingPagePresenter", "retry")

                loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
            }
        }
    }

    override fun onCreateRating(contentID: String, rating: Rating?) {
        Log.d("RatingPagePresenter", "onCreateRating")

        // INIT and REFRESH differ only on failure. With an empty list, a failed INIT shows the
        // error page. With, say, 5 ratings already shown, a failed REFRESH just returns to idle
        // and keeps them.
        val data: LoadDataType = if (_ratingPageData.ratings.size == 0) {
            LoadDataType.INIT
        } else {
            LoadDataType.REFRESH
        }

        loadData(data)
    }

    override fun onContentChanged(contentID: String) {

    }

    override fun onReplied(position: Int, reply: Rating.RatingReply?) {
        // The action is the empty-reply value when the reply or its content is null or empty. A
        // null reply also sends the text "null" as the user id, because toString on a null
        // receiver gives "null".
        EventTracker.track(view.context, TrackingKeys.replyEvent)
                .put(TrackingKeys.actionKey, ValueUtils.choose(TextUtils.isEmpty(reply?.content), TrackingKeys.emptyReplyValue, TrackingKeys.replyValue))
                .put(TrackingKeys.userIdKey, reply?.hujiangid.toString())
                .put(TrackingKeys.contentIdKey, ratingContentID)
                .send()

        // Tells ImageLoaderUtil this content's ratings changed, then opens the reply box filled
        // with the existing reply text, if there is one.
        ImageLoaderUtil.notifyRatingChanged(ratingType, ratingContentID)
        view.showReplyInputView(position, reply?.content)
    }

    override fun onStickRating(position: Int, rating: Rating?) {
        // Callers must pass a non-null rating, because a null one makes the cast throw. A stuck
        // rating takes the unstick branch, and any other rating takes the stick branch.
        if (rating?.isStick as Boolean) {
            Logger.d("RatingPagePresenter", "你点击调用了 unStickRating userId :: " + rating.creator?.hujiangid.toString())
            ImageLoaderUtil.unstickRating(ratingType, rating.creator?.hujiangid.toString(), ratingContentID,
                    object : ResultCallback<RatingUpdateResult>() {
                        // Runs only on success. It flips the local flag, redraws the row, reloads
                        // from the first page and notifies the other registered listeners.
                        override fun onSuccess(data: RatingUpdateResult, type: Int) {
                            super.onSuccess(data, type)
                            rating.isStick = false
                            view.updateRatingItem(position, rating)
                            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)

                            RatingDataManager.notifyUpdated(RatingDataManager.current, ratingContentID)
                        }
                    })
        } else {
            Logger.d("RatingPagePresenter", "你点击调用了 stickRating userId :: " + rating.creator?.hujiangid.toString())
            ImageLoaderUtil.stickRating(ratingType, rating.creator?.hujiangid.toString(), ratingContentID,
                    object : ResultCallback<RatingUpdateResult>() {
                        override fun onSuccess(data: RatingUpdateResult, type: Int) {
                            super.onSuccess(data, type)
                            rating.isStick = true
                            view.updateRating(position, rating)
                            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)

                            RatingDataManager.notifyUpdated(RatingDataManager.current, ratingContentID)
                        }
                    })
        }
        // The event is built right after the request starts, so its action reflects isStick as it
        // stands when this line runs. For example, a rating that is stuck at that moment records
        // the unstick value.
        EventTracker.track(view.context, TrackingKeys.stickEvent)
                .put(TrackingKeys.actionKey, if (rating.isStick) TrackingKeys.unstickValue else TrackingKeys.stickValue)
                .put(TrackingKeys.userIdKey, rating.creator?.hujiangid.toString())
                .put(TrackingKeys.contentIdKey, ratingContentID)
                .send()
    }

    override fun onComplainRating(complainContent: String, complainType: Int, rating: Rating?) {
        // Holds the creator's id and is used only in the log. Inside this method it hides the
        // constructor's userId.
        var userId: Long? = rating?.creator?.hujiangid
        Logger.d("RatingPagePresenter", "你点击调用了 complainRating，complainContent是" + complainContent + "  complainType" + complainType + "  用户id是" + userId + " ")

        // Maps 1, 2 and 3 to their own tracking names. Any other value, such as 0 or 4, is
        // recorded as other.
        var complainTypeName: String = if (complainType == 1) {
            TrackingKeys.complainTypeValue1
        } else if (complainType == 2 ) {
            TrackingKeys.complainTypeValue2
        } else if (complainType == 3 ) {
            TrackingKeys.complainTypeValue3
        } else {
            TrackingKeys.complainTypeValueOther
        }

        // Sent before the request, so it records the attempt whatever the outcome.
        EventTracker.track(view.context, TrackingKeys.complainEvent)
                .put(TrackingKeys.userIdKey, ImageLoaderUtil.currentUserId)
                .put(TrackingKeys.contentIdKey, ratingContentID)
                .put(TrackingKeys.complainTargetKey, rating?.creator?.hujiangid.toString())
                .put(TrackingKeys.complainTypeKey, complainTypeName).send()

        ImageLoaderUtil.complainRating(ratingType, complainContent, complainType, rating?.creator?.hujiangid.toString(), ratingContentID,
                object : ResultCallback<RatingUpdateResult>() {
                    override fun onSuccess(data: RatingUpdateResult, type: Int) {
                        super.onSuccess(data, type)

                        // Success only ends the refresh indicator; the list is not reloaded.
                        view.refreshComplete()
                    }
                })
    }

    override fun loadHeaderAvatar(headerView: ImageView, s: String?) {
        Logger.d("RatingPagePresenter", "显示评价用户头像 地址 :: " + s)
        ImageLoaderUtil.loadAvatar(headerView, s)
    }

    override fun submitReply(position: Int, reply: String) {
        // An empty reply shows a tip and sends nothing. The position must be a valid index into
        // the ratings currently held.
        if (reply.isEmpty()) {
            ToastUtils.show(view.context, R.string.rating_reply_input_empty_tips)
            return
        }

        val rating = _ratingPageData.ratings[position]

        // Built here, but sent only in onSuccessWithFlag or onFailure, each of which first adds
        // its own result value.
        val tracker =  EventTracker.track(view.context, TrackingKeys.replySubmitEvent)
                .put(TrackingKeys.userIdKey, ImageLoaderUtil.currentUserId)
                .put(TrackingKeys.contentIdKey, ratingContentID)

        ImageLoaderUtil.replyRating(view.context, ratingType, ratingContentID, reply,
                rating.creator?.hujiangid.toString(), object : ResultCallback<RatingUpdateResult>() {
            // The loading dialog shown here is hidden again in onFinish, whatever the result.
            override fun onStart() {
                super.onStart()
                LoadingHelper.getInstance().show(view.context, false)
            }

            override fun onSuccessWithFlag(data: RatingUpdateResult, type: Int, isForceUpdate: Boolean) {
                super.onSuccessWithFlag(data, type, isForceUpdate)

                view.hideLoading()
                // Reloads from the first page so the new reply appears, then notifies the other
                // registered listeners.
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
                tracker.put(TrackingKeys.replyResultKey, TrackingKeys.replySuccessValue).send()
                RatingDataManager.notifyUpdated(RatingDataManager.current, ratingContentID)
            }

            override fun onFailure(result: RatingUpdateResult, type: Int): Boolean {
                tracker.put(TrackingKeys.replyResultKey, TrackingKeys.replyFailureValue).send()
                return super.onFailure(result, type)
            }

            override fun onFinish() {
                super.onFinish()

                LoadingHelper.getInstance().hide()
            }
        })
    }

    /** The reply input's send: the text goes to the rating at the position. */
    override fun showReplyInputView(targetAuthorId: Int, targetAuthorName: String) = submitReply(targetAuthorId, targetAuthorName)

    override fun onTaskProgress(taskId: String, progress: Float, complete: Boolean) {

    }

    fun setListener(listener: RatingHeaderView.RatingActionListener) {
        ratingActionListener = listener
    }

    override fun isInterceptingAdd(): Boolean {
        // With no listener set, nothing is intercepted.
        return ratingActionListener?.isInterceptingAdd() ?: false
    }

    override fun isInterceptingModify(rating: Rating): Boolean {
        return ratingActionListener?.isInterceptingModify(rating) ?: false
    }

    private fun loadData(type: LoadDataType) {
        // Only LOAD_MORE continues from the paging cursor, while INIT and REFRESH start at 0. For
        // example, a refresh after three loaded pages asks again for entries from 0, at most 20 of
        // them.
        val start: Int = if (type == LoadDataType.LOAD_MORE) {
            _ratingPaging.nextStart
        } else {
            0
        }

        ImageLoaderUtil.loadRatings(ratingType, ratingContentID, start, _ratingPaging.pageSize,
                1, object : ResultCallback<RatingsResult>() {
            override fun onStart() {
                super.onStart()

                // LOAD_MORE leaves the page status alone, since its footer already shows progress.
                if (type == LoadDataType.INIT || type == LoadDataType.REFRESH) {
                    view.updatePageStatus(LoadingStatus.STATUS_LOADING)
                }
            }

            override fun onSuccessWithFlag(data: RatingsResult, type1: Int, isForceUpdate: Boolean) {
                super.onSuccessWithFlag(data, type1, isForceUpdate)

                when (type) {
                    LoadDataType.INIT, LoadDataType.REFRESH -> {
                        // Replaces the list in place, hands it to the paging list again, and
                        // stores hasNext and start from the answer. The page status stays LOADING
                        // until the content request started by refreshAll answers.
                        _ratingPageData.ratings.clear()
                        _ratingPageData.ratings.addAll(data.datas)
                        _ratingPaging.setList(_ratingPageData.ratings)
                        _ratingPaging.hasNext = data.hasNextPage()
                        _ratingPaging.start = data.start

                        refreshAll()
                    }
                    LoadDataType.LOAD_MORE -> {
                        // Appends the page and moves start. The footer state in this branch comes
                        // straight from data.hasNextPage().
                        _ratingPageData.ratings.addAll(data.datas)
                        _ratingPaging.start = data.start

                        var addExtraItem = false

                        if (data.hasNextPage()) {
                            view.setLoadMoreStatus(LoadMoreStatus.HAS_MORE)

                            addExtraItem = true
                        } else {
                            view.setLoadMoreStatus(LoadMoreStatus.NO_MORE)
                        }

                        // addExtraItem tells the view to keep a footer row while more pages exist.
                        view.appendRatings(data.datas, addExtraItem)
                    }
                }
            }

            override fun onFailure(result: RatingsResult, type1: Int): Boolean {
                super.onFailure(result, type1)

                when (type) {
                    // Nothing is shown yet on a first load, so the error page shows the server
                    // message.
                    LoadDataType.INIT -> {
                        view.updatePageStatus(LoadingStatus.STATUS_ERROR, result.message)
                    }
                    LoadDataType.REFRESH -> {
                        // The ratings already shown stay visible; only the loading status is
                        // dropped.
                        view.updatePageStatus(LoadingStatus.STATUS_IDLE)
                    }
                    LoadDataType.LOAD_MORE -> {
                        // Switches the footer to RETRY, whose button leads back to onClick.
                        view.showEmptyView()
                        view.setLoadMoreStatus(LoadMoreStatus.RETRY)
                    }
                }

                return true
            }
        })
    }

    private fun refreshAll() {
        // Both requests run after every successful INIT or REFRESH, and each fills its own part of
        // the shared headerData.
        loadContent()
        loadTags()
    }

    private fun loadContent() {
        // Passes the creator id of the previously loaded content, which is null before any content
        // has arrived.
        ImageLoaderUtil.loadRatingContent(ratingType, userId, ratingContentID,
                _ratingPageData.content?.getCreatorID(),
                object : ResultCallback<RatingContentResult<out IRatingContent>>() {
                    override fun onSuccessWithFlag(data: RatingContentResult<out IRatingContent>, type: Int, isForceUpdate: Boolean) {
                        super.onSuccessWithFlag(data, type, isForceUpdate)

                        // The ratingTags field and the header tags receive the same object.
                        ratingTags = data.data.ratingTags
                        _ratingPageData.headerData.tags = data.data.ratingTags

                        _ratingPageData.headerData.star = data.data.star
                        _ratingPageData.headerData.ratingCount = data.data.ratingTimes
                        _ratingPageData.content = data.data
                        Log.d("RatingPagePresenter", "_ratingPageData.ratings.size :: " + _ratingPageData.ratings.size)

                        var addExtraItem: Boolean
                        // Uses the hasNext value stored by the list request that led here, since
                        // refreshAll runs only after that request succeeded.
                        if (_ratingPaging.hasNext) {
                            addExtraItem = true
                            view.setLoadMoreStatus(LoadMoreStatus.HAS_MORE)
                        } else {
                            addExtraItem = false
                            view.setLoadMoreStatus(LoadMoreStatus.NO_MORE)
                        }
                        view.showRatingContent(data.data, _ratingPageData.ratings, addExtraItem)
                        view.setHeaderState(_ratingPageData.headerData, _ratingPageData.canRating)
                        // A full load ends here: STATUS_SUCCESS when there is at least one rating,
                        // STATUS_NO_DATA when there is none.
                        if (!ListUtils.isEmpty(_ratingPageData.ratings)) {
                            view.updatePageStatus(LoadingStatus.STATUS_SUCCESS)
                        } else {
                            view.updatePageStatus(LoadingStatus.STATUS_NO_DATA)
                        }
                    }

                    override fun onFailure(result: RatingContentResult<out IRatingContent>, type: Int): Boolean {
                        // A failed content request shows the error page even when the rating list
                        // itself loaded.
                        view.updatePageStatus(LoadingStatus.STATUS_ERROR, result.message)
                        return super.onFailure(result, type)
                    }
                })
    }

    private fun loadTags() {
        ImageLoaderUtil.loadRatingTags(ratingType, ratingContentID,
                object : ResultCallback<RatingUpdateResult>() {
                    override fun onSuccessWithFlag(data: RatingUpdateResult, type: Int, isForceUpdate: Boolean) {
                        super.onSuccessWithFlag(data, type, isForceUpdate)

                        // Stores the answer in headerData.rating. loadContent writes to the same
                        // headerData object, so whichever of the two requests finishes later shows
                        // both parts in the header.
                        _ratingPageData.headerData.rating = data.data
                        view.setHeaderState(_ratingPageData.headerData, _ratingPageData.canRating)
                    }

                    // A failed tags request leaves the header as loadContent set it.
                    override fun onFailure(result: RatingUpdateResult, type: Int): Boolean {
                        return super.onFailure(result, type)
                    }
                })
    }

    override fun setCanRating(canRating: Boolean) {
        // The value is stored and used by the next setHeaderState call from loadContent or
        // loadTags. It reaches the view at once only after onRetry.
        _ratingPageData.canRating = canRating
        if (isRetryPending) {
            view.setHeaderState(_ratingPageData.headerData, _ratingPageData.canRating)
        }
    }
}
