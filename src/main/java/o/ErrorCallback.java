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

    static int codeOf(Throwable error) {
        return error instanceof RequestTransformer.ApiException ? ((RequestTransformer.ApiException) error).getStatus() : -1;
    }
}
