/*
 * Shows a list of views as an endlessly looping, auto-advancing pager with a row of dot indicators
 * laid over its bottom edge. setViews builds a ViewPager backed by LoopPagerAdapter, whose huge
 * page count is mapped back onto the list with position % size, and starts it near the middle so
 * both directions can scroll. SlideHandler advances the pager one page per SCROLL_MESSAGE and
 * re-posts itself. startAutoScroll and stopAutoScroll add and remove that message around touches,
 * window attach and detach, and visibility changes. The raw pager position survives state saving
 * through SavedState.
 */
package com.quavivik.dsp.templates.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播组件，可以设定每一项内容，可以控制左右轮播。
 *
 */

public class ForeverSlideView extends FrameLayout {

    public static final int SELECTED_DOT_COLOR   = 0xFF0094FF;
    public static final int UNSELECTED_DOT_COLOR = 0xFFFF0000;
    /**
     * Message code that SlideHandler reacts to; stopAutoScroll removes pending messages by this
     * code.
     */
    private static final int SCROLL_MESSAGE      = 100001;
    /**
     * Delay in milliseconds between automatic page steps; it is static, so all instances share one
     * value.
     */
    private static int scrollInterval = 3000;

    private ViewPager        viewPager;
    private LinearLayout     indicatorLayout;
    private GradientDrawable selectedDot;
    private GradientDrawable unselectedDot;
    /**
     * 轮播的内容展现组件。
     */
    private List<View>       views       = new ArrayList<>();
    private boolean autoScroll = true;
    private boolean interactive = true;
    private int     dotSize;
    /**
     * Raw pager position, which can be far larger than the list; position % views.size() gives the
     * list index.
     */
    private int     currentPosition;
    private Context context;
    /**
     * Posts and handles the timed scroll messages; its viewPager field is re-pointed whenever
     * setViews builds a new pager.
     */
    private SlideHandler handler;

    public ForeverSlideView(@NonNull Context context) {
        this(context, null);
    }

    public ForeverSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForeverSlideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Builds the initial empty pager, the dot drawables, the indicator layout and the handler;
     * initDots must run here because setViews relies on dotSize, both dots and indicatorLayout.
     */
    private void init(Context context) {
        this.context = context;

        viewPager = new ViewPager(context);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        FrameLayout.LayoutParams viewpagerLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        addView(viewPager, viewpagerLayoutParams);

        initDots();
        handler = new SlideHandler(new WeakReference<>(viewPager));
    }

    /**
     * Replaces the slide content; a null or empty list returns at once and leaves the current
     * pager and dots as they are.
     */
    public void setViews(final List<View> views) {
        if (views == null || views.isEmpty()) {
            return;
        }

        // A fresh pager is put at child index 0 so the indicator row, added later, is drawn above
        // it, and the handler is pointed at it so auto scrolling drives the new pager.
        removeView(viewPager);
        viewPager = new ViewPager(context);
        addView(viewPager, 0, new FrameLayout.LayoutParams(-1, -2));
        handler.viewPager = viewPager;
        LoopPagerAdapter loopPagerAdapter = new LoopPagerAdapter(views);
        viewPager.setAdapter(loopPagerAdapter);
        // Starts at the largest multiple of the list size not above Integer.MAX_VALUE / 2, so the
        // first page shows list item 0; for 4 views, 1073741823 % 4 is 3, giving item 1073741820.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % views.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
                        // Highlights the dot whose index equals the raw position modulo the list
                        // size, e.g. position 1073741825 with 4 views selects dot 1.
                        iv.setImageDrawable(i == position % views.size() ? selectedDot : unselectedDot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only queues a message if the view is already attached; otherwise onAttachedToWindow
        // starts it.
        startAutoScroll();

        // One dot per view, the first one selected to match the start page; half a dot size of
        // margin on each side keeps neighbouring dots one dot apart.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            ivLayoutParams.leftMargin = ivLayoutParams.rightMargin = dotSize / 2;
            iv.setImageDrawable(i == 0 ? selectedDot : unselectedDot);
            indicatorLayout.addView(iv, ivLayoutParams);
        }

        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        indicatorLayoutParams.gravity = Gravity.BOTTOM;
        // Removing first lets setViews run again without adding the same indicator twice, and
        // adding it last keeps it on top of the pager, pinned to the bottom edge.
        removeView(indicatorLayout);
        addView(indicatorLayout, indicatorLayoutParams);
    }

    /**
     * Clears any pending step before posting a new one so repeated calls never queue two timers;
     * it posts only when auto scroll is on and the view has a window token, meaning it is
     * attached.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        if (autoScroll && getWindowToken() != null) {
            handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollInterval);
        }
    }

    /**
     * Cancels the pending step and snaps the pager to its current item without animation so a page
     * caught mid-scroll settles in place.
     */
    private void stopAutoScroll() {
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
        if (autoScroll) {
            if (handler != null) {
                handler.removeMessages(SCROLL_MESSAGE);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
            }
        }
    }

    private void initDots() {
        float density = context.getResources().getDisplayMetrics().density;
        // Six density-independent pixels rounded to the nearest pixel, e.g. density 2.0 gives
        // 12.5, cast down to 12; the same size sets dot width, height, corner radius and spacing,
        // and twice it the indicator padding.
        dotSize = (int) (density * 6 + 0.5f);

        unselectedDot = createDot(dotSize, dotSize, dotSize, UNSELECTED_DOT_COLOR);
        selectedDot = createDot(dotSize, dotSize, dotSize, SELECTED_DOT_COLOR);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setPadding(dotSize * 2, dotSize * 2, dotSize * 2, dotSize * 2);
    }

    /**
     * Builds a filled rounded rectangle of the given size and colour; the callers pass the side
     * length as the corner radius.
     */
    private GradientDrawable createDot(int width, int height, int radius, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setSize(width, height);
        gd.setCornerRadius(radius);
        gd.setColor(color);
        return gd;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAutoScroll();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Runs the timer only while the window is visible.
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    OnSlideItemClickListener onItemClickListener;

    public OnSlideItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSlideItemClickListener(OnSlideItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Casts to SavedState, so it expects the object built by onSaveInstanceState; the raw
        // pager position is reapplied without animation.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        viewPager.setCurrentItem(currentPosition, false);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        //end
        ss.position = viewPager.getCurrentItem();
        return ss;
    }

    /**
     * 定义了轮播的适配器。
     */
    class LoopPagerAdapter extends PagerAdapter {
        private List<View> views;

        LoopPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (views.size() > 0) {
                View curView = views.get(position % views.size());
                if (container.equals(curView.getParent())) {
                    container.removeView(curView);
                }
                container.addView(curView);
                return curView;
            }
            return null;
        }

        /**
         * Left empty so shared views stay in the container; instantiateItem moves them when they
         * are reused.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // A near-endless count lets the loop scroll both ways from the middle start position.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Steps the pager forward by one animated page and re-posts itself after scrollInterval, so
     * one message keeps the carousel moving until stopAutoScroll removes it.
     */
    static class SlideHandler extends Handler {
        ViewPager viewPager;

        public SlideHandler(WeakReference<ViewPager> viewPagerWeakReference) {
            this.viewPager = viewPagerWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }
            if (msg.what == SCROLL_MESSAGE) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    this.sendEmptyMessageDelayed(SCROLL_MESSAGE, scrollInterval);
                }
            }
        }
    }

    static class SavedState extends View.BaseSavedState {
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the super state and then the position, in the same order writeToParcel writes
         * them; changing one order without the other breaks restoring.
         */
        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Required by the Parcelable contract to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnSlideItemClickListener {
        void onSlideItemClick(int position);
    }
}
