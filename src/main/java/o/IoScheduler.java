package o;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;

/**
 * Where blocking work runs: RxJava's io scheduler, or a plain executor for code that is not Rx.
 */
public final class IoScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private IoScheduler() {
    }

    public static Scheduler io() {
        return RxSchedulers.io();
    }

    public static Executor executor() {
        return EXECUTOR;
    }
}
