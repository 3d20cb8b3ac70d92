package com.quavivik.hsrating.legacy.view.swiperefresh

import common.OnLoadingViewClickListener

/**
 * A list that pulls to refresh at its start and to load more at its end.
 */
open class SwipeRefreshAdapterViewBase<T> {
    /** What such a list asks of its owner. */
    interface SwipeRefreshView : OnLoadingViewClickListener {
        fun onReset()
        fun onNeedData()
        fun onPullStartToRefresh(base: SwipeRefreshAdapterViewBase<*>?)
        fun onPullEndToRefresh(base: SwipeRefreshAdapterViewBase<*>?)
    }
}

/**
 * A paged list of that kind.
 */
class SwipeRefreshPageListView<T> : SwipeRefreshAdapterViewBase<T>() {
    /** Why a page is loaded: the first time, a refresh, or the next page. */
    enum class LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }
}
