package o;

import io.reactivex.Observable;

/**
 * A call run on the io scheduler and answered on the main thread.
 */
public final class RxSchedulerHelper {
    private RxSchedulerHelper() {
    }

    public static <T> Observable<T> toMain(Observable<T> observable) {
        return observable.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }
}
