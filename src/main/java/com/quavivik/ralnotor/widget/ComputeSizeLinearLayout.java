/*
 * Measures as a LinearLayout, then cuts its own measured height down to displayMaxHeight when a
 * cap is set. After the children are placed, it reports each layout's bounds to a listener.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener of each layout and caps its height at a display maximum
 * (MATCH_PARENT for none).
 */
public class ComputeSizeLinearLayout extends LinearLayout {

    public interface OnRichTextLayoutListener {
        void onViewLayout(int l, int t, int r, int b);
    }

    private OnRichTextLayoutListener listener;
    /**
     * MATCH_PARENT is -1, so the default fails the >= 0 test and sets no cap.
     */
    private int displayMaxHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public ComputeSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRichTextLayoutListener(OnRichTextLayoutListener listener) {
        this.listener = listener;
    }

    public void setDisplayMaxHeight(int maxHeight) {
        if (displayMaxHeight != maxHeight) {
            displayMaxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (displayMaxHeight >= 0 && getMeasuredHeight() > displayMaxHeight) {
            // A 500 px measure with a 300 cap becomes 300; the width and the children's measures
            // stay as super left them.
            setMeasuredDimension(getMeasuredWidth(), displayMaxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Called after super, so the children are already placed.
        if (listener != null) {
            listener.onViewLayout(l, t, r, b);
        }
    }
}
