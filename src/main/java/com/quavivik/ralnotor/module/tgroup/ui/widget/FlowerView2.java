package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/**
 * The flower of the props panel: giving one floats it up (its send animation, for the count the
 * user has).
 */
public class FlowerView2 extends TextView {
    private final SendAnimator sendAnimator = new SendAnimator();

    public FlowerView2(Context context) {
        super(context);
        setText(R.string.live_flower);
        setPadding(24, 24, 24, 24);
    }

    public SendAnimator getSendAnimator() {
        return sendAnimator;
    }

    /** Floats the flower up once per send, showing the count. */
    public final class SendAnimator {
        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        public void start() {
            setText(getContext().getString(R.string.live_flower_count, count));
            ObjectAnimator.ofFloat(FlowerView2.this, "translationY", 0f, -getHeight(), 0f).setDuration(600).start();
        }
    }
}
