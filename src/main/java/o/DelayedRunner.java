package o;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay.
 */
public class DelayedRunner extends Handler {
    public DelayedRunner() {
        super(Looper.getMainLooper());
    }
}
