package o;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs code on the main thread.
 */
public final class MainThreadDispatcher {
    public static final MainThreadDispatcher Companion = new MainThreadDispatcher();
    public static final MainThreadDispatcher instance = Companion;
    public static final MainThreadDispatcher INSTANCE = Companion;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    /** Runs the block on the main thread next; disposing of the answer drops it if it hasn't run. */
    public static Disposable post(final Function0<Unit> block) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        };
        Companion.handler.post(task);
        return Disposables.fromRunnable(new Runnable() {
            @Override
            public void run() {
                Companion.handler.removeCallbacks(task);
            }
        });
    }

    public static void runOnMainDelayed(long delayMillis, Function0<Unit> block) {
        Companion.postDelayed(delayMillis, block);
    }

    public static void runOnMain(Function0<Unit> block) {
        Companion.runOnMainThread(block);
    }

    public void runOnUiThread(Function0<Unit> block) {
        post(block);
    }

    /** Runs the block on the main thread after the delay; disposing of the answer drops it. */
    public Disposable postDelayed(long delayMillis, final Function0<Unit> block) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        };
        handler.postDelayed(task, delayMillis);
        return Disposables.fromRunnable(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(task);
            }
        });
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
