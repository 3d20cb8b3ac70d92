package common;

/**
 * Told of a notice.
 */
public interface NotifyCallback<T> {
}
