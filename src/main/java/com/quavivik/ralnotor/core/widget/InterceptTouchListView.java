/*
 * A ListView whose touch interception can be switched off and whose ongoing fling can be ended on
 * demand. The flag is read on every intercept check, so toggling it takes effect with the next
 * touch event.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 可拦截触摸的ListView
 */

public class InterceptTouchListView extends ListView {
    private boolean scrollEnabled = true;

    public InterceptTouchListView(Context context) {
        super(context);
    }

    public InterceptTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setEnabledScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the list never takes the gesture away from the child being
        // touched.
        if (!scrollEnabled)
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Ends a running fling through AbsListView's private fling runnable.
     */
    public void stopFling() {
        try {
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Class<?> flingRunnableClass = field.getType();
            Method method = flingRunnableClass.getDeclaredMethod("endFling");
            method.setAccessible(true);
            // field.get(this) reads this list's own runnable instance. Any reflection failure,
            // including a null runnable, is caught, and the call then does nothing.
            method.invoke(field.get(this));
        } catch (Exception e) {
        }
    }
}
