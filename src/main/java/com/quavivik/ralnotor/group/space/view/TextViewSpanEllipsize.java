package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text (a name with its spans) that ends in an ellipsis when too long.
 */
public class TextViewSpanEllipsize extends TextView {
    public TextViewSpanEllipsize(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
