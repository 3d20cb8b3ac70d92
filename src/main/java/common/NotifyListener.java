package common;

/**
 * Told of a notice.
 */
public interface NotifyListener<T> {
}
