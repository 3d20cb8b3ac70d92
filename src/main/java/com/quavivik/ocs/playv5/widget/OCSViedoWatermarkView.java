package com.quavivik.ocs.playv5.widget;

import android.content.Context;

/**
 * The watermark over the courseware's video: the copyright and page marks of WatermarkView.
 */
public class OCSViedoWatermarkView extends WatermarkView {
    public OCSViedoWatermarkView(Context context) {
        super(context);
    }

    /** Takes the marks off. */
    public void release() {
        removeAllViews();
    }
}
