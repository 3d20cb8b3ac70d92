/*
 * A movable picture-in-picture box: a full-size ImageView stays at child 0 as a backdrop, and one
 * content view is kept at child 1 through setContentView. While dragging is enabled the box
 * intercepts every touch, so its children get none. A press records the start point and margins,
 * each move shifts the margins inside the parent's bounds, and a release with almost no movement
 * counts as a click. The box needs a ViewGroup parent and MarginLayoutParams, because onTouchEvent
 * casts to both.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import o.DensityUtils;

/**
 * 用了控制小视频盒子的View
 * <p>
 */
public class SmallPictureView extends RelativeLayout {


    /**
     * Raw screen coordinates of the press; each move is measured against these.
     */
    float downX;
    float downY;
    /**
     * Margins at press time; move offsets are added to these, not to the current margins.
     */
    int startLeftMargin;
    int startTopMargin;
    /**
     * Parent size read on each press; it sets the upper bound for the margins.
     */
    int parentWidth;
    int parentHeight;
    ViewGroup.MarginLayoutParams layoutParams;
    private boolean draggable = true;//是否可以拖动
    /**
     * Set again on every move, so it only shows whether the latest move passed the 8px dead zone.
     */
    boolean moved = false;
   /**
    * Static, so all instances share it, and each constructor overwrites it with
    * DensityUtils.dp2px(context, 10).
    */
   public static int padding;

    public SmallPictureView(Context context) {
        super(context);
        initView();

    }

    public SmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        padding = DensityUtils.dp2px(getContext(),10);
        // The backdrop ImageView is added first so it always has index 0, and content-view lookups
        // rely on that.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ocs_videomask));
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(getResources().getColor(R.color.ocs_background_white));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);

        setPadding(padding, padding, padding, padding);

    }

    public void setContentView(View contentView) {
        if (contentView == null) {
            return;
        }

        // Only index 1 is removed, so a second call swaps the old content for the new one.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(contentView, layoutParams);
    }

    public View getContentView() {
        if (isContentEmpty()) {
            return null;
        }

        return getChildAt(1);
    }

    /**
     * True when only the backdrop is present.
     */
    public boolean isContentEmpty() {
        return getChildCount() == 1;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning draggable steals every event from the children while dragging is enabled,
        // including taps.
        return draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable || isContentEmpty()) {
            // Returning false on ACTION_DOWN makes the system send no more events from this
            // gesture.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                startLeftMargin = layoutParams.leftMargin;
                startTopMargin = layoutParams.topMargin;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int leftMagin = (int) (event.getRawX() - downX);
                int topMargin = (int) (event.getRawY() - downY);
                // Offsets under 8px on an axis count as zero, so a shaky tap neither moves the box
                // nor loses its click.
                if (Math.abs(leftMagin) < 8) {
                    leftMagin = 0;
                }
                if (Math.abs(topMargin) < 8) {
                    topMargin = 0;
                }

                moved = !(leftMagin == 0 && topMargin == 0);

                leftMagin += startLeftMargin;
                topMargin += startTopMargin;

                // Keeps the box fully inside the parent. For example, with parent width 1080, box
                // width 300, start margin 700 and a drag of +500, the result is 1200, which is
                // clamped to 780.
                if (leftMagin > parentWidth - getWidth()) {
                    leftMagin = parentWidth - getWidth();
                } else if (leftMagin < 0) {
                    leftMagin = 0;
                }

                if (topMargin > parentHeight - getHeight()) {
                    topMargin = parentHeight - getHeight();
                } else if (topMargin < 0) {
                    topMargin = 0;
                }
                layoutParams.leftMargin = leftMagin;
                layoutParams.topMargin = topMargin;
                requestLayout();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A click needs both the last move inside the dead zone and the release point
                // within 8px of the press.
                if (!moved && Math.abs(event.getRawX() - downX) < 8 && Math.abs(event.getRawY() - downY) < 8) {
                    performClick();
                }
                break;
        }
        return true;
    }


}
