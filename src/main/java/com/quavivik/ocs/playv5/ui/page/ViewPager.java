package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The courseware's pager: every page change it is asked for passes its check first
 * (ɩ returns the page it may go to).
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a page change listener. */
    public void Ι(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /** The page the pager may go to when asked for the given one. */
    public int ɩ(int position) {
        return position;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(ɩ(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(ɩ(item), smoothScroll);
    }
}
