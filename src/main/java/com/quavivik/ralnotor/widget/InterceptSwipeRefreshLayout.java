package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pull-to-refresh layout that can be told to leave touches to its content (setIntercept(true)),
 * e.g. while a header above the list is collapsed.
 */
public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean intercept;

    public InterceptSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public InterceptSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !intercept && super.onInterceptTouchEvent(ev);
    }
}
