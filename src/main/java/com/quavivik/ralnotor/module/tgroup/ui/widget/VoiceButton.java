package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import common.ChatPresenter;

/**
 * Hold to talk: a press asks the room for its recording dialog (voice event 1), the label says
 * what to do.
 */
public class VoiceButton extends TextView {
    private static final int EVENT_SHOW_RECORDER = 1;
    private ChatPresenter presenter;

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    /** Back to its idle state, e.g. after the room ended a recording. */
    public void reset() {
        setPressed(false);
        setText(R.string.live_voice_hold_to_talk);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setText(R.string.live_voice_release_to_end);
                if (presenter != null) {
                    presenter.postEvent(new VoiceEvent(EVENT_SHOW_RECORDER));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }
}
