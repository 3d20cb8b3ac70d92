/*
 * Supplies the refreshable view for the pull-to-refresh base: createRefreshableView builds a
 * PinnedHeaderExpandableListView and gives it a fixed resource id.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.cctalk.PullToRefreshBase;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView;

/**
 * A pinned-header expandable list that loads more when pulled at its end.
 */
public class PullToRefreshPinnedHeaderExpandableListView extends PullToRefreshBase<PinnedHeaderExpandableListView> {

    public PullToRefreshPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedHeaderExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderExpandableListView list = new PinnedHeaderExpandableListView(context);
        // A fixed id lets the list be looked up by id and lets the framework save and restore its
        // view state.
        list.setId(com.quavivik.ralnotor.R.id.pinned_header_list);
        return list;
    }
}
