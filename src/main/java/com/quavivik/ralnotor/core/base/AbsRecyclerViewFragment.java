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
 */
public abstract class AbsRecyclerViewFragment<T> extends AbstractFragment {
    protected View rootView;
    protected LoadingStatusLayout statusLayout;
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private long total;
    private boolean loading;

    public abstract int getLayoutId();

    /** Finds the status layout and the list (and any other views) in rootView. */
    public abstract void initViews();

    public abstract RecyclerView.Adapter createAdapter();

    public abstract List<T> getDataList();

    /** Loads the page from the offset; the answer goes to onDataLoaded or onLoadFailed. */
    public abstract void loadData(long offset);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (!loading && getDataList().size() < total && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    loadData(getDataList().size());
                }
            }
        });
        statusLayout.setOnRetryListener(v -> refreshData());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    /** Loads the list again from its first page. */
    public void refreshData() {
        loading = true;
        statusLayout.showLoading();
        loadData(0);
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
        adapter.notifyDataSetChanged();
        if (getDataList().isEmpty()) {
            statusLayout.showEmpty();
        } else {
            statusLayout.showContent();
            adjustFooterHeight();
        }
    }

    /** A page failed: the first one shows the error (its retry loads again). */
    protected void onLoadFailed(long offset, Integer code, String message) {
        loading = false;
        if (offset == 0) {
            statusLayout.showError();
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
}
