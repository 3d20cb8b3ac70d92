package o;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Runs a server call on the io scheduler and hands its answer to the main thread.
 */
public final class MainThreadScheduler<T> implements ObservableTransformer<T, T> {

    public static <T> MainThreadScheduler<T> create() {
        return new MainThreadScheduler<>();
    }

    public static <T> MainThreadScheduler<T> getInstance() {
        return new MainThreadScheduler<>();
    }

    /** The main thread's scheduler. */
    public static io.reactivex.Scheduler getScheduler() {
        return RxSchedulers.mainThread();
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }
}
