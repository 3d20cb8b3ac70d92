package o;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;

/**
 * An RxJava Observable with the app's shorthands: transform (compose that stays an Observable2)
 * and applyScheduler (work on the io scheduler, results on the main thread).
 */
public class Observable2<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public Observable2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> Observable2<T> just(T item) {
        return new Observable2<>(Observable.just(item));
    }

    public static <T> Observable2<T> create(ObservableOnSubscribe<T> source) {
        return new Observable2<>(Observable.create(source));
    }

    public static <T1, T2, R> Observable2<R> zip(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
                                                  BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new Observable2<>(Observable.<T1, T2, R>zip(source1, source2, zipper));
    }

    public <R> Observable2<R> transform(ObservableTransformer<? super T, ? extends R> transformer) {
        return new Observable2<R>(compose(transformer));
    }

    public Observable2<T> applyScheduler(ObservableTransformer<? super T, ? extends T> scheduler) {
        return transform(scheduler);
    }
}
