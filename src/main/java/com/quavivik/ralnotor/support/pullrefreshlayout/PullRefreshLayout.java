package com.quavivik.ralnotor.support.pullrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh and load more around one scrolling target view. Pulling the target down past the
 * header's height and letting go refreshes: the header stays shown until refreshComplete. Reaching
 * the end of the target (scrolling to it when auto loading, or pulling up there) loads more: the
 * footer shows under the target until loadMoreComplete. Header and footer that are OnPullListeners
 * hear each step. With the show gravity FOLLOW the header moves down with the target (otherwise it
 * stays at the top, uncovered as the target moves) and the footer takes its room under the target
 * (otherwise it lies over the target's end).
 */
public class PullRefreshLayout extends ViewGroup {
    public static final int FOLLOW = 6;

    /** How a refresh or a page load ended. */
    public enum LoadActionResult {
        SUCCESS,
        FAIL,
        LOADMORE_ALL_FINISH
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** What a header or footer hears of a pull. */
    public interface OnPullListener {
        /** The pull has gone this far: 1 is the view's height. */
        void onPullChange(float percent);

        /** Letting go now would refresh (or load). */
        void onPullHoldTrigger();

        /** Letting go now would not. */
        void onPullHoldUnTrigger();

        /** Refreshing (or loading) has started. */
        void onPullHolding();

        void onPullFinish(PullRefreshLayout pullRefreshLayout, LoadActionResult actionResult);

        /** The view is back out of sight. */
        void onPullReset();
    }

    private View target;
    private View headerView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshEnable;
    private boolean loadMoreEnable;
    private boolean autoLoadingEnable;
    private int headerShowGravity;
    private int footerShowGravity;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreFailed;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int pullOffset;
    private boolean triggered;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view the layout wraps in XML is its target unless a caller names another. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (target == null && getChildCount() > 0) {
            setTargetView(getChildAt(0));
        }
    }

    public void setTargetView(View view) {
        if (view == target) {
            return;
        }
        target = view;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && autoLoadingEnable && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        addView(view);
    }

    /** A null footer means the layout has none. */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            view.setVisibility(GONE);
            addView(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setAutoLoadingEnable(boolean enable) {
        autoLoadingEnable = enable;
    }

    public void setHeaderShowGravity(int gravity) {
        headerShowGravity = gravity;
    }

    public void setFooterShowGravity(int gravity) {
        footerShowGravity = gravity;
    }

    public View getTargetView() {
        return target;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public boolean isAutoLoadingEnable() {
        return autoLoadingEnable;
    }

    public int getHeaderShowGravity() {
        return headerShowGravity;
    }

    public int getFooterShowGravity() {
        return footerShowGravity;
    }

    /** Whether another page can load; a new first page sets it. */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        loadMoreFailed = false;
        if (footerView != null && !loadingMore) {
            footerView.setVisibility(GONE);
        }
    }

    public void setHasLoadMoreData(boolean hasMore) {
        setHasMoreData(hasMore);
    }

    /** A new first page: more can load again. */
    public void resetLoadMoreState(boolean hasMore) {
        setHasMoreData(hasMore);
    }

    /** Whether no header was set yet. */
    public boolean needHeaderView() {
        return headerView == null;
    }

    /**
     * Ends the refresh or page load that ran: whether it succeeded and whether another page can
     * load, which also lets (or stops) loading more at the end of the target.
     */
    public void onLoadComplete(boolean success, boolean availableLoadMore) {
        refreshComplete(success ? LoadActionResult.SUCCESS : LoadActionResult.FAIL);
        if (success) {
            setHasMoreData(availableLoadMore);
        }
        loadMoreComplete(!success ? LoadActionResult.FAIL
                : availableLoadMore ? LoadActionResult.SUCCESS : LoadActionResult.LOADMORE_ALL_FINISH);
        loadMoreEnable = availableLoadMore;
    }

    /** Shows the target's first row. */
    public void scrollTargetToTop() {
        if (target != null) {
            target.scrollTo(0, 0);
            if (target instanceof RecyclerView) {
                ((RecyclerView) target).scrollToPosition(0);
            }
        }
    }

    public void refreshComplete() {
        refreshComplete(LoadActionResult.SUCCESS);
    }

    /** The footer (mFooterView as the pages name it). */
    public View getMFooterView() {
        return footerView;
    }

    public void refreshComplete(LoadActionResult result) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullFinish(this, result);
        }
        setPullOffset(0);
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullReset();
        }
    }

    /** Ends a page load: SUCCESS hides the footer, FAIL leaves it to retry, LOADMORE_ALL_FINISH shows the end. */
    public void loadMoreComplete(LoadActionResult result) {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        loadMoreFailed = result == LoadActionResult.FAIL;
        if (result == LoadActionResult.LOADMORE_ALL_FINISH) {
            hasMoreData = false;
        }
        if (footerView instanceof OnPullListener) {
            ((OnPullListener) footerView).onPullFinish(this, result);
        }
        if (result == LoadActionResult.SUCCESS && footerView != null) {
            footerView.setVisibility(GONE);
            requestLayout();
        }
    }

    /** The same as onLoadComplete. */
    public void finishRefresh(boolean success, boolean hasMore) {
        onLoadComplete(success, hasMore);
    }

    public void finishRefresh(boolean success) {
        refreshComplete(success ? LoadActionResult.SUCCESS : LoadActionResult.FAIL);
    }

    public void finishLoadMore(boolean success) {
        loadMoreComplete(success ? LoadActionResult.SUCCESS : LoadActionResult.FAIL);
    }

    /** Ends the refresh or page load under way, as a success (true) or a failure. */
    public void setRefreshing(boolean success) {
        finishRefresh(success);
        finishLoadMore(success);
    }

    /** Starts a page load (true), or ends it as a success. */
    public void setLoadingMore(boolean loading) {
        if (loading) {
            startLoadMore();
        } else {
            finishLoadMore(true);
        }
    }

    /** Ends the refresh under way once the page has its first page (or its error). */
    public void setPullEnabled(boolean enabled) {
        if (enabled) {
            finishRefresh(true);
        }
    }

    /** Ends a page load, as a success (true) or a failure. */
    public void setLoadingEnabled(boolean success) {
        finishLoadMore(success);
    }

    /** Whether the list pulls down to refresh, so a header is wanted. */
    public boolean hasHeader() {
        return isRefreshEnable();
    }

    /** Ends a page load as a success or not, letting another load when hasMore. */
    public void finishLoadMore(boolean success, boolean hasMore) {
        onLoadComplete(success, hasMore);
    }

    /** Ends a page load as the last page. */
    public void noMoreData() {
        loadMoreComplete(LoadActionResult.LOADMORE_ALL_FINISH);
    }

    /** Loads the page again after a failed load. */
    public void onPullReset() {
        if (loadMoreFailed) {
            loadMoreFailed = false;
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (!loadMoreEnable || !hasMoreData || loadMoreFailed || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            requestLayout();
            if (footerView instanceof OnPullListener) {
                ((OnPullListener) footerView).onPullHolding();
            }
        }
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        setPullOffset(headerHeight());
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullHolding();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private int headerHeight() {
        return headerView == null ? 0 : Math.max(headerView.getMeasuredHeight(), headerView.getMinimumHeight());
    }

    private void setPullOffset(int offset) {
        pullOffset = offset;
        requestLayout();
    }

    private boolean canTargetScroll(int direction) {
        return target != null && target.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnable && !refreshing && !loadingMore && !canTargetScroll(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && !canTargetScroll(1)) {
                    startLoadMore();
                }
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(ev);
                }
                // The target moves half as far as the finger.
                int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
                setPullOffset(offset);
                int height = headerHeight();
                if (headerView instanceof OnPullListener && height > 0) {
                    OnPullListener header = (OnPullListener) headerView;
                    header.onPullChange(offset / (float) height);
                    if (offset >= height && !triggered) {
                        triggered = true;
                        header.onPullHoldTrigger();
                    } else if (offset < height && triggered) {
                        triggered = false;
                        header.onPullHoldUnTrigger();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    triggered = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullOffset >= headerHeight() && headerHeight() > 0) {
                        startRefresh();
                    } else {
                        setPullOffset(0);
                        if (headerView instanceof OnPullListener) {
                            ((OnPullListener) headerView).onPullReset();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        int footerHeight = 0;
        if (footerView != null && footerView.getVisibility() != GONE) {
            footerView.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            footerHeight = footerShowGravity == FOLLOW ? footerView.getMeasuredHeight() : 0;
        }
        if (headerView != null) {
            headerView.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView && child.getVisibility() != GONE) {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight - footerHeight),
                        MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int footerTop = top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView && child.getVisibility() != GONE) {
                child.layout(left, top + pullOffset, left + child.getMeasuredWidth(),
                        top + pullOffset + child.getMeasuredHeight());
                footerTop = Math.max(footerTop, top + pullOffset + child.getMeasuredHeight());
            }
        }
        if (headerView != null) {
            int headerTop = headerShowGravity == FOLLOW ? top + pullOffset - headerView.getMeasuredHeight() : top;
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(),
                    headerTop + headerView.getMeasuredHeight());
            // Out of sight while nothing is pulled.
            headerView.setVisibility(pullOffset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null && footerView.getVisibility() != GONE) {
            if (footerShowGravity != FOLLOW) {
                footerTop -= footerView.getMeasuredHeight();
            }
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                    footerTop + footerView.getMeasuredHeight());
        }
    }
}
