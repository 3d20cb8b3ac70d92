package o;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a callback's result to the main thread, whatever thread the service answers on.
 */
public final class CallbackWrapperFactory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CallbackWrapperFactory() {
    }

    public static <T> ResultCallback<T> wrap(final ResultCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(final Integer code, final String message) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(code, message);
                    }
                });
            }
        };
    }

    /** The callback, told on the main thread. */
    public static <T> Callback<T> wrap(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResult(final T result) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }
}
