package shared;

import io.reactivex.Observable;
import o.ErrorCallback;
import o.RxSchedulers;

/**
 * The answer of a discover call: the server's whole answer (one that reports a failure too), or
 * the error of a call that got none.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T result, boolean isCache);

    public abstract void onFailure(Integer errorCode, String msg);

    /** Runs the call and hands its answer to the callback on the main thread. */
    public static <T> void call(Observable<? extends T> call, final ApiCallback<T> callback) {
        call.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> callback.onSuccess(result, false), new ErrorCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }
}
