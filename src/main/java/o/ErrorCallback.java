package o;

import io.reactivex.functions.Consumer;

/**
 * A request's error as the server's status (-1 when the call itself failed) and message.
 */
public abstract class ErrorCallback implements Consumer<Throwable> {

    /** Hands the error to onRequestFailed unless a subclass takes it here. */
    public void onError(int code, String msg) {
        onRequestFailed(code, msg);
    }

    public void onRequestFailed(int code, String msg) {
    }

    @Override
    public void accept(Throwable error) {
        onError(codeOf(error), error.getMessage());
    }

    /** An error callback of the code and message. */
    public static ErrorCallback of(final kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit> onError) {
        return new ErrorCallback() {
            @Override
            public void onError(int code, String msg) {
                onError.invoke(code, msg);
            }
        };
    }

    /** The server's status, or the code the app's own error carries (RemoteResultException, RxException). */
    static int codeOf(Throwable error) {
        if (error instanceof com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException) {
            return ((com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException) error).getErrorCode();
        }
        if (error instanceof com.quavivik.ralnotor.common.rxjava.exception.RxException) {
            return ((com.quavivik.ralnotor.common.rxjava.exception.RxException) error).getCode();
        }
        return error instanceof RequestTransformer.ApiException ? ((RequestTransformer.ApiException) error).getStatus() : -1;
    }
}
