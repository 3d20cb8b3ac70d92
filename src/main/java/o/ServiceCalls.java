package o;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * Runs a server call for a callback-style service: the data reaches onSuccess on the main thread,
 * an error reaches onFailure with the server's status (-1 when the call itself failed).
 */
final class ServiceCalls {
    private ServiceCalls() {
    }

    static <T> void run(Observable<BaseResponseSingleData<T>> call, final ResultCallback<T> callback) {
        RequestTransformer.wrap(call)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T result) {
                        callback.onSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        int code = error instanceof RequestTransformer.ApiException
                                ? ((RequestTransformer.ApiException) error).getStatus() : -1;
                        callback.onFailure(code, error.getMessage());
                    }
                });
    }
}
