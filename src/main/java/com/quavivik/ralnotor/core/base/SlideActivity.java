package com.quavivik.ralnotor.core.base;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * A page that may be closed by sliding it away. Each page is asked at creation; a page that says
 * no sets its own look there.
 */
public abstract class SlideActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSlideToCloseEnabled();
    }

    public boolean isSlideToCloseEnabled() {
        return true;
    }

    public void setPageBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
