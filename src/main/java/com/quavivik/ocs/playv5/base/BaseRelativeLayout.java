/*
 * Routes a RelativeLayout's three touch entry points through handle* methods that subclasses can
 * override. The dispatch, intercept and touch overrides are final, and each one forwards to its
 * handle* counterpart, which by default runs the RelativeLayout behaviour. A subclass that
 * replaces handleDispatchTouchEvent can still fall back to normal dispatch to children through
 * defaultDispatchTouchEvent.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A relative layout whose touch handling subclasses take over through the handle* methods; the
 * default* ones give the layout's own handling.
 */
public class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final, as are the two overrides below, so a subclass cannot get around the handle* hooks.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return handleDispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    /**
     * The default goes through defaultDispatchTouchEvent, so an override of this method can call
     * that same path to fall back.
     */
    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        return defaultDispatchTouchEvent(ev);
    }

    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A subclass that called super.dispatchTouchEvent from its handleDispatchTouchEvent would
     * re-enter its own override and recurse without end. This method reaches RelativeLayout's
     * dispatch directly.
     */
    protected boolean defaultDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
