package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts 3, 2, 1 a second each before a live begins, then tells its listener.
 */
public class TimeCountDownView extends TextView {
    private static final int FROM = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeCountDownListener listener;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                setText(String.valueOf(left--));
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onTimeCountDownFinished();
            }
        }
    };

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeCountDownListener(TimeCountDownListener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        handler.removeCallbacks(tick);
        left = FROM;
        tick.run();
    }

    public void stopAnim() {
        handler.removeCallbacks(tick);
    }

    /**
     * The count reached its end.
     */
    public interface TimeCountDownListener {
        void onTimeCountDownFinished();
    }
}
