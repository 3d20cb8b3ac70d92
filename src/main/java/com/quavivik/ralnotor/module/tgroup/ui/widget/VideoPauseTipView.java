/*
 * Builds a dark grey strip with one line of white text, the paused-video message, to lay over a
 * user's video. It keeps no state and has only its constructor.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/**
 * The tip over a paused video: the user paused the camera.
 */
public class VideoPauseTipView extends LinearLayout {
    public VideoPauseTipView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText(R.string.live_video_paused);
        text.setTextColor(Color.WHITE);
        addView(text);
    }
}
