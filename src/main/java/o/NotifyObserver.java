package o;

/**
 * Told of a notice.
 */
public interface NotifyObserver<T> {
    void onNotify(T data);
}
