package com.quavivik.ralnotor.support.pullrefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that takes part in nested scrolling, for the pull layout's headers and footers.
 */
public class NestedLinearLayout extends LinearLayout {

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
