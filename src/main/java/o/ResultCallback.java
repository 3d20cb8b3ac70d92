package o;

/**
 * The answer of a service call: its result, or the error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Integer code, String message);
}
