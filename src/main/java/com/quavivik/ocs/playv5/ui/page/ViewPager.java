package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The courseware's pager: every page change it is asked for passes its check first
 * (allowedPosition returns the page it may go to).
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page the pager may go to when asked for the given one. */
    public int allowedPosition(int position) {
        return position;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(allowedPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(allowedPosition(item), smoothScroll);
    }
}
