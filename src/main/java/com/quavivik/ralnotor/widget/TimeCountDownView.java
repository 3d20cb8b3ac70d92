/*
 * Shows a 3-second countdown in a centred TextView, driven by a CountDownTimer that ticks each
 * second, then calls the listener. startAnim restarts it, and stopAnim cancels it without calling
 * the listener.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The countdown (3, 2, 1) before the group's live starts; its listener hears the end.
 */
public class TimeCountDownView extends FrameLayout {

    public interface TimeCountDownListener {
        void onTimeCountDownFinished();
    }

    private final TextView text;
    private TimeCountDownListener listener;
    private CountDownTimer timer;

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTimeCountDownListener(TimeCountDownListener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        // Cancels a running timer first, so two countdowns never write to the text at once.
        stopAnim();
        text.setText("3");
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2950 ms shows 3 and 1980 ms shows
                // 2.
                text.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The listener is read at the finish, so one set during the countdown is the one
                // called.
                if (listener != null) {
                    listener.onTimeCountDownFinished();
                }
            }
        }.start();
    }

    public void stopAnim() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
