package com.quavivik.ocs;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * How an owner dresses the player's controls: it may add buttons to the top-right bar and choose
 * whether the next button shows.
 */
public class OCSPlayerUIConfig {
    protected LinearLayout topRightLayout;

    public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout) {
        this.topRightLayout = topRightLayout;
    }

    public boolean showNextButton() {
        return false;
    }
}
