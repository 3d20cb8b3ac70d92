/*
 * Keeps touches from reaching its children while the screen is landscape. It intercepts every
 * event then, so the frame's own touch handling receives them instead.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LandScapeLockChildFrameLayout extends FrameLayout {

    /**
     * This starts from the current configuration and is updated by configuration changes.
     */
    private boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    public LandScapeLockChildFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LandScapeLockChildFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandScapeLockChildFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In portrait nothing is intercepted, and children receive touches as usual.
        return landscape;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The flag is updated before super, so the next touch already follows the new orientation.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }
}
