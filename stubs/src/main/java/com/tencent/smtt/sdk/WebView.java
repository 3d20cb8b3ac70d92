/*
 * Stand-in for the Tencent X5 browser core's WebView (tbssdk), which can't be had here: it is
 * Android's own android.webkit.WebView, so pages load, scripts run and bridges are added there.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
