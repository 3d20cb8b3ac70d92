package o;

import io.reactivex.functions.Consumer;

/**
 * A request's error as the server's status and message (-1 and the cause's message when the
 * request itself failed).
 */
public abstract class ErrorCallback implements Consumer<Throwable> {
    @Override
    public void accept(Throwable error) {
        int code = error instanceof RequestTransformer.ApiException
                ? ((RequestTransformer.ApiException) error).getStatus() : -1;
        onRequestFailed(code, error.getMessage());
    }

    public abstract void onRequestFailed(int code, String msg);
}
