package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The content list's layout; a layout pass that finds the rows changed under it is dropped instead
 * of failing, as rows are replaced while series load.
 */
public class GroupContentLinearLayoutManager extends LinearLayoutManager {
    public GroupContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
