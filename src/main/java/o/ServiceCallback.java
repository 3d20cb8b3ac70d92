package o;

/**
 * The answer of a user-info service call: its result, or the error status and message.
 */
public interface ServiceCallback {
    void onResult(Object model);

    void onError(Integer resultStatus, String msg);
}
