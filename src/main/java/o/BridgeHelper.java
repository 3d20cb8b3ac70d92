/*
 * Wraps a CountDownTimer so that it can be paused. Each tick stores the time left in remaining,
 * pause cancels the timer, and resume builds a new timer from remaining. Ticks and the finish go
 * to the callback, and reset sets a new duration.
 */
package o;

import android.os.CountDownTimer;

/**
 * A countdown that can be paused and resumed where it stopped.
 */
public final class BridgeHelper {
    public static final long TICK_INTERVAL = 1000L;

    public interface TimerCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    /** The callback under the name the live room's usable-time countdown sets it by. */
    public interface TimerListener extends TimerCallback {
    }

    private long interval;
    private long remaining;
    private TimerCallback callback;
    private CountDownTimer timer;
    private boolean paused;
    private boolean finished;

    public BridgeHelper(long millisInFuture, long interval) {
        this.remaining = millisInFuture;
        this.interval = interval;
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void start() {
        paused = false;
        // A new CountDownTimer is built on each start because a timer always counts its full
        // build-time duration. For example, a 10000 ms countdown paused after the tick that
        // reports 6000 resumes as a new 6000 ms one.
        timer = new CountDownTimer(remaining, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                if (callback != null) {
                    callback.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remaining = 0;
                finished = true;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
    }

    public void pause() {
        // Once the countdown has finished, pause does nothing, so resume can't start a finished
        // countdown again.
        if (timer != null && !finished) {
            timer.cancel();
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        // resume restarts only after pause; before the first start or after cancel it does
        // nothing.
        if (paused) {
            start();
        }
    }

    public void setListener(TimerListener listener) {
        setCallback(listener);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        paused = false;
    }

    /** Stops the countdown and sets it to run the new time from the start. */
    public void reset(long millisInFuture, long interval) {
        cancel();
        this.remaining = millisInFuture;
        this.interval = interval;
        // start must be called again after reset.
        this.finished = false;
    }
}
