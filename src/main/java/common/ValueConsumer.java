package common;

import io.reactivex.functions.Consumer;

/**
 * A request's value (or error) handler: RxJava's Consumer under the name the weike screens use.
 */
public interface ValueConsumer<T> extends Consumer<T> {
}
