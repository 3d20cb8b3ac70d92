/*
 * An abstract FrameLayout that shows a list of views as an endlessly looping ViewPager carousel,
 * with a row of dot indicators along the bottom and timed auto-advance. Subclasses supply a
 * CompatImpl from createCompatImpl, which must not be null; it gives the real page count used by
 * the dots and receives the content size on the first measure. setViews rebuilds the pager and the
 * dot row on each call, and the AutoScrollHandler keeps a reference to the current pager and
 * advances it one page per delayed message. Auto-scroll stops on touch-down, detach or a hidden
 * window, and restarts on touch-up, cancel, attach or a visible window, but only while it is
 * enabled, attached and showing more than one page.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import java.util.List;

import o.Logger3;
import common.Size;
import common.ViewUtils;
import o.ScreenUtils;

public abstract class AbsBannerView extends FrameLayout {

    /**
     * Equals ViewGroup.LayoutParams.MATCH_PARENT, so the pager and the dot row span the full
     * width.
     */
    private static final int DEFAULT_SIZE = -1;
    private static final int DEFAULT_LAYOUT = -1;

    private Context context;

    /**
     * The last selected raw pager position, not reduced modulo the page count. It is saved only
     * when no pager exists.
     */
    private int currentPosition;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    private GradientDrawable selectedDrawable;
    private GradientDrawable unselectedDrawable;
    private int indicatorMargin;
    private int indicatorBottomPadding;

    private AutoScrollHandler autoScrollHandler;

    private int corner;
    /**
     * The content size in pixels, meaning the layout size minus padding. The constructor estimates
     * it from the XML attributes, the first onMeasure overwrites it, and subclasses read it
     * through getSize.
     */
    private Size size;

    private CompatImpl compatImpl;

    /**
     * Limits the size update and applySize to the first onMeasure call. Later measure passes leave
     * size unchanged.
     */
    private int measureCount = 0;

    private boolean autoScrollEnabled = true;

    private void init(Context context) {
        this.context = context;
        autoScrollHandler = new AutoScrollHandler();
        initIndicators();

        compatImpl = createCompatImpl();

        if (compatImpl == null) {
            throw new IllegalArgumentException("banner compat impl must be not null");
        }
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    protected AutoScrollHandler getScrollHandler() {
        return autoScrollHandler;
    }

    protected Context getContextRef() {
        return context;
    }

    protected Size getSize() {
        return size;
    }

    public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = new Size(0, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        String layout_width = typedArray.getString(0);
        String layout_height = typedArray.getString(1);
        Logger3.d("typedArray","width=" + layout_width + ";height=" + layout_height);
        typedArray.recycle();
        // A parsed value of -1 is replaced by the matching screen dimension.
        int width = ViewUtils.parseLayoutSize(layout_width, context);
        int height = ViewUtils.parseLayoutSize(layout_height, context);
        if (width == -1) {
            width = ScreenUtils.getScreenSize(context).x;
        }
        if (height == -1) {
            height = ScreenUtils.getScreenSize(context).y;
        }

        // Padding is subtracted only from positive sizes, so zero or negative values pass through
        // unchanged. For example, width 1080 with 16px left and right padding gives 1048.
        if (width > 0) {
            width -= (getPaddingLeft() + getPaddingRight());
        }

        if (height > 0) {
            height -= (getPaddingTop() + getPaddingBottom());
        }

        size = new Size(width, height);
        Logger3.d("init: width:" + layout_width + ",height:" + layout_height);
        // init runs last, so size is already set when createCompatImpl is called.
        init(context);
    }

    public AbsBannerView(@NonNull Context context) {
        this(context, null);
    }

    public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setViews(List<View> views) {

        // A null or empty list is ignored, and the current pager and dots stay as they are.
        if (views == null || views.isEmpty()) {
            return;
        }

        // Clears the handler's pager while the old one is removed. It is pointed at the new pager
        // once that pager has been added.
        autoScrollHandler.viewPager = null;

        // Removes both the old pager and the dot row. updateIndicators adds the row back after the
        // pager, so FrameLayout draws it on top.
        removeAllViews();

        viewPager = new ViewPager(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DEFAULT_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, lp);

        autoScrollHandler.viewPager = viewPager;

        viewPager.removeAllViews();

        viewPager.setAdapter(new ViewListAdapter(views));
        // With several views the adapter reports Integer.MAX_VALUE pages, so starting near the
        // middle lets the user swipe both ways. The start is rounded down to a multiple of the
        // list size so that it maps to the first view. With 4 views, 1073741823 - 3 gives
        // 1073741820, which is 0 modulo 4.
        viewPager.setCurrentItem(views.size() == 1 ? 0 : (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % views.size());
        viewPager.clearOnPageChangeListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot index is the raw position modulo the CompatImpl page count, which can be
                // smaller than the list size. For example, position 1073741825 with 2 pages lights
                // dot 1.
                currentPosition = position;
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        GradientDrawable drawable = i == position % compatImpl.getPageCount() ? selectedDrawable : unselectedDrawable;
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(drawable);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Does nothing while the view is unattached, because there is no window token yet.
        // onAttachedToWindow starts scrolling later.
        startAutoScroll();

        updateIndicators();
    }

    /**
     * Rebuilds the dots from scratch. With a page count of 1 or less, the row is still re-added
     * but left empty.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        removeView(indicatorLayout);

        int pageSize = compatImpl.getPageCount();
        if (pageSize > 1) {
            // The selected dot is the current item reduced modulo the page count. It is 0 when no
            // pager exists yet, as when setIndicatorColor runs before setViews.
            int currentPos = viewPager != null ? viewPager.getCurrentItem() % pageSize : 0;
            ImageView imageView;
            for (int i = 0; i < pageSize; i++) {
                imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Half the margin on each side leaves a full indicatorMargin between neighbouring
                // dots.
                layoutparams.leftMargin = indicatorMargin / 2;
                layoutparams.rightMargin = indicatorMargin / 2;
                GradientDrawable drawable = i == currentPos ? selectedDrawable : unselectedDrawable;
                imageView.setImageDrawable(drawable);
                indicatorLayout.addView(imageView, layoutparams);
            }
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DEFAULT_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(indicatorLayout, lp);
    }

    private void startAutoScroll() {
        // Stopping first ensures that repeated starts never queue more than one scroll message.
        stopAutoScroll();
        if (autoScrollEnabled && getWindowToken() != null && viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            autoScrollHandler.scheduleNext();
        }
    }

    private void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.close();
        }
    }

    private void initIndicators() {

        // Converts 6dp to pixels with rounding, so density 3.0 gives 18px. The same value serves
        // as dot size, corner radius and spacing.
        indicatorMargin = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);

        unselectedDrawable = createDot(indicatorMargin, indicatorMargin, indicatorMargin, Color.WHITE);
        // The selected dot is 2.5 times as wide, for example 45x18 px at density 3.0.
        selectedDrawable = createDot((int) (indicatorMargin * 2.5), indicatorMargin, indicatorMargin, Color.WHITE);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        updateIndicatorPadding();
    }

    private void updateIndicatorPadding() {
        if (indicatorLayout != null) {
            int bottomPadding = indicatorBottomPadding;
            // A bottom padding of zero or less falls back to twice the margin, which is 36px at
            // density 3.0.
            if (bottomPadding <= 0) {
                bottomPadding = indicatorMargin * 2;
            }
            indicatorLayout.setPadding(indicatorMargin * 2, indicatorMargin * 2, indicatorMargin * 2, bottomPadding);
        }
    }

    private GradientDrawable createDot(int width, int height, int corners, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setCornerRadius(corners);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the spec size minus horizontal padding. Height is replaced only when
        // the mode is not AT_MOST, because under wrap_content the spec size is only an upper
        // bound.
        if (measureCount < 1) {
            int widthOfSize = MeasureSpec.getSize(widthMeasureSpec);
            size.setWidth(widthOfSize - getPaddingLeft() - getPaddingRight());
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (modeHeight != MeasureSpec.AT_MOST) {
                int heightOfSize = MeasureSpec.getSize(heightMeasureSpec);
                size.setHeight(heightOfSize - getPaddingTop() - getPaddingBottom());
            }

            measureCount++;

            // Hands the updated size to the subclass once, after size has been changed in place.
            compatImpl.applySize(widthMeasureSpec, heightMeasureSpec, size);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Auto-scroll pauses while a finger is down and resumes on release or cancel. The event is
        // still passed on in every case.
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
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }


    /**
     * Carries the raw pager position across instance-state saves. The field is written and read in
     * the same order after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(currentPage);
        }


    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes that the state came from onSaveInstanceState. When a pager exists, it
        // jumps to the saved page without animation.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        currentPosition = ss.currentPage;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPosition, false);
        }

        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The live pager item takes precedence. currentPosition is used only when no pager has
        // been built.
        ss.currentPage = viewPager != null ? viewPager.getCurrentItem() : currentPosition;

        return ss;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public int getCorner() {
        return corner;
    }

    public void setAutoScroll(boolean enabled) {
        autoScrollEnabled = enabled;
        if (autoScrollEnabled) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    public void setAutoScrollIntervalTime(int intervalMillis) {
        // Intervals of 10ms or less are ignored. A new value takes effect from the next
        // scheduleNext call, and an already queued message keeps its old delay.
        if(intervalMillis > 10 && autoScrollHandler != null) {
            autoScrollHandler.intervalMillis = intervalMillis;
        }
    }

    public void setIndicatorBottomPadding(int padding) {
        indicatorBottomPadding = padding;
        updateIndicatorPadding();
    }

    /**
     * Replaces both dot drawables and rebuilds the row. onPageSelected reads the fields, so later
     * selections also use the new colours.
     */
    public void setIndicatorColor(int unselectedColor, int selectedColor) {
        unselectedDrawable = createDot(indicatorMargin, indicatorMargin, indicatorMargin, unselectedColor);
        selectedDrawable = createDot((int) (indicatorMargin * 2.5), indicatorMargin, indicatorMargin, selectedColor);
        updateIndicators();
    }

    /**
     * Called from the constructor before subclass field initializers run, so the returned object
     * should read subclass state only when it is invoked.
     */
    protected abstract CompatImpl createCompatImpl();

    class ViewListAdapter extends PagerAdapter {

        private List<View> views;

        ViewListAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A single view gives one page and no looping. Otherwise Integer.MAX_VALUE virtual
            // pages cycle through the list by modulo.
            return views.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (views.size() > 0) {

                // The same View object serves every position with the same remainder. destroyItem
                // leaves pages in place, so the view is detached from any parent before it is
                // added, because Android throws when adding a view that already has a parent.
                View view = views.get(position % views.size());

                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                container.addView(view);

                return view;
            }

            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * A Handler created with no looper argument binds to the constructing thread's looper, so each
     * message advances the pager on that thread.
     */
    class AutoScrollHandler extends Handler {

        static final int SCROLL_MESSAGE = 100001;
        int intervalMillis = 3000;
        ViewPager viewPager;

        private AutoScrollHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each scroll message moves forward one page with animation and schedules the next,
            // which forms a loop. The loop ends when close removes pending messages or when no
            // pager is set.
            if (msg != null && msg.what == SCROLL_MESSAGE) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    scheduleNext();
                }
            }
        }

        void scheduleNext() {
            sendEmptyMessageDelayed(SCROLL_MESSAGE, intervalMillis);
        }

        void close() {
            removeMessages(SCROLL_MESSAGE);
        }
    }

    /**
     * Supplied by subclasses: getPageCount is the number of distinct pages used for the dots, and
     * applySize receives the content size after the first measure.
     */
    interface CompatImpl {

        int getPageCount();
        void applySize(int widthMeasureSpec, int heightMeasureSpec, Size size);
    }
}
