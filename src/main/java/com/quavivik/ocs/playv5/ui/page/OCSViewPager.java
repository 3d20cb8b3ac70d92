/*
 * Detects horizontal swipes passively while leaving normal touch dispatch to the base pager and
 * its children. When a drag ends far and fast enough, it reports a next or previous swipe to an
 * OnSwipeListener. Touches that hit a dynamic panel or widget element on the current page are not
 * tracked. Moving to a later page is restricted for users who are not logged in, through
 * allowedPosition and canScroll. setSwipeEnabled(false) turns off both interception and touch
 * handling.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;

import common.LoginPrompter;
import common.UserSession;

public class OCSViewPager extends ViewPager {

    /**
     * Thresholds in dp, converted to pixels in initConfig using the display density.
     */
    private static final int MIN_SWIPE_DISTANCE_DP = 25;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int INVALID_POINTER_ID = -1;

    private boolean isDragging;
    private boolean swipeEnabled = true;

    /**
     * Id of the pointer that went down. INVALID_POINTER_ID means no gesture is being tracked.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int touchSlop;
    private int minSwipeDistance;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * After a drag starts, this holds the initial x shifted by the touch slop, not the last raw x.
     */
    private float lastMotionX;
    private float initialMotionX;
    private float initialMotionY;

    private VelocityTracker velocityTracker;

    private OnSwipeListener swipeListener;

    public OCSViewPager(Context context) {
        this(context, null);
    }

    public OCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initConfig(context);
    }

    private void initConfig(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        final float density = context.getResources().getDisplayMetrics().density;
        // Example: density 2.0 gives a 50 px minimum swipe and an 800 px/s minimum fling.
        minSwipeDistance = (int) (MIN_SWIPE_DISTANCE_DP * density);
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        boolean isDraggable = super.canScroll(view, checkV, dx, x, y);

        // For a negative dx on this pager while no user is logged in, the result is forced to true
        // whatever the base class returned.
        if (dx < 0) {
            if (view instanceof OCSViewPager && !UserSession.getInstance().isLoggedIn()) {
                return true;
            }
        }

        return isDraggable;
    }

    /**
     * Called at the end of every up or cancel event, so each gesture starts with a fresh tracker
     * and pointer.
     */
    private void resetTouch() {
        activePointerId = INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }

        final int action = event.getAction() & MotionEventCompat.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (isDragging) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                // If reading the pointer x throws, x stays at the initial value, so totalDelta is
                // 0 and no swipe fires.
                float x = this.initialMotionX;
                try {
                    x = MotionEventCompat.getX(event, activePointerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int totalDelta = (int) (x - this.initialMotionX);

                // Both thresholds must be exceeded. Example at density 2: a 60 px drag at 900 px/s
                // fires, but at 500 px/s it does not. A rightward fling (positive velocity) means
                // previous.
                if (Math.abs(totalDelta) > minSwipeDistance && Math.abs(initialVelocity) > minFlingVelocity) {
                    if (swipeListener != null) {
                        if (initialVelocity > 0) {
                            swipeListener.onSwipePrevious();
                        } else {
                            swipeListener.onSwipeNext();
                        }
                    }
                }
            }
            resetTouch();
        }

        // A touch on a page element is returned before any tracking, so the element handles it. On
        // up or cancel the state has already been reset above.
        if (isTouchOnElement(event)) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = event.getX();
                initialMotionY = event.getY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId != INVALID_POINTER_ID) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                    float x = lastMotionX;
                    float y = initialMotionY;
                    try {
                        x = MotionEventCompat.getX(event, pointerIndex);
                        y = MotionEventCompat.getY(event, pointerIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final float dx = x - lastMotionX;
                    final float xDiff = Math.abs(dx);
                    final float yDiff = Math.abs(y - initialMotionY);

                    // Dragging starts once horizontal movement exceeds the slop and outweighs
                    // vertical movement.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        isDragging = true;
                        lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                    }
                }
                break;
            }
        }

        // Each event that reaches this point, including the down event, is fed to the tracker,
        // which is created lazily.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Always returns false, so this method never claims the gesture and children keep
        // receiving events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }

        boolean ret = false;
        try {
            // Exceptions from the base touch handling are logged and reported as not handled.
            ret = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int allowedPosition(int position) {
        int currentPosition = this.getCurrentItem();
        // Moving to a higher index without a login shows the login prompt and keeps the current
        // page.
        if (position > currentPosition) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompter.showLoginPrompt(getContext());
                position = currentPosition;
            }
        }
        return position;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public boolean isTouchOnElement(MotionEvent ev) {
        PagerAdapter pagerAdapter = this.getAdapter();
        if (pagerAdapter != null) {
            // Assumes the adapter is an OCSPagerAdapter. Only direct children of the current page
            // view are tested, and only dynamic panels and widgets count.
            BasePageView page = ((OCSPagerAdapter) pagerAdapter).getCurrentPageView();
            if (null != page) {
                int count = page.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = page.getChildAt(i);
                    if (v instanceof EleDynamicPanelView) {
                        if (((EleDynamicPanelView) v).hitTest(ev)) {
                            return true;
                        }
                    } else if (v instanceof EleWidgetView) {
                        if (((EleWidgetView) v).hitTest(ev)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * onSwipePrevious is called for a rightward fling and onSwipeNext for a leftward one, both
     * only when the distance and velocity thresholds are passed.
     */
    public interface OnSwipeListener {
        void onSwipeNext();
        void onSwipePrevious();
    }
}
