package common;

/**
 * Hears the data of one kind of notification.
 */
public interface Callback<T> {
    void onCallback(T data);
}
