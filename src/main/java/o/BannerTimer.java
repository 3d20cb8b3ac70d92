package o;

import android.os.Handler;
import android.os.Looper;
import kotlin.jvm.functions.Function1;

/**
 * Times the sign-course banner: shows it after a delay, then at intervals.
 */
public final class BannerTimer {
    public static final BannerTimer INSTANCE = new BannerTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Function1<Boolean, Object> showListener;
    private boolean showing;
    private boolean started;

    /** Whether the banner is to show now (before the timer runs, it shows). */
    public boolean shouldShow() {
        return !started || showing;
    }

    public void setShowListener(Function1<Boolean, Object> listener) {
        this.showListener = listener;
    }

    /**
     * Shows the banner for the seconds given, hides it, and shows it again after the interval (in
     * seconds); an interval of 0 shows it once.
     */
    public void start(final int showSeconds, final int intervalSeconds) {
        stop();
        started = true;
        show(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(false);
                if (intervalSeconds > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start(showSeconds, intervalSeconds);
                        }
                    }, intervalSeconds * 1000L);
                }
            }
        }, showSeconds * 1000L);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        started = false;
        showing = false;
    }

    private void show(boolean show) {
        showing = show;
        if (showListener != null) {
            showListener.invoke(show);
        }
    }
}
