package com.quavivik.ralnotor.widget.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items, one row each, all of view type 0.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items;

    public BaseRecyclerViewAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
