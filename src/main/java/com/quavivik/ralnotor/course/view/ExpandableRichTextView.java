/*
 * A RichTextVisualEditor that reports each layout pass to an optional listener and ignores
 * scrollTo requests.
 */
package com.quavivik.ralnotor.course.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import o.Logger3;

public class ExpandableRichTextView extends RichTextVisualEditor {
    public ExpandableRichTextView(Context context) throws Throwable {
        this(context, null);
    }

    public ExpandableRichTextView(Context context, AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    public ExpandableRichTextView(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener runs after super.onLayout so it sees the final bounds. It is called on
        // every pass, even when changed is false.
        if (this.layoutListener != null) {
            layoutListener.onLayoutChanged(left, top, right, bottom);
        }
        Logger3.d("ExpandableRichTextView", String.format("onLayout : l:%d; t: %d; r:%d; b:%d; changed:%b", left, top, right, bottom, changed));
    }

    // Scroll requests are ignored.
    @Override
    public void scrollTo(int x, int y) {
    }

    /**
     * Stays null until setOnRichTextLayoutListener is called. Until then, layout passes are only
     * logged.
     */
    private RichTextLayoutListener layoutListener;

    public void setOnRichTextLayoutListener(RichTextLayoutListener listener) {
        this.layoutListener = listener;
    }

    public interface RichTextLayoutListener {
        void onLayoutChanged(int l, int t, int r, int b);
    }
}
