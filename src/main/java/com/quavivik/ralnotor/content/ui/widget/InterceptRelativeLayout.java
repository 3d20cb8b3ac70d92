package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that, while intercepting is on, keeps touches from its children (the faded chat over
 * the video), so they reach the player below.
 */
public class InterceptRelativeLayout extends RelativeLayout {
    private boolean interceptEnabled;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledIntercept(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !interceptEnabled && super.onTouchEvent(event);
    }
}
