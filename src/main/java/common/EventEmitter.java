package common;

/**
 * Emits events.
 */
public interface EventEmitter<T> {
}
