/*
 * Makes smooth scrolls end with the target item at the start of the list, optionally offset. The
 * standard smoothScrollToPosition goes to an overload with offset 0. That overload builds a
 * LinearSmoothScroller that snaps to the start on both axes and adds the offset to the distance it
 * computes. startSmoothScroll then runs the scroller on the attached list.
 */
package com.quavivik.ralnotor.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout whose smooth scrolls bring the target item to the top (start) of the list.
 */
public class TopLayoutManager extends LinearLayoutManager {

    public TopLayoutManager(Context context) {
        super(context);
    }

    public TopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // RecyclerView.smoothScrollToPosition lands here; an offset of 0 leaves the item flush
        // with the start.
        smoothScrollToPosition(recyclerView, position, 0);
    }

    /** Scrolls smoothly until the item's top lies offset pixels below the list's top. */
    public void smoothScrollToPosition(RecyclerView recyclerView, int position, final int offset) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the view's start with the box's start rather than taking
                // the shortest move into view.
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // With SNAP_TO_START the base result is boxStart - viewStart. A view at 300 in a
                // box starting at 0 gives -300; an offset of 50 makes it -250, so the view stops
                // at 50.
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset;
            }
        };
        // The fit above applies once the target view has been laid out during the scroll.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
