package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.apmem.tools.layouts.FlowLayout;

/**
 * A flow of tags shown in at most three lines at first; isNeedExpand tells whether more lines
 * than that were laid out.
 */
public class ExpandableFlowLayout extends FlowLayout {
    private static final int COLLAPSED_LINES = 3;
    private boolean needExpand;

    public ExpandableFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int lines = 0;
        int lastTop = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTop() != lastTop) {
                lastTop = getChildAt(i).getTop();
                lines++;
            }
        }
        needExpand = lines > COLLAPSED_LINES;
    }

    public boolean isNeedExpand() {
        return needExpand;
    }
}
