/*
 * Shifts adapter positions past an optional header. With a header, adapter position 0 is the
 * header and data index p sits at p + 1; without one they are equal. getItemViewType,
 * onCreateViewHolder and onBindViewHolder handle the header themselves. For data rows they
 * subtract headerCount before calling the subclass's getViewType, generateViewHolder and bindView,
 * so subclasses only see data-list indexes.
 */
package com.quavivik.ralnotor.widget.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter with an optional header row above the data rows: subclasses make and bind the
 * data rows (positions in mDataList), the header keeps its own view.
 */
public abstract class HFRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A data row whose getViewType returned -1 would be treated as the header and wrapped around
     * headerView instead of going to generateViewHolder.
     */
    private static final int TYPE_HEADER = -1;
    protected List<T> mDataList;
    private View headerView;

    public HFRecyclerViewAdapter(List<T> dataList) {
        this.mDataList = dataList;
    }

    public abstract int getViewType(int position);

    public abstract RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty: a header plus 3 items gives 4, a header alone gives 1.
        return headerCount() + (mDataList == null ? 0 : mDataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 2 asks getViewType(1); position 0 is the header.
        return position < headerCount() ? TYPE_HEADER : getViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return generateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is left unbound; it shows its view as set.
        if (position >= headerCount()) {
            bindView(holder, position - headerCount());
        }
    }
}
