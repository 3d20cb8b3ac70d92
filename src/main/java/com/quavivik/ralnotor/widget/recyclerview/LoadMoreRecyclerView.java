/*
 * Pages in more rows as the list scrolls down. A scroll listener, added in the constructor, checks
 * on each scroll event whether the last item is visible. If more pages exist and none is loading,
 * it raises the loading flag and calls the listener. The caller owns both flags: setHasMore says
 * whether another page exists, and setLoading(false) must follow each finished or failed page, or
 * no further request is made.
 */
package com.quavivik.ralnotor.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

/**
 * A list that asks for its next page when its last row comes into view, while it has more and
 * isn't loading one already.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts false, so nothing is requested until setHasMore(true) is called.
     */
    private boolean hasMore;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 20 items, a last visible position of 19 meets 19 >= 20 - 1 and fires.
                // Layout managers that are not linear never fire.
                if (hasMore && !loading && loadMoreListener != null && getLayoutManager() instanceof LinearLayoutManager
                        && getAdapter() != null
                        && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    // Raised before the call so scroll events during the load don't ask again.
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Returns this view itself.
     */
    public RecyclerView getRecyclerView() {
        return this;
    }

    public void setRecyclerViewOverScrollMode(int mode) {
        setOverScrollMode(mode);
    }
}
