package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Unwraps the server's answer: the data of a successful answer, or an ApiException with the
 * server's status and message. Requests run on the io scheduler.
 */
public final class RequestTransformer {
    private RequestTransformer() {
    }

    public static class ApiException extends RuntimeException {
        private final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** wrap, delivered on the main thread. */
    public static <T> Observable<T> transform(Observable<BaseResponseSingleData<T>> source) {
        return wrap(source).observeOn(RxSchedulers.mainThread());
    }

    /** transform of a list result. */
    public static <T> Observable<java.util.List<T>> transformList(Observable<BaseResponseSingleData<java.util.List<T>>> source) {
        return transform(source);
    }

    public static <T> Observable<T> applySchedulers(Observable<BaseResponseSingleData<T>> source) {
        return transform(source);
    }

    public static <T> Observable<T> wrap(Observable<BaseResponseSingleData<T>> source) {
        return source.subscribeOn(RxSchedulers.io()).map(new Function<BaseResponseSingleData<T>, T>() {
            @Override
            public T apply(BaseResponseSingleData<T> response) {
                if (!response.isSuccess()) {
                    throw new ApiException(response.getStatus(), response.getMessage());
                }
                if (response.getData() == null) {
                    throw new ApiException(response.getStatus(), "no data");
                }
                return response.getData();
            }
        });
    }
}
