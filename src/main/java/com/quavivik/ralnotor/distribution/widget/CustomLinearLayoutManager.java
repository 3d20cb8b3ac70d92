package com.quavivik.ralnotor.distribution.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical list's layout that survives its rows changing under a running layout (the promote
 * lists insert and remove their footers while scrolling).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            o.Logger3.e("CustomLinearLayoutManager", "rows changed during layout: " + e.getMessage());
        }
    }
}
