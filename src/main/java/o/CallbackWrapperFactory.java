/*
 * Wraps callbacks of three kinds so that each answer is posted to the main looper and the wrapped
 * callback runs there. One static Handler on the main looper serves every wrapper. A post always
 * queues, so even an answer given on the main thread runs later, after the current message.
 * Answers posted from one thread run in the order they were given.
 */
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

    /**
     * Both success and failure are posted. Their arguments are captured as they are at the moment
     * of the call.
     */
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

    /** Hands the callback's answer to the main thread. */
    public static <T> Callback<T> wrapCallback(final Callback<T> callback) {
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

    /** Hands a notice to the main thread. */
    public static <T> common.Callback<T> wrap(final common.Callback<T> callback) {
        return new common.Callback<T>() {
            @Override
            public void onCallback(final T data) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(data);
                    }
                });
            }
        };
    }

    /** The callback, told on the main thread (the same as wrapCallback). */
    public static <T> Callback<T> wrap(final Callback<T> callback) {
        // The overload is picked by the argument's static type: a Callback from this package comes
        // here, and a common.Callback goes to the wrap above.
        return wrapCallback(callback);
    }

    /**
     * The same as wrap for a ResultCallback, under a name that needs no overload choice.
     */
    public static <T> ResultCallback<T> wrapResultCallback(ResultCallback<T> callback) {
        return wrap(callback);
    }
}
