package com.quavivik.ralnotor.widget.popwindow;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears a tap on an item of a ListPopWindow.
 */
public interface OnPopWindowItemClickListener {
    void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id);
}
