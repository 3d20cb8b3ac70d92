/*
 * Groups the two interfaces of the rating page's presenter-view contract. The presenter interface
 * merges the listeners for swipe refresh, header actions, clicks and rating callbacks into one
 * type, so a single object can be registered as each of them. It adds reply input, rating
 * permission and retry actions. The view interface is bound to that presenter through BaseView. It
 * receives the first content with its ratings, appended pages with a has-more flag, load-more and
 * page status, header state, empty, loading and input states, and updates to single ratings.
 */
package com.quavivik.hsrating.page

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.legacy.view.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.recyclerview.LoadMoreStatus
import com.quavivik.hsrating.view.RatingHeaderView
import shared.BaseView
import shared.RatingCallback
import shared.RatingClickListener
import shared.RatingPresenter
import shared.RatingRefreshListener

/**
 * Only a namespace for the nested interfaces; it has no members of its own.
 */
class RatingPageConstract {

    interface IPresenter : RatingPresenter, SwipeRefreshAdapterViewBase.SwipeRefreshView, RatingHeaderView.RatingActionListener, View.OnClickListener, RatingClickListener, RatingCallback, SwipeRefreshLayout.OnRefreshListener,
            RatingRefreshListener {

        /**
         * 显示评论输入界面
         */
        fun showReplyInputView(targetAuthorId: Int, targetAuthorName: String)

        fun setCanRating(canRating :Boolean)
        /**
         * 重试
         */
        fun onRetry()
    }

    interface PageView : BaseView<IPresenter> {



        /**
         * 显示评分内容
         */
        fun showRatingContent(content: IRatingContent, ratings: List<Rating>, isQuickReply : Boolean)

        /**
         * 追加评分列表
         */
        fun appendRatings(ratings: List<Rating>, hasMore: Boolean)

        /**
         * 设置加载更多状态
         */
        fun setLoadMoreStatus(status: LoadMoreStatus)

        /**
         * 设置头部headerView
         */
        fun setHeaderState(status: RatingHeaderView.RatingHeaderData, isQuickReply : Boolean)

        /**
         * 展示或隐藏加载页
         */
        fun updatePageStatus(status: LoadingStatus, tip: String? = null)

        /**
         * 显示评论为空
         */
        fun showEmptyView()

        fun hideLoading()

        /**
         * 展示评论输入界面
         */
        fun showReplyInputView(viewType:Int, hint: String? = null)

        fun refreshComplete()

        fun updateRatingItem(position: Int, newRating: Rating)
        fun updateRating(type : Int,newRating: Rating)
    }
}
