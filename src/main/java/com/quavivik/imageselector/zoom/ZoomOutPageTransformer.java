/*
 * ViewPager calls transformPage with each page's offset from the centre, 0 when in view and ±1 one
 * page away, and pages beyond that are hidden.
 */
package com.quavivik.imageselector.zoom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide out, down to 85% size and 50% opacity.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Opacity follows scale in a straight line from 0.5 to 1. At position 0.1 the scale is
        // 0.9, so opacity is 0.5 + 0.333 × 0.5 ≈ 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
