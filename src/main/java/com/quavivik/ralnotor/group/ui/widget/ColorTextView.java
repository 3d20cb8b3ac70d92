package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text of the group type choice. */
public class ColorTextView extends TextView {
    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
