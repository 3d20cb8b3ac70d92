/*
 * Forwards touch down, up and cancel, window attach and detach, and window visibility changes to
 * one optional listener without changing how any event is handled. Lifecycle callbacks fire after
 * the superclass work, touch callbacks before normal dispatch, and nothing is called while no
 * listener is set.
 */
package com.quavivik.dsp.templates.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 帮助处理一些自定义的FrameLayout事件，比如监听当前组件触摸事件、attach到窗口事件、从窗口detach事件等
 *
 */

public class TouchFrameLayout extends FrameLayout {
    private OnTouchEventListener eventListener;

    public TouchFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the plain down, up and cancel actions are reported; moves and multi-pointer actions
     * fall through, and the return value is whatever the normal dispatch gives, so listening never
     * consumes an event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (eventListener != null) {
                    eventListener.onDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (eventListener != null) {
                    eventListener.onUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (eventListener != null) {
                    eventListener.onCancel();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public OnTouchEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setOnFrameLayoutEventListener(OnTouchEventListener listener) {
        eventListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (eventListener != null) {
            eventListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventListener != null) {
            eventListener.onDetached();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (eventListener != null) {
            eventListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * Callbacks the layout drives; onVisibilityChanged receives the same visibility code the
     * window reported, such as VISIBLE.
     */
    public interface OnTouchEventListener {
        public void onAttached();

        public void onDetached();

        public void onDown();

        public void onUp();

        public void onCancel();

        public void onVisibilityChanged(int visibility);
    }
}
