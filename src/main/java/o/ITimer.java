/*
 * Wraps Android's CountDownTimer so one countdown can be rerun with the same or a new duration and
 * interval, each run replacing the last. finished tracks whether a run is live, and the listener,
 * if set, gets each tick and the timeout.
 */
package o;

import android.os.CountDownTimer;

/**
 * A countdown that ticks at an interval and tells its listener when it runs out; it can be
 * cancelled and started again.
 */
public class ITimer {
    public static final long DEFAULT_INTERVAL = 1000;

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onTimeout();
    }

    private long duration;
    private long interval;
    private TimerListener listener;
    private CountDownTimer timer;
    /**
     * True until restart begins a run, so a timer never started counts as finished.
     */
    private boolean finished = true;

    public ITimer(long duration, long interval) {
        this.duration = duration;
        this.interval = interval;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start(long duration, long interval) {
        this.duration = duration;
        this.interval = interval;
        restart();
    }

    /** Starts the countdown again from its whole duration. */
    public void restart() {
        // Cancelling first stops any earlier run, so two countdowns of this object never tick into
        // the same listener.
        cancel();
        finished = false;
        timer = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Set before the listener runs, so onTimeout already sees isFinished as true.
                finished = true;
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = true;
    }
}
