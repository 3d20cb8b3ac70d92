package com.quavivik.ralnotor.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.List;

/**
 * A paged list page: the subclass names its layout and views, its adapter, its data list and how
 * a page is loaded from an offset; this loads the first page when shown, the next one when the
 * list is scrolled to its end while more remain, and shows loading, empty and error states.
 * Lists paged by a timeline (the server's cursor) report whether a next page follows and the
 * timeline to ask it with; theirs is the next loadData argument, and 0 loads the first page.
 */
public abstract class AbsRecyclerViewFragment<T> extends AbstractFragment {
    protected View rootView;
    protected LoadingStatusLayout statusLayout;
    /** The status layout, under the name the timeline-paged lists set. */
    protected LoadingStatusLayout loadingStatusLayout;
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private long total;
    private boolean loading;
    /** Whether a next page follows, and the loadData argument that asks for it. */
    private boolean hasMore;
    private long nextKey;

    public abstract int getLayoutId();

    /** Finds the status layout and the list (and any other views) in rootView. */
    public void initViews() {
        initView();
    }

    /** initViews, under the name the timeline-paged lists use. */
    public void initView() {
    }

    /** Sets up the views' listeners once the list is in place. */
    public void initListener() {
    }

    /** Loads the first page; subclasses may load more the page needs. */
    public void initData() {
        refreshData();
    }

    public abstract RecyclerView.Adapter createAdapter();

    public abstract List<T> getDataList();

    /** Loads the page from the offset; the answer goes to onDataLoaded or onLoadFailed. */
    public abstract void loadData(long offset);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        if (statusLayout == null) {
            statusLayout = loadingStatusLayout;
        }
        loadingStatusLayout = statusLayout;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (!loading && hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    loadData(nextKey);
                }
            }
        });
        statusLayout.setOnRetryListener(v -> refreshData());
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /** Loads the list again from its first page. */
    public void refreshData() {
        loading = true;
        nextKey = 0;
        statusLayout.showLoading();
        disableRefresh();
        loadData(0);
    }

    /** refreshData, under the name the timeline-paged lists use (a pull to refresh). */
    public void refresh() {
        refreshData();
    }

    /** The timeline of the next page; 0 makes the next page the first one. */
    public void setTimeline(long timeline) {
        nextKey = timeline;
    }

    /** A page arrived: the first one replaces the list. */
    protected void onDataLoaded(List<T> list, long total, int page) {
        loading = false;
        if (page <= 1) {
            getDataList().clear();
        }
        if (list != null) {
            getDataList().addAll(list);
        }
        this.total = total;
        hasMore = getDataList().size() < total;
        nextKey = getDataList().size();
        adapter.notifyDataSetChanged();
        if (getDataList().isEmpty()) {
            statusLayout.showEmpty();
        } else {
            statusLayout.showContent();
            enableRefresh();
            adjustFooterHeight();
        }
    }

    /** A page of a timeline-paged list arrived: a page asked with timeline 0 replaces the list. */
    protected void onDataLoaded(List<T> list, boolean nextPage, long timeline) {
        loading = false;
        if (nextKey == 0) {
            getDataList().clear();
        }
        if (list != null) {
            getDataList().addAll(list);
        }
        hasMore = nextPage;
        nextKey = timeline;
        adapter.notifyDataSetChanged();
        if (getDataList().isEmpty()) {
            statusLayout.showEmpty();
        } else {
            statusLayout.showContent();
            enableRefresh();
        }
    }

    /** Rebinds count rows from position with the payload. */
    public void notifyItemsChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    /** The network went away: a list with nothing shown shows the error (its retry loads again). */
    public void onNetworkDisconnected() {
        if (getDataList().isEmpty()) {
            statusLayout.showError();
        }
    }

    /** Pull to refresh is off while the status layout shows instead of the list. */
    public void disableRefresh() {
    }

    public void enableRefresh() {
    }

    public void setRefreshEnabled(boolean enabled) {
    }

    /** A page failed: the first one shows the error (its retry loads again). */
    protected void onLoadFailed(long offset, Integer code, String message) {
        loading = false;
        if (offset == 0) {
            statusLayout.showError();
        } else {
            enableRefresh();
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /** Fits the list's footer once the list shows; true when it did. */
    public boolean adjustFooterHeight() {
        return true;
    }

    /** The page the list was reached from, for the app's page tracking. */
    public String getSourceUrl() {
        return "";
    }

    /** The page's address for the app's page tracking. */
    public String getPageUrl() {
        return "";
    }
}
