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
    private static final IoScheduler INSTANCE = new IoScheduler();

    private IoScheduler() {
    }

    public static IoScheduler getInstance() {
        return INSTANCE;
    }

    /** Runs the task off the main thread. */
    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }

    public static Scheduler scheduler() {
        return io();
    }

    public static Scheduler instance() {
        return io();
    }

    public static Scheduler io() {
        return RxSchedulers.io();
    }

    public static Executor executor() {
        return EXECUTOR;
    }
}
