/*
 * Builds one equal-width TextView tab per adapter page in setViewPager and wires each tab's tap to
 * setCurrentItem. It also registers a page listener that recolours the tabs on selection and
 * forwards every callback to the optional external listener. The tabs are the strip's direct
 * children, in page order, which updateRedDotTip and highlight rely on.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

/**
 * The tabs over a ViewPager: one per page title, the current one highlighted; a tap picks its
 * page. A tab may show a red dot (updateRedDotTip).
 */
public class PagerSlidingTabStrip extends LinearLayout {
    /** An adapter whose tabs may carry red dots. */
    public interface RedDotTabProvider {
    }

    private ViewPager pager;
    /**
     * The external listener, set by setOnPageChangeListener. It is read on each callback, so it
     * may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener listener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clears the tabs of an earlier call, so child index i is page i again.
        removeAllViews();
        // A pager without an adapter gets no tabs.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 shares the strip's width equally: 4 tabs on a 400px strip get
            // 100px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Colours the tabs for the page that is current now; later changes arrive through
        // onPageSelected.
        highlight(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the red dot on the tab at the position. */
    public void updateRedDotTip(int position, boolean show) {
        // The dot is the right compound drawable, and resource 0 removes it. Positions at or
        // beyond the tab count are ignored.
        if (position < getChildCount()) {
            ((TextView) getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.bg_mine_red_dot : 0, 0);
        }
    }

    private void highlight(int current) {
        // The current tab is blue and the others grey; a position with no tab leaves all of them
        // grey.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? Color.parseColor("#2a83f3") : Color.parseColor("#666666"));
        }
    }
}
