package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/**
 * The recording indicator of a voice message over the input: recording, or (warning mode) the
 * message is about to end.
 */
public class VoiceDialog extends LinearLayout {
    private final TextView text;

    public VoiceDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(R.string.live_voice_recording);
        addView(text);
    }

    public void setWarningMode() {
        text.setText(R.string.live_voice_warning);
    }

    public void release() {
        removeAllViews();
    }
}
