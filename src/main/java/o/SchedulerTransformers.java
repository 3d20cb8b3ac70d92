package o;

/**
 * Work on the io scheduler, results on the main thread (MainThreadScheduler).
 */
public final class SchedulerTransformers {
    private SchedulerTransformers() {
    }

    public static <T> MainThreadScheduler<T> applySchedulers() {
        return MainThreadScheduler.create();
    }
}
