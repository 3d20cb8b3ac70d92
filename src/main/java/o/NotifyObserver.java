package o;

/**
 * Told of a notice (as a Callback, so the live's registries hold it too).
 */
public interface NotifyObserver<T> extends common.Callback<T> {
    void onNotify(T data);

    @Override
    default void onCallback(T data) {
        onNotify(data);
    }
}
