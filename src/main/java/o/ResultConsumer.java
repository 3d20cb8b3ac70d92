package o;

import io.reactivex.functions.Consumer;

/**
 * A result or error handler of a server call, written as a lambda.
 */
public interface ResultConsumer<T> extends Consumer<T> {
}
