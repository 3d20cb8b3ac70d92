package com.quavivik.ralnotor.group.space.view;

import android.content.Context;

import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.TopLayoutManager;

/**
 * The list of a detail page whose rows hold rich text: a vertical list whose smooth scrolls bring
 * the row to the top.
 */
public class RichTextTopLayoutManager extends TopLayoutManager {
    public RichTextTopLayoutManager(Context context) {
        super(context);
    }
}
