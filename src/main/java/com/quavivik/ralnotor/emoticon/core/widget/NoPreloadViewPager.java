package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.quavivik.ralnotor.emoticon.core.adapter.PageSetAdapter;

/**
 * The emoticon panel's pager. It tells its PageSetAdapter of each page it moves to, so that a set
 * waiting for a lazy reload is reloaded once the user has left it.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getAdapter() instanceof PageSetAdapter) {
                    ((PageSetAdapter) getAdapter()).onPagerWillLayoutNewItem(position, "select");
                }
            }
        });
    }
}
