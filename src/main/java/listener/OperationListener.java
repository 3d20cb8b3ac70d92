package listener;

/**
 * Hears how an account operation (entering a school or company) ended.
 */
public interface OperationListener {
    void onSuccess();

    void onFailure(Integer code, String message);

    void onError(Integer code, String message);

    /** The operation isn't allowed for the user. */
    default void onBlock(Integer code, String message) {
        onFailure(code, message);
    }
}
