package com.quavivik.hsrating.recyclerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import shared.RatingRefreshListener

/**
 * A list that asks for its next page when its last row comes into view, while it has more and
 * isn't loading one already.
 */
class LoadMoreRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var listener: RatingRefreshListener? = null
    private var hasMore = false
    private var loading = false

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                if (hasMore && !loading && last >= (adapter?.itemCount ?: 0) - 1) {
                    loading = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun setOnLoadMoreListener(listener: RatingRefreshListener) {
        this.listener = listener
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun addItemTouchListener(listener: OnItemTouchListener) {
        addOnItemTouchListener(listener)
    }

    /** Brings the row at the position into view. */
    fun loadMore(position: Int) {
        smoothScrollToPosition(Math.min(position, Math.max(0, (adapter?.itemCount ?: 1) - 1)))
    }
}
