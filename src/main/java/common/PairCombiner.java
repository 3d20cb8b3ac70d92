package common;

import io.reactivex.functions.BiFunction;

/**
 * Combines two requests' values into one: RxJava's BiFunction under the name the weike screens use.
 */
public interface PairCombiner<A, B, R> extends BiFunction<A, B, R> {
}
