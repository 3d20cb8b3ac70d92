package o;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs code on the main thread.
 */
public final class MainThreadDispatcher {
    public static final MainThreadDispatcher Companion = new MainThreadDispatcher();
    public static final MainThreadDispatcher INSTANCE = Companion;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public void postDelayed(long delayMillis, final Function0<Unit> block) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        }, delayMillis);
    }

    /** Runs the block now when on the main thread, else posts it there. */
    public void runOnMainThread(final Function0<Unit> block) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke();
        } else {
            postDelayed(0, block);
        }
    }
}
