package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stands in the message input's place while the user may not write, saying why (or how long).
 */
public class MuteView extends TextView {

    public MuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
